/*
 * Exercises LiveAudioService, its notification buttons, its audio-focus listener and
 * MediaPlayerService under Robolectric shadows. startPlaying creates and starts the service and
 * waits for the player to become ready. press starts a button's service with the action its
 * notification sends. notificationButton inflates the last foreground notification to read the
 * pause button's icon. State is read from the player, from the shadows' focus records, or from
 * EventRecorder after a status request on EventBus.
 */
package py.chena.cardinal

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.exoplayer2.Player
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import py.chena.cardinal.messages.PostLiveAudioStatus
import py.chena.cardinal.messages.RequestLiveAudioStatus
import py.chena.cardinal.services.LiveAudioIntents
import py.chena.cardinal.services.LiveAudioService
import py.chena.cardinal.services.MediaPlayerService
import py.chena.cardinal.services.StopLiveAudioIntent

/** Live radio (the service), the notification controls, audio focus and MediaPlayerService. */
class LiveRadioTest : AppTestBase() {
    private val audioManager get() = shadowOf(app.getSystemService(AudioManager::class.java))

    private fun startPlaying(): LiveAudioService {
        val service = Robolectric.buildService(LiveAudioService::class.java).create().startCommand(0, 1).get()
        idleUntil { service.player!!.playbackState == Player.STATE_READY }
        return service
    }

    /**
     * A pause may leave playWhenReady false or reset the player to STATE_IDLE; either one counts
     * as not playing.
     */
    private fun playing(service: LiveAudioService) =
            service.player!!.playWhenReady && service.player!!.playbackState != Player.STATE_IDLE

    private fun press(button: Class<out Service>, action: String) {
        Robolectric.buildService(button, Intent(app, button).setAction(action)).create().startCommand(0, 1)
    }

    private fun notificationButton(service: Service): ImageView {
        // RemoteViews.apply inflates the notification layout into a real view tree, so the icon
        // can be compared with shows.
        val view = shadowOf(service).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
        return view.findViewById(R.id.notificationPause)
    }

    @Test
    fun startedItPlaysTheLiveStreamInTheForeground() {
        // Registering before the service starts lets the recorder catch the reply to the
        // RequestLiveAudioStatus posted below.
        val recorder = EventRecorder().also { EventBus.getDefault().register(it) }
        val service = Robolectric.buildService(LiveAudioService::class.java).create().startCommand(0, 1).get()
        assertEquals("cardinal", shadowOf(service).lastForegroundNotification.channelId)
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("cardinal"))
        assertNotNull(audioManager.lastAudioFocusRequest)
        assertEquals(Player.STATE_READY, service.player!!.playbackState)

        EventBus.getDefault().post(RequestLiveAudioStatus())
        val status = recorder.last<PostLiveAudioStatus>()!!
        assertEquals(Player.STATE_READY, status.state)
        assertTrue(status.playWhenReady)
    }

    @Test
    fun notificationPauseTogglesAndStopEndsTheService() {
        val service = startPlaying()
        assertTrue(shows(notificationButton(service), R.mipmap.ic_pause_black_48dp))

        // The button's service runs on its own thread: wait for the last step of each change.
        press(LiveAudioIntents::class.java, "changeIt")
        idleUntil { audioManager.lastAbandonedAudioFocusRequest != null }
        assertFalse(playing(service))
        assertEquals(Player.STATE_IDLE, service.player!!.playbackState)
        assertTrue(shows(notificationButton(service), R.mipmap.ic_play_arrow_black_48dp))

        // The second press resumes. The icon returns to pause, then the stream is prepared again
        // until it is ready and playing.
        press(LiveAudioIntents::class.java, "changeIt")
        idleUntil { shows(notificationButton(service), R.mipmap.ic_pause_black_48dp) }
        idleUntil { playing(service) && service.player!!.playbackState == Player.STATE_READY }

        press(StopLiveAudioIntent::class.java, "stopIt")
        // The stop button's service must lead LiveAudioService to call stopSelf, which the shadow
        // records.
        idleUntil { shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun audioFocusLossPausesGainResumesAndNoneStops() {
        val service = startPlaying()
        val listener = audioManager.lastAudioFocusRequest.listener
        // Transient, ducking and permanent loss each must pause the service, and a following gain
        // must resume it.
        for (loss in listOf(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
                AudioManager.AUDIOFOCUS_LOSS)) {
            listener.onAudioFocusChange(loss)
            assertFalse(playing(service))
            listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
            assertTrue(playing(service))
        }
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertTrue(playing(service))
        // AUDIOFOCUS_NONE must make the service call stopSelf.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_NONE)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun mediaPlayerServicePlaysOncePreparedAndAClientPausesAndStopsIt() {
        // The stream url goes into the cardinal.media.url property before the service is created.
        // ShadowMediaPlayer is given 60 s of media at that url with no preparation delay, so
        // preparing succeeds.
        val stream = server!!.baseUrl() + "live"
        System.setProperty("cardinal.media.url", stream)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val controller = Robolectric.buildService(MediaPlayerService::class.java).create()
        val service = controller.get()
        controller.startCommand(0, 1)
        val player = service.mediaPlayer!!
        // Preparation completes through the looper, so the test waits for playback to start
        // instead of asserting at once.
        idleUntil { player.isPlaying }

        // A client controls the service through the LocalBinder that onBind returns.
        val client = (service.onBind(Intent(app, MediaPlayerService::class.java)) as MediaPlayerService.LocalBinder).getService()
        client.pauseMedia()
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).state)
        client.playMedia()
        // After playMedia and then stopMedia the player must be STOPPED. Destroying the service
        // must then release it (END) and clear the field.
        client.stopMedia()
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).state)
        controller.destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        assertNull(service.mediaPlayer)
    }
}
