/*
 * Each intent this service receives posts a StopLiveAudio event on the default EventBus; the
 * intent's contents are not read.
 */
package py.chena.cardinal.services

import android.app.IntentService
import android.content.Intent
import org.greenrobot.eventbus.EventBus
import py.chena.cardinal.messages.StopLiveAudio

class StopLiveAudioIntent : IntentService("StopLiveAudioIntent") {
    override fun onHandleIntent(intent: Intent?) {
        EventBus.getDefault().post(StopLiveAudio())
    }
}
