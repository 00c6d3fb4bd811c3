/*
 * Drives MainActivity and NetworkService against the test server, then checks what the screen and
 * the storage hold. A test may serve a temporary copy of sample/ with one file changed, launch the
 * activity, and run the pending network job by hand. It then waits with idleUntil for the UI, or
 * reads Realm and the abc_cardinal preferences directly. The helpers reduce stored Audio rows to
 * their articulo values, read LAST_UPDATE, and take a bitmap's centre colour without alpha.
 */
package py.chena.cardinal

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import io.realm.Realm
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.io.path.createTempDirectory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import py.chena.cardinal.activities.MainActivity
import py.chena.cardinal.models.Audio
import py.chena.cardinal.repositories.AudioRepositoryImp
import py.chena.cardinal.services.NetworkService

/** Start, the current programme, the audio refresh and the audio list. */
class DataJobsTest : AppTestBase() {
    /**
     * These are the articulo values of the sample audios, in the order a successful refresh must
     * leave them in Realm.
     */
    private val sampleArticulos = listOf("entrevista-intendente", "resumen-deportivo", "clima-fin-de-semana")

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Reads every stored Audio through the default Realm and keeps only its articulo, in result
     * order.
     */
    private fun stored() = Realm.getDefaultInstance().where(Audio::class.java).findAll().map { it.articulo }

    /**
     * Gives 0 when no refresh has ever recorded a time.
     */
    private fun lastUpdate() = app.getSharedPreferences("abc_cardinal", 0).getLong("LAST_UPDATE", 0)

