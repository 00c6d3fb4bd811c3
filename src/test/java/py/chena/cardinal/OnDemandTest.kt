/*
 * Drives the on-demand audio screen under Robolectric: each test stores one Audio, opens
 * AudioOnDemandActivity for an articulo and checks the header and the single row. The playback
 * tests click the row's play button, build the service from the start request the click recorded,
 * and watch the row follow the player through EventBus events until it is paused or the screen is
 * left.
 */
package py.chena.cardinal

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.Player
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import py.chena.cardinal.activities.AudioOnDemandActivity
import py.chena.cardinal.messages.PostAodCurrentPosition
import py.chena.cardinal.messages.ServiceAudioStopped
import py.chena.cardinal.models.Audio
import py.chena.cardinal.models.Imagen
import py.chena.cardinal.repositories.AudioRepositoryImp
import py.chena.cardinal.services.AudioOnDemandService

/** The on-demand screen and on-demand playback. */
class OnDemandTest : AppTestBase() {
    private val url get() = server!!.baseUrl() + "audio/entrevista.mp3"

    /**
     * Stores one Audio with articulo entrevista and then opens the screen for articulo, which
     * defaults to that same value; a null imagen stores the audio with no Imagen, and setup()
     * takes the activity through create, start and resume.
     */
    private fun open(imagen: String?, articulo: String = "entrevista"): ActivityController<AudioOnDemandActivity> {
        AudioRepositoryImp().deleteAndInsertAll(listOf(Audio().also {
            it.articulo = "entrevista"
            it.titulo = "Entrevista con el intendente"
            it.url = url
            it.imagen = imagen?.let { image -> Imagen().also { it.url = image } }
        }))
        val intent = Intent(app, AudioOnDemandActivity::class.java)
                .putExtra("articulo", articulo).putExtra("IMAGE_TRANSITION", "imagen_$articulo")
        return Robolectric.buildActivity(AudioOnDemandActivity::class.java, intent).setup()
    }

    private fun imageWidth(activity: AudioOnDemandActivity) = (activity.articuloImageView.drawable as? BitmapDrawable)?.bitmap?.width

    private fun row(activity: AudioOnDemandActivity) = activity.recyclerAudios.getChildAt(0)

    /**
     * A row counts as playing only when its background has the playing color and its button shows
     * the pause icon; either one alone is not enough.
     */
    private fun rowPlaying(activity: AudioOnDemandActivity): Boolean {
        val background = (row(activity).background as ColorDrawable).color
        val button = row(activity).findViewById<ImageView>(R.id.recyclerAodPlayButton)
        return background == ContextCompat.getColor(app, R.color.audioCardPlaying) &&
                shows(button, R.mipmap.ic_pause_circle_outline_white_48dp)
    }

    @Test
    fun showsTheStoredAudioWithItsImageAsOnePlayableRow() {
        val activity = open(server!!.baseUrl() + "intendente.png").get()
        assertEquals("Entrevista con el intendente", activity.artituloTitleTextView.text.toString())
        assertEquals("imagen_entrevista", activity.articuloImageView.transitionName)
        // The row and the header image load asynchronously, so this idles until the image has been
        // fitted to 400 pixels wide.
        idleUntil { activity.recyclerAudios.childCount == 1 && imageWidth(activity) == 400 }
        assertEquals("Entrevista con el intendente",
                row(activity).findViewById<TextView>(R.id.recyclerAodTitle).text.toString())
        assertEquals(url, activity.audiosAdapter!!.lista.single().url)
    }

    @Test
    fun withoutAnImageItShowsThePlaceholderAndAnUnknownArticuloOnlyTheToolbar() {
        val activity = open(null).get()
        // The 160×120 placeholder, fitted into 400×400.
        idleUntil { activity.recyclerAudios.childCount == 1 && (activity.articuloImageView.drawable as? BitmapDrawable)?.bitmap?.height == 300 }

        // No stored Audio has articulo otra, so the title stays empty and no adapter is set.
        val unknown = open(null, articulo = "otra").get()
        assertEquals("", unknown.artituloTitleTextView.text.toString())
        assertNull(unknown.recyclerAudios.adapter)
    }

    /**
     * Robolectric only records the start request from the click, so this checks that intent's
     * target and extras, then builds, creates and starts the service from the same intent, with
     * flags 0 and start id 1.
     */
    private fun startPlaying(activity: AudioOnDemandActivity): ServiceController<AudioOnDemandService> {
        idleUntil { activity.recyclerAudios.childCount == 1 }
        row(activity).findViewById<View>(R.id.recyclerAodPlayButton).performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(AudioOnDemandService::class.java.name, started.component!!.className)
        assertEquals(url, started.getStringExtra("url"))
        assertEquals("Entrevista con el intendente", started.getStringExtra("title"))
        return Robolectric.buildService(AudioOnDemandService::class.java, started).create().startCommand(0, 1)
    }

    @Test
    fun playingARowRunsTheServiceAndTheRowFollowsItUntilPaused() {
        val recorder = EventRecorder().also { EventBus.getDefault().register(it) }
        val activity = open(null).get()
        val service = startPlaying(activity).get()
        // The Answers stub logs each content view under the tag Answers, so the tracking event is
        // checked in the log.
        assertTrue(ShadowLog.getLogsForTag("Answers").any { it.msg.contains("AUDIO_ON_DEMAND") })
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // The player turns ready only after a pass of the looper, so the test idles before it
        // checks the row.
        idleUntil { service.player!!.playbackState == Player.STATE_READY }
        assertTrue(rowPlaying(activity))

        // Idling three seconds moves the clock the player counts its position from, so the last
        // posted position must have reached two seconds.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(recorder.last<PostAodCurrentPosition>()!!.currentProgres >= 2000)
        idleUntil { row(activity).findViewById<View>(R.id.recyclerAodProgressView).width > 0 }

        // A second click pauses: playWhenReady turns false and the row drops its playing look.
        row(activity).findViewById<View>(R.id.recyclerAodPlayButton).performClick()
        assertFalse(service.player!!.playWhenReady)
        idleUntil { !rowPlaying(activity) }
    }

    @Test
    fun backOnTheScreenTheRowFollowsTheServiceAndLeavingStopsIt() {
        val recorder = EventRecorder().also { EventBus.getDefault().register(it) }
        val controller = open(null)
        val service = startPlaying(controller.get())
        idleUntil { service.get().player!!.playbackState == Player.STATE_READY }
        // While the screen is paused its item is not marked playing; resuming must bring the row
        // back in line with the service, which still plays.
        controller.pause()
        assertFalse(controller.get().audiosAdapter!!.lista.single().isPlaying)
        controller.resume()
        idleUntil { rowPlaying(controller.get()) }

        // Destroying the activity makes the service call stopSelf, which Robolectric only records,
        // so the test destroys the service itself to run its shutdown and get ServiceAudioStopped.
        controller.pause().stop().destroy()
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
        assertNotNull(recorder.last<ServiceAudioStopped>())
    }
}
