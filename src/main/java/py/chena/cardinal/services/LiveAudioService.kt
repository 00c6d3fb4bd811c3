/*
 * Plays a live HLS audio stream in a foreground service, driven by start commands, EventBus
 * messages and audio-focus callbacks. onCreate builds the media source once and registers on
 * EventBus. onStartCommand creates or re-prepares the ExoPlayer, requests audio focus and posts
 * the foreground notification, whose pause and stop buttons fire PendingIntents to other services.
 * The ChangeCurrentStatusFromNotification and StopLiveAudio messages it subscribes to toggle or
 * end playback, and player state changes and status requests are answered with PostLiveAudioStatus
 * posts. The player, currentFocusState and audioRequest fields are shared by the start, toggle,
 * focus and teardown paths.
 */
package py.chena.cardinal.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import py.chena.cardinal.R
import py.chena.cardinal.activities.MainActivity
import py.chena.cardinal.messages.ChangeCurrentStatusFromNotification
import py.chena.cardinal.messages.PostLiveAudioStatus
import py.chena.cardinal.messages.RequestLiveAudioStatus
import py.chena.cardinal.messages.StopLiveAudio

/**
 * Service que usalizamos para repoducir el audio en segundo plano.
 */
class LiveAudioService : Service(), Player.EventListener, AudioManager.OnAudioFocusChangeListener {
    companion object {
        var nombre = "LiveAudioService"
    }

    /**
     * Stream address parsed into the HLS media source in onCreate, so changing it afterwards does
     * not affect the source already built.
     */
    var urlRadio: String = "https://stream.radio.example/Stream/StreamUrl/" +
            "730/hls/endpoint"
    /**
     * Holds the AudioFocusRequest built on API 26 and above. Declared as Any, it is cast back with
     * as? when focus is abandoned, and that cast yields null if focus was never requested.
     */
    var audioRequest: Any? = null

    /**
     * Set once in onCreate and passed to prepare on every start and resume, so all restarts reload
     * the same stream.
     */
    lateinit var mediaSource: MediaSource
    /**
     * Null until the first start command and again after onDestroy. onStartCommand tests for null
     * to choose between creating a player and re-preparing the existing one.
     */
    var player: ExoPlayer? = null
    /**
     * The value -1 equals AudioManager.AUDIOFOCUS_LOSS. The code only compares this field against
     * AUDIOFOCUS_GAIN and the two transient-loss values, so the reset value is treated as focus
     * not held.
     */
    var currentFocusState = -1

    override fun onBind(intent: Intent?): IBinder {
        return LocalBinder()
    }

