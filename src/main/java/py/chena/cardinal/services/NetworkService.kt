/*
 * Background job that fetches the audio list with a blocking call on the injected CardinalService,
 * then replaces the stored audios and saves the current time in milliseconds under LAST_UPDATE.
 * Callers use enqueue, and onHandleWork fills the injected fields from the application graph
 * before using them.
 */
package py.chena.cardinal.services

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import androidx.core.app.JobIntentService
import java.util.Date
import javax.inject.Inject
import py.chena.cardinal.app.AbcCardinalApp
import py.chena.cardinal.repositories.AudioRepository
import retrofit2.Retrofit

class NetworkService : JobIntentService() {

    @Inject
    lateinit var retrofit: Retrofit

    @Inject
    lateinit var preferences: SharedPreferences

    @Inject
    lateinit var cardinalService: CardinalService

    @Inject
    lateinit var audioRepository: AudioRepository

    companion object {
        fun enqueue(context: Context, intent: Intent) {
            // Each request uses job ID 10067, so all of them run through this service's single
            // work queue.
            enqueueWork(context, NetworkService::class.java, 10067, intent)
        }
    }


    override fun onHandleWork(intent: Intent) {
        (applicationContext as? AbcCardinalApp)?.graph?.inject(this)
        if (retrofit == null)
            return
        if (cardinalService == null)
            return
        try {
            val res = cardinalService.getAudios().execute()
            if (res.isSuccessful) {
                Log.d("RES", res.raw().message())
                val list = res.body()
                if (list != null) {
                    // Runs only for a successful response that has a body; a null body leaves the
                    // stored audios and timestamp unchanged.
                    audioRepository.deleteAndInsertAll(list)
                    preferences.edit().putLong("LAST_UPDATE", Date().time).commit()
                }
            }
        } catch (ex: Exception) {
            // Any failure is logged and the job ends without a retry.
            Log.e("ex", ex.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
