package py.chena.cardinal.services

import android.app.IntentService
import android.content.Intent
import org.greenrobot.eventbus.EventBus
import py.chena.cardinal.messages.ChangeCurrentStatusFromNotification

/**
 * Started by the notification's pause button; posts ChangeCurrentStatusFromNotification, which
 * LiveAudioService takes as pause or resume.
 */
class LiveAudioIntents : IntentService("LiveAudioIntents") {
    override fun onHandleIntent(intent: Intent?) {
        // The intent and its action are ignored. Every start posts the same toggle, from the
        // IntentService worker thread.
        EventBus.getDefault().post(ChangeCurrentStatusFromNotification())
    }
}
