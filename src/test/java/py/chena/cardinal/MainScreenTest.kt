/*
 * Checks MainActivity's interactions: opening an audio card, the live-radio button, the options
 * menu, and the asset fonts on the text views. launchWithAudios launches the activity, runs the
 * pending network job to store the sample audios, and waits for three cards. tapFirstCard clicks
 * the first card's card view. Robolectric only records started services, so the live-radio tests
 * build LiveAudioService themselves.
 */
package py.chena.cardinal

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.exoplayer2.Player
import com.google.android.material.R as MaterialR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import py.chena.cardinal.activities.MainActivity
import py.chena.cardinal.services.LiveAudioService
import py.chena.cardinal.utils.FontManager

/** Opening an audio, live radio (the button), the options menu and the font text views. */
class MainScreenTest : AppTestBase() {

    private fun launchWithAudios(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Cards come only from what this job stores; the wait lets the list show them.
        runNetworkJob()
        idleUntil { activity.audiosRecyclerView.childCount == 3 }
        return activity
    }

    private fun tapFirstCard(activity: MainActivity) =
            activity.audiosRecyclerView.getChildAt(0).findViewById<View>(R.id.audio_cardview).performClick()

    @Test
    fun tappingACardOpensItsAudio() {
        val activity = launchWithAudios()
        tapFirstCard(activity)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The card opens the audio's url on the test server with ACTION_VIEW rather than playing
        // it inside the app.
        assertEquals(server!!.baseUrl() + "audio/entrevista-intendente.mp3", opened.dataString)
    }

    @Test
    fun aCardNoAppCanOpenShowsASnackbar() {
        val activity = launchWithAudios()
        // With checkActivities on, startActivity throws when no activity resolves the intent. The
        // activity must catch this and show the Snackbar.
        shadowOf(app).checkActivities(true)
        tapFirstCard(activity)
        idleUntil { activity.window.decorView.findViewById<TextView>(MaterialR.id.snackbar_text) != null }
        assertEquals("No se puede iniciar el audio",
                activity.window.decorView.findViewById<TextView>(MaterialR.id.snackbar_text).text.toString())
    }

    @Test
    fun playButtonStartsTheLiveRadioAndStopsItWhenPressedAgain() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.fabPlayButton.performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(LiveAudioService::class.java.name, started.component!!.className)
        assertTrue(shows(activity.fabPlayButton, R.mipmap.ic_pause_black_48dp))
        // The service is built from the exact intent the activity sent, so the second click acts
        // on a service the activity started.
        val service = Robolectric.buildService(LiveAudioService::class.java, started).create().startCommand(0, 1).get()

        activity.fabPlayButton.performClick()
        // The second click must stop the running service and put the play icon back.
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shows(activity.fabPlayButton, R.mipmap.ic_play_arrow_black_48dp))
    }

    @Test
    fun onResumeThePlayButtonFollowsTheServiceStatus() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fab = controller.get().fabPlayButton
        val service = Robolectric.buildService(LiveAudioService::class.java).create().startCommand(0, 1)
        idleUntil { service.get().player!!.playbackState == Player.STATE_READY }
        // Pausing and resuming makes the activity ask for the service's status, and the fab must
        // follow the reply to pause.
        controller.pause().resume()
        idleUntil { shows(fab, R.mipmap.ic_pause_black_48dp) }

        // Destroying the service must turn the fab back to play without any click.
        service.destroy()
        idleUntil { shows(fab, R.mipmap.ic_play_arrow_black_48dp) }
    }

    @Test
    fun optionsMenuInflatesAndEverySelectionIsHandled() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A fresh Toolbar menu starts empty, and onCreateOptionsMenu must return true while adding
        // no items.
        val menu = Toolbar(activity).menu
        assertTrue(activity.onCreateOptionsMenu(menu))
        assertEquals(0, menu.size())
        // Any selected item must be reported as handled, and no activity may be started.
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem()))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun textViewsUseTheirAssetFonts() {
        val activity = launchWithAudios()
        val card = activity.audiosRecyclerView.getChildAt(0)
        val fonts = mapOf(
                activity.programaActualTitle to "poppins_black.ttf",
                activity.programaActualHorario to "lato_light.ttf",
                card.findViewById<TextView>(R.id.audio_title) to "lato_black.ttf")
        for ((view, font) in fonts) {
            // assertSame requires FontManager to return the very Typeface instance each view
            // holds, so repeated getFont calls must give one shared object. assertNotSame rules
            // out the default face.
            assertSame(FontManager.getFont(activity, font), view.typeface)
            assertNotSame(Typeface.DEFAULT, view.typeface)
        }
    }
}