    /**
     * Lets clients bound in the same process reach this service instance directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): LiveAudioService {
            return this@LiveAudioService
        }
    }

    /**
     * Creamos una notificacion que permite contralar el audio desde la pantalla princiapl del dispositivo.
     *
     * @param status Estado del player de audio
     */
    fun createNotification(status: Int) {
        val notificationView = RemoteViews(packageName, R.layout.live_audio_notification)
        val extendedView = RemoteViews(packageName, R.layout.live_audio_notification_extended)
        // Status 1 means paused, so the button shows a play icon. Any other value, including the 0
        // passed while playing, shows the pause icon.
        if (status == 1) {
            notificationView.setImageViewResource(R.id.notificationPause, R.mipmap.ic_play_arrow_black_48dp)
            extendedView.setImageViewResource(R.id.notificationPause, R.mipmap.ic_play_arrow_black_48dp)
        } else {
            notificationView.setImageViewResource(R.id.notificationPause, R.mipmap.ic_pause_black_48dp)
            extendedView.setImageViewResource(R.id.notificationPause, R.mipmap.ic_pause_black_48dp)
        }
        // The two buttons target separate services. The actions "changeIt" and "stopIt"
        // distinguish the intents.
        val pauseIntent = Intent(this, LiveAudioIntents::class.java)
        val stopIntent = Intent(this, StopLiveAudioIntent::class.java)
        stopIntent.action = "stopIt"
        pauseIntent.action = "changeIt"
        // Request codes 0 and 1 keep the pause and stop PendingIntents distinct. The extended view
        // reuses the same codes, so both layouts share the same two PendingIntents.
        notificationView.setOnClickPendingIntent(R.id.notificationPause, PendingIntent.getService(this, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        notificationView.setOnClickPendingIntent(R.id.notificationStop, PendingIntent.getService(this, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT))

        extendedView.setOnClickPendingIntent(R.id.notificationPause, PendingIntent.getService(this, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        extendedView.setOnClickPendingIntent(R.id.notificationStop, PendingIntent.getService(this, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT))

        // The channel id "cardinal" must match the channel created below on API 26 and above, or
        // the notification has no channel there.
        val builder = NotificationCompat.Builder(this, "cardinal")
                .setContentTitle("Radio Ejemplo En Vivo")
                .setSmallIcon(R.mipmap.ic_stat_cardinal)
                .setPriority(android.app.Notification.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java), 0))
                .setCustomContentView(notificationView)
                .setCustomBigContentView(extendedView)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setAutoCancel(true)
        // Creating a channel that already exists does not duplicate it, so redrawing the
        // notification on every state change is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("cardinal", "cardinal_channel", NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.description = "cardinal_description"
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            notificationManager?.createNotificationChannel(notificationChannel)
        }
        // The fixed id 6719 makes each call replace the same foreground notification rather than
        // add another.
        startForeground(6719, builder.build())
    }

    override fun onCreate() {
        super.onCreate()
        // Runs once per service instance, before any onStartCommand, which is what allows
        // mediaSource to be lateinit.
        val bandwidthMeter = DefaultBandwidthMeter()
        val uri = Uri.parse(urlRadio)
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "Exo2"), bandwidthMeter)
        mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Focus is given up before the player is released.
        abandondAudioFocus()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        player?.stop()
        player?.release()
        player = null
        // Tells subscribers that playback has ended, since after release no player callback
        // reports it.
        EventBus.getDefault().post(PostLiveAudioStatus(Player.STATE_ENDED, false))
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // First start: playWhenReady is set before prepare, so playback begins as soon as enough
        // data is buffered.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())
            player?.playWhenReady = true
            requestAudioFocus()
            createNotification(0)
            player?.prepare(mediaSource)
            player?.addListener(this)
        } else {
            // Later starts: the player may have been stopped by a toggle or a focus loss, which
            // leaves it idle, so it is prepared again. Focus is re-requested only when not already
            // held.
            if (currentFocusState != AudioManager.AUDIOFOCUS_GAIN) {
                requestAudioFocus()
            }
            player?.prepare(mediaSource)
            player?.playWhenReady = true
            createNotification(0)
        }
        // The system will not recreate the service on its own after killing it.
        return START_NOT_STICKY
    }

    /**
     * Este message es sent cuando usuario presiona el boton de parar en la notification.
     */
    @Subscribe
    fun onEvent(message: StopLiveAudio) {
        // stopSelf leads to onDestroy, which abandons focus, releases the player and posts
        // STATE_ENDED.
        stopSelf()
    }

    /**
     * Este message es sent para saber el estatus del player
     */
    @Subscribe
    fun onEvent(message: RequestLiveAudioStatus) {
        // Replies on the bus with the player's current playback state and play flag.
        EventBus.getDefault().post(PostLiveAudioStatus(player!!.playbackState, player!!.playWhenReady))
    }

    /**
     * Este message es sent cuando resuario presiona el boton de pausar en la notification.
     */
    @Subscribe
    fun onEvent(message: ChangeCurrentStatusFromNotification) {
        // Toggles playback. Pausing uses stop rather than pause, which returns the player to idle;
        // that is why the resume branch calls prepare again. Pausing also abandons focus, so
        // resuming requests it anew.
        if (player != null) {
            if (player?.playWhenReady == true) {
                player?.stop()
                player?.playWhenReady = false
                createNotification(1)
                abandondAudioFocus()
            } else {
                if (currentFocusState != AudioManager.AUDIOFOCUS_GAIN) {
                    requestAudioFocus()
                }
                player?.prepare(mediaSource)
                player?.playWhenReady = true
                createNotification(0)
            }
        }
    }

    /**
     * Que pausar cuando focus es cedido a otro app.
     */
    fun pausePlayerForTransientLoss() {
        // Same as the pause branch of the toggle, except that focus is kept. A later
        // AUDIOFOCUS_GAIN callback can then resume playback.
        player?.stop()
        player?.playWhenReady = false
        createNotification(1)
    }

    /**
     * Hacer focus no mas porque estamos utilizando el player
     */
    fun abandondAudioFocus() {
        // Resetting first makes the next requestAudioFocus call see that focus is not held. Below
        // API 26 the listener form is used; otherwise the stored request is used.
        currentFocusState = -1
        if (Build.VERSION.SDK_INT < 26) {
            getAudioManager()?.abandonAudioFocus(this)
        } else {
            getAudioManager()?.abandonAudioFocusRequest((audioRequest as? AudioFocusRequest))
        }
    }

    /**
     * Obtener audio service para requestar audio focus.
     */
    fun getAudioManager(): AudioManager? {
        // Returns null if the system service is not an AudioManager; callers use safe calls, so
        // focus handling is skipped in that case.
        return getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        // Any playback error ends the whole service through onDestroy.
        stopSelf()
    }

    override fun onSeekProcessed() {

    }

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {

    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Buffering and idle states are filtered out, so subscribers hear only about the ready and
        // ended states.
        if (playbackState != Player.STATE_BUFFERING && playbackState != Player.STATE_IDLE) {
            EventBus.getDefault().post(PostLiveAudioStatus(player!!.playbackState, player!!.playWhenReady))
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?) {

    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    /**
     * Reqest audio focus.
     */
    fun requestAudioFocus() {
        // After a transient loss, the old request is abandoned before a new one is made. This also
        // resets currentFocusState to -1.
        if (currentFocusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || currentFocusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            //Seems transient loss needs to be handled as well
            abandondAudioFocus()
        }
        // The state becomes AUDIOFOCUS_GAIN before the request is made, whatever the request
        // returns.
        currentFocusState = AudioManager.AUDIOFOCUS_GAIN
        val audioManger = getAudioManager()
        if (Build.VERSION.SDK_INT >= 26) {
            // Media and music attributes with delayed gain disabled, so the request is granted or
            // refused at once.
            val mainPlaybackAttribs = AudioAttributes.Builder().
                    setUsage(AudioAttributes.USAGE_MEDIA).
                    setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).
                    build()
            audioRequest = AudioFocusRequest.
                    Builder(AudioManager.AUDIOFOCUS_GAIN).
                    setAudioAttributes(mainPlaybackAttribs).setAcceptsDelayedFocusGain(false).
                    setOnAudioFocusChangeListener(this).build()
            audioManger?.requestAudioFocus((audioRequest as? AudioFocusRequest))
        } else {
            audioManger?.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // The raw change is stored so that later start and toggle calls know whether focus must be
        // requested again.
        currentFocusState = focusChange
        when (focusChange) {
            // Example: LOSS_TRANSIENT pauses through pausePlayerForTransientLoss, which sets
            // playWhenReady to false. A following GAIN sees false and posts the toggle message,
            // which this service receives itself and resumes through the prepare branch.
            AudioManager.AUDIOFOCUS_GAIN -> {
                //We have focus so continue playback
                if (player != null) {
                    if (player?.playWhenReady == false) {
                        EventBus.getDefault().post(ChangeCurrentStatusFromNotification())
                    }
                }
            }
            // On a full loss the toggle is posted. For a playing player that stops playback and
            // abandons focus.
            AudioManager.AUDIOFOCUS_LOSS -> {
                //Focus is completely lost not just temporarily
                EventBus.getDefault().post(ChangeCurrentStatusFromNotification())
            }
            // No focus at all ends the service.
            AudioManager.AUDIOFOCUS_NONE -> {
                stopSelf()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                pausePlayerForTransientLoss()
            }
            // Ducking is handled like a transient loss, so the player pauses instead of lowering
            // its volume.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                pausePlayerForTransientLoss()
            }
        }
    }
}
