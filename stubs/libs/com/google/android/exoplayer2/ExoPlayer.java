/*
 * Stand-in for ExoPlayer 2's player, of the API the app calls (the served ExoPlayer 2.19 no longer
 * has it). A plain player: it decodes and plays nothing and opens no connection. It keeps the
 * real state codes, goes from buffering to ready once prepared, tells its listeners of each change
 * on the thread that made it, and counts its position while ready and playing.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer implements Player {
    private final Handler handler;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long position;
    private long countedSince;

    ExoPlayer(Looper looper) {
        handler = new Handler(looper);
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        change(STATE_BUFFERING, playWhenReady);
        position = 0;
        handler.post(() -> {
            if (playbackState == STATE_BUFFERING) {
                change(STATE_READY, playWhenReady);
            }
        });
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        change(playbackState, playWhenReady);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * Counts on without limit and never reaches STATE_ENDED, unlike ExoPlayer, which ends at the
     * media's end.
     */
    public long getCurrentPosition() {
        boolean counting = playWhenReady && playbackState == STATE_READY;
        return counting ? position + SystemClock.elapsedRealtime() - countedSince : position;
    }

    public void stop() {
        change(STATE_IDLE, playWhenReady);
    }

    public void release() {
        stop();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private synchronized void change(int state, boolean play) {
        if (state == playbackState && play == playWhenReady) {
            return;
        }
        position = getCurrentPosition();
        countedSince = SystemClock.elapsedRealtime();
        playbackState = state;
        playWhenReady = play;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(play, state);
        }
    }
}
