package py.chena.cardinal

import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import androidx.core.app.JobIntentService
import androidx.core.content.ContextCompat
import apiserver.ApiServer
import com.squareup.picasso.Picasso
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import py.chena.cardinal.app.AbcCardinalApp
import py.chena.cardinal.messages.PostAodCurrentPosition
import py.chena.cardinal.messages.PostLiveAudioStatus
import py.chena.cardinal.messages.ReceiveServicePlayerStatus
import py.chena.cardinal.messages.ServiceAudioStopped
import py.chena.cardinal.services.NetworkService

/**
 * Plays the host's part around the app under Robolectric: the API stand-in serving sample/ (or
 * another folder), the JobScheduler's run of NetworkService, and letting the loopers and the app's
 * threads run.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * Each Robolectric test gets a fresh application, so this is read anew in every test.
     */
    val app get() = RuntimeEnvironment.getApplication() as AbcCardinalApp
    /**
     * Each serve closes the server it replaces, and stopHost closes the last one.
     */
    var server: ApiServer? = null

    @Before
    fun startHost() {
        // EventBus, Picasso and JobIntentService keep their state in statics, which outlive a test.
        static(EventBus::class.java, "defaultInstance").set(null, null)
        static(Picasso::class.java, "singleton").set(null, null)
        (static(JobIntentService::class.java, "sClassWorkEnqueuer").get(null) as MutableMap<*, *>).clear()
        // Served by default. A test that calls serve again swaps the folder before it launches
        // anything.
        serve(File("sample"))
    }

    @After
    fun stopHost() {
        server?.close()
    }

    /**
     * Reflection on private static fields: if a library renames one, the test fails here with
     * NoSuchFieldException.
     */
    private fun static(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }

    fun serve(folder: File) {
        server?.close()
        // Publishes the new server's base URL in "cardinal.api.url" before any later launch.
        server = ApiServer(folder).also { System.setProperty("cardinal.api.url", it.baseUrl()) }
    }

    /**
     * Lets the app's threads and loopers run until [done] holds, for 10 s at most; the loopers'
     * clock moves on 10 ms a round, for Picasso's batched deliveries.
     */
    fun idleUntil(done: () -> Boolean) {
        // Wall-clock limit, because the app's own threads run in real time and not on the looper's
        // clock.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Moves the main looper's clock on 10 ms and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            // Throws IllegalStateException "timed out" once 10 s pass without done holding.
            check(System.currentTimeMillis() < end) { "timed out" }
            // Gives background threads real time to finish before the next round.
            Thread.sleep(20)
        }
    }

    /** Runs the NetworkService work that is waiting in the JobScheduler; false when none waits. */
    fun runNetworkJob(): Boolean {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        // Only a NetworkService job counts. Other pending jobs are left in place.
        val job = scheduler.allPendingJobs.find { it.service.className == NetworkService::class.java.name }
                ?: return false
        // Cancelled first, so a later call can't find and run the same job twice.
        scheduler.cancel(job.id)
        val service = Robolectric.buildService(NetworkService::class.java).create().get()
        // onHandleWork is protected, so it is called by reflection. The work runs synchronously on
        // the test thread.
        NetworkService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
                .apply { isAccessible = true }.invoke(service, Intent(app, NetworkService::class.java))
        return true
    }

    /**
     * Drawables loaded from the same resource are compared by their constant state, not by
     * identity. This is false when the view has no drawable.
     */
    fun shows(view: ImageView, resId: Int) =
            view.drawable?.constantState == ContextCompat.getDrawable(view.context, resId)!!.constantState
}

/** Records the services' messages. */
class EventRecorder {
    /**
     * A thread-safe list, because the services' messages can arrive from other threads while the
     * test reads.
     */
    val events = CopyOnWriteArrayList<Any>()

    @Subscribe fun on(e: PostLiveAudioStatus) { events += e }
    @Subscribe fun on(e: ReceiveServicePlayerStatus) { events += e }
    @Subscribe fun on(e: PostAodCurrentPosition) { events += e }
    @Subscribe fun on(e: ServiceAudioStopped) { events += e }

    /**
     * Null until a message of type T has been recorded.
     */
    inline fun <reified T> last(): T? = events.filterIsInstance<T>().lastOrNull()
}
