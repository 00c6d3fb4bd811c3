/*
 * Part of the ExoPlayer 2 stand-in (see ExoPlayer.java).
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /**
     * Ignores context and trackSelector, unlike ExoPlayer's real factory.
     */
    public static ExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        Looper looper = Looper.myLooper();
        return new ExoPlayer(looper != null ? looper : Looper.getMainLooper());
    }
}
