/*
 * Plays an HLS stream from a foreground service and talks to the rest of the app only through
 * EventBus. onStartCommand shows the notification, creates the player once, and prepares it again
 * only for a new url or an idle player. The player, the current url and the self-repeating
 * positionUpdater are shared by the handlers. State changes and status requests are answered with
 * ReceiveServicePlayerStatus; onDestroy releases everything and announces ServiceAudioStopped.
 */
package py.chena.cardinal.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import py.chena.cardinal.R
import py.chena.cardinal.activities.MainActivity
import py.chena.cardinal.messages.PauseCurrentAodPlayer
import py.chena.cardinal.messages.PostAodCurrentPosition
import py.chena.cardinal.messages.PostServicePlayerStatus
import py.chena.cardinal.messages.ReceiveServicePlayerStatus
import py.chena.cardinal.messages.ServiceAudioStopped
import py.chena.cardinal.messages.StopCurrentAodPlayer

/**
 * Reproduce en segundo plano el audio on demand que AudioOnDemandActivity pide con "url" y "title".
 */
class AudioOnDemandService : Service(), Player.EventListener {

    /**
     * Null before the first start that carries a url, and again after onDestroy. The handlers use
     * safe calls, so a message that arrives with no player is ignored.
     */
    var player: ExoPlayer? = null
    /**
     * Compared with each new url to decide whether to prepare again, and sent with every status
     * message.
     */
    var url: String = ""
    val handler = Handler()

    /**
     * Posts the position in milliseconds about once a second while the player plays.
     */
    val positionUpdater: Runnable = object : Runnable {
        override fun run() {
            // Positions are posted only while the player is set to play and ready, so a paused or
            // buffering player posts nothing.
            if (player?.playWhenReady == true && player?.playbackState == Player.STATE_READY) {
                EventBus.getDefault().post(PostAodCurrentPosition(player!!.currentPosition))
            }
            // The runnable reschedules itself even when it posts nothing, so the loop runs until
            // onDestroy removes it.
            handler.postDelayed(this, 1000)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // EventBus rejects a subscriber that registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent without a url, including a null intent, returns before the notification or the
        // player is touched.
        val newUrl = intent?.getStringExtra("url") ?: return START_NOT_STICKY
        // The service enters the foreground on every valid start, even before a player exists. A
        // missing title gives an empty notification title.
        createNotification(intent.getStringExtra("title") ?: "")
        // The player, its listener and the position loop are set up once per service lifetime;
        // later starts reuse them.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())
            player?.addListener(this)
            handler.post(positionUpdater)
        }
        // Pressing play again on the same audio resumes it; another audio is prepared from its url.
        if (newUrl != url || player?.playbackState == Player.STATE_IDLE) {
            // Example: a start with url A prepares A. A second start with A while it is buffering
            // or playing only sets playWhenReady. A start with B, or with A after the player fell
            // back to idle, prepares a new source.
            url = newUrl
            val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "Exo2"), DefaultBandwidthMeter())
            player?.prepare(HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url)))
        }
        // Set on every start, so a start after PauseCurrentAodPlayer resumes playback.
        player?.playWhenReady = true
        return START_NOT_STICKY
    }

    fun createNotification(title: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a notification needs its channel to exist. Creating the channel
            // again with the same id on each start is allowed.
            val notificationChannel = NotificationChannel("cardinal", "cardinal_channel", NotificationManager.IMPORTANCE_DEFAULT)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            notificationManager?.createNotificationChannel(notificationChannel)
        }
        val builder = NotificationCompat.Builder(this, "cardinal")
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_stat_cardinal)
                .setContentIntent(PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java), 0))
        // Using the same id each time makes every start update one notification instead of adding
        // another.
        startForeground(6720, builder.build())
    }

    @Subscribe
    fun onEvent(message: PostServicePlayerStatus) {
        // Before the first start there is no player, and a status request gets no reply.
        player?.let {
            EventBus.getDefault().post(ReceiveServicePlayerStatus(it.playbackState, url, it.playWhenReady))
        }
    }

    @Subscribe
    fun onEvent(message: PauseCurrentAodPlayer) {
        // Pausing keeps the player prepared, so the media and position survive until the next
        // start sets playWhenReady again.
        player?.playWhenReady = false
    }

    @Subscribe
    fun onEvent(message: StopCurrentAodPlayer) {
        // stopSelf leads to onDestroy, which does all the cleanup.
        stopSelf()
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Every player state change is forwarded together with the current url, so listeners can
        // tell which audio it concerns.
        EventBus.getDefault().post(ReceiveServicePlayerStatus(playbackState, url, playWhenReady))
    }

    override fun onDestroy() {
        // Unregistering first stops new messages from reaching the player. Removing the callback
        // stops the position loop. ServiceAudioStopped is sent only after the player is released
        // and cleared.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        handler.removeCallbacks(positionUpdater)
        player?.release()
        player = null
        EventBus.getDefault().post(ServiceAudioStopped())
        super.onDestroy()
    }
}
