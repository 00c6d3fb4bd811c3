/*
 * Boots the app's launcher activity under Robolectric, lets the network job fill the main screen,
 * then prints its texts and renders it to a PNG; native graphics mode is what makes drawing into a
 * Canvas yield real pixels.
 */
package py.chena.cardinal

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The start, not a test (the normal test run skips it): Robolectric creates AbcCardinalApp and the
 * launcher activity as Android would, with the API stand-in serving sample/. The host runs the
 * NetworkService job; then it prints the main screen and saves a screenshot (-Dscreenshot=FILE).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTestBase() {
    @Test
    fun start() {
        // The activity class comes from the manifest's launch intent, so whichever activity the
        // app declares as its entry is opened.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        fun text(view: android.view.View, id: Int) = view.findViewById<TextView>(id).text.toString()
        val list = activity.findViewById<RecyclerView>(R.id.mainActivityAudiosRecycler)
        runNetworkJob()
        // Waits until the network data has filled the current programme title and at least one
        // audio row.
        idleUntil { text(activity.window.decorView, R.id.mainActivityProgramaActualTitle).isNotEmpty() && list.childCount > 0 }
        // Each row image plus the programme image must hold a drawable before the screen is drawn.
        val images = (0 until list.childCount).map { list.getChildAt(it).findViewById<ImageView>(R.id.audio_image) } +
                activity.findViewById<ImageView>(R.id.mainActivityProgramaImage)
        idleUntil { images.all { it.drawable != null } }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // Picasso's fade-in

        val screen = activity.window.decorView
        println("== Cardinal: main screen ==")
        println("Programa actual: " + text(screen, R.id.mainActivityProgramaActualTitle))
        println("Horario: " + text(screen, R.id.mainActivityProgramaActualHorario))
        println(text(screen, R.id.mainActivityProximoPrograma))
        println("Audios:")
        for (i in 0 until list.childCount) {
            println("  - " + text(list.getChildAt(i), R.id.audio_title) + ": " + text(list.getChildAt(i), R.id.audio_description))
        }
        // The bitmap takes the decor view's laid-out size, so the whole window is captured.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot", "target/main-screen.png"))
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }
}