    /**
     * Masking with 0xFFFFFF drops the alpha byte, so the pixel can be compared with plain RGB
     * values.
     */
    private fun centreColour(view: ImageView) =
            (view.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) and 0xFFFFFF }

    @Test
    fun startBuildsTheAppAndOpensTheLauncherActivity() {
        // The launcher intent comes from the package's manifest. The test checks that it names
        // MainActivity, then starts the activity with that same intent.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertNotNull(activity.viewModel)
        assertNotNull(activity.supportActionBar)
        // An empty transaction makes Realm open and commit, after which a file named abc_cardinal
        // must exist in filesDir.
        Realm.getDefaultInstance().executeTransaction { }
        assertTrue(File(app.filesDir, "abc_cardinal").isFile)
        assertTrue(ShadowLog.getLogsForTag("Fabric").any { it.msg.contains("Crashlytics") })
    }

    @Test
    fun mainScreenShowsTheCurrentProgrammeAndFetchesItAgainAMinuteLater() {
        val folder = createTempDirectory().toFile()
        File("sample/programa.png").copyTo(File(folder, "programa.png"))
        // Rewrites programa_actual.json in the served folder, so the next request returns the new
        // programme without restarting the server.
        fun programme(nombre: String, proximo: String) = File(folder, "programa_actual.json").writeText(
                """{"nombre": "$nombre", "horario": "06:00 - 09:00", "proximo_programa": "$proximo", "imagen": "{base}programa.png"}""")
        programme("Cardinal Informa", "Cardinal Deportes")
        serve(folder)
        val activity = launch()
        idleUntil { activity.programaActualTitle.text.toString() == "Cardinal Informa" }
        assertEquals("06:00 - 09:00", activity.programaActualHorario.text.toString())
        assertEquals("Próximo programa Cardinal Deportes", activity.proximoProgramaTextview.text.toString())
        // A width of 600 shows that the decoded programa.png, served from the same folder, is now
        // in the image view.
        idleUntil { (activity.mainActivityProgramaImage.drawable as? BitmapDrawable)?.bitmap?.width == 600 }

        programme("Cardinal Deportes", "  ")
        // Moving the main looper's clock forward 60 seconds fires the activity's next programme
        // fetch. A blank proximo_programa must then empty the next-programme line, with no prefix
        // left behind.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        idleUntil { activity.programaActualTitle.text.toString() == "Cardinal Deportes" }
        assertEquals("", activity.proximoProgramaTextview.text.toString())
    }

    @Test
    fun refreshStoresTheDownloadedListAndRecordsTheTime() {
        // Captured before launch, so a LAST_UPDATE written by this refresh can only be equal or
        // later.
        val before = Date().time
        launch()
        // Launching with no recorded update enqueues the refresh. True means a NetworkService job
        // was waiting and ran.
        assertTrue(runNetworkJob())
        assertEquals(sampleArticulos, stored())
        assertTrue(lastUpdate() >= before)
    }

    @Test
    fun anArticleListedTwiceIsStoredOnceWithItsLaterEntry() {
        val folder = createTempDirectory().toFile()
        File("sample").copyRecursively(folder)
        val audios = File(folder, "audios.json")
        // Renaming the second entry's articulo makes two of the three entries share one. The store
        // keeps two rows, and the shared row carries the later entry's title.
        audios.writeText(audios.readText().replace("\"resumen-deportivo\"", "\"entrevista-intendente\""))
        serve(folder)
        launch()
        assertTrue(runNetworkJob())
        assertEquals(listOf("entrevista-intendente", "clima-fin-de-semana"), stored())
        assertEquals("Resumen deportivo de la jornada",
                AudioRepositoryImp().getAudioByArticulo("entrevista-intendente")!!.titulo)
    }

    @Test
    fun aRecentUpdateEnqueuesNoRefresh() {
        // An update one minute old counts as recent, so the launch must not enqueue a job.
        app.getSharedPreferences("abc_cardinal", 0).edit().putLong("LAST_UPDATE", Date().time - 60_000).commit()
        launch()
        assertFalse(runNetworkJob())
    }

    @Test
    fun aFailedDownloadKeepsTheStoredList() {
        val folder = createTempDirectory().toFile()
        File("sample").copyRecursively(folder)
        serve(folder)
        launch()
        // The first run stores the sample list and sets LAST_UPDATE. This is the baseline both
        // failing runs must leave unchanged.
        runNetworkJob()
        val recorded = lastUpdate()
        // The server answers 404, then can't be reached at all.
        File(folder, "audios.json").delete()
        NetworkService.enqueue(app, Intent(app, NetworkService::class.java))
        // Each failing run still returns true because a job was enqueued and executed. The final
        // assertions show that neither failure cleared Realm or moved LAST_UPDATE.
        assertTrue(runNetworkJob())
        server!!.close()
        NetworkService.enqueue(app, Intent(app, NetworkService::class.java))
        assertTrue(runNetworkJob())
        assertEquals(sampleArticulos, stored())
        assertEquals(recorded, lastUpdate())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cardsShowTheStoredAudiosAndShowThemAgainAfterARestart() {
        // Native graphics mode gives bitmaps real pixels, which centreColour needs.
        val activity = launch()
        runNetworkJob()
        idleUntil { activity.audiosRecyclerView.childCount == 3 }
        val first = activity.audiosRecyclerView.getChildAt(0)
        assertEquals("Cardinal Informa", first.findViewById<TextView>(R.id.audio_title).text.toString())
        assertEquals("Entrevista con el intendente de Asunción",
                first.findViewById<TextView>(R.id.audio_description).text.toString())
        val images = (0..2).map { activity.audiosRecyclerView.getChildAt(it).findViewById<ImageView>(R.id.audio_image) }
        // The served image, then the placeholder for an audio without one and for one whose image fails.
        idleUntil { images.all { (it.drawable as? BitmapDrawable)?.bitmap?.width == 250 } }
        assertEquals(listOf(0x00897B, 0x9E9E9E, 0x9E9E9E), images.map { centreColour(it) })

        // With the server closed, calling app.onCreate again and launching a new activity can only
        // show audios already in Realm. This proves the list survives a restart in its stored
        // order.
        server!!.close()
        app.onCreate()
        val restarted = launch()
        idleUntil { restarted.audiosRecyclerView.childCount == 3 }
        assertEquals(sampleArticulos, restarted.audiosAdapter!!.lista.map { it.articulo })
    }
}
