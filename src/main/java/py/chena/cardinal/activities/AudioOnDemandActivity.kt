/*
 * Shows one on-demand audio item, found by the "articulo" intent extra, as an image, a title and a
 * one-row list, and drives its playback through a foreground service over EventBus. A PlayAudio
 * event logs an Answers content view and starts AudioOnDemandService with the url and title.
 * Status, stop and position messages then update isPlaying and progresoActual on the adapter's
 * list and refresh it. The bus is joined in onResume, which asks for the player status at once,
 * and left in onPause. Back navigation and onDestroy post StopCurrentAodPlayer.
 */
package py.chena.cardinal.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.google.android.exoplayer2.Player
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.realm.RealmList
import javax.inject.Inject
import kotterknife.bindView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import py.chena.cardinal.R
import py.chena.cardinal.adapters.AudioOnDemandPlayerAdapter
import py.chena.cardinal.app.AbcCardinalApp
import py.chena.cardinal.messages.PlayAudio
import py.chena.cardinal.messages.PostAodCurrentPosition
import py.chena.cardinal.messages.PostServicePlayerStatus
import py.chena.cardinal.messages.ReceiveServicePlayerStatus
import py.chena.cardinal.messages.ServiceAudioStopped
import py.chena.cardinal.messages.StopCurrentAodPlayer
import py.chena.cardinal.models.Audio
import py.chena.cardinal.models.AudioUrl
import py.chena.cardinal.repositories.AudioRepository
import py.chena.cardinal.services.AudioOnDemandService

class AudioOnDemandActivity : AppCompatActivity() {

    val articuloImageView: ImageView by bindView(R.id.articuloImageView)
    val artituloTitleTextView: TextView by bindView(R.id.articuloTitle)
    val recyclerAudios : RecyclerView by bindView(R.id.articuloRecycler)


    var audiosAdapter : AudioOnDemandPlayerAdapter? = null
    var audio : Audio? = null
    /**
     * Starts as an empty AudioUrl and is replaced by the item from the last PlayAudio; position
     * updates are matched against its url.
     */
    var currentAudio : AudioUrl? = AudioUrl()

    @Inject @JvmField var audioRepository : AudioRepository? = null
    var handler : Handler? = null
    var isServiceStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so audioRepository is set before any read; if the
        // application is not an AbcCardinalApp, it stays null, audio stays null and onCreate
        // returns early.
        val app = this.application as? AbcCardinalApp
        app?.graph?.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_audio_on_demand)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")

        handler = Handler()

        // Both extras!! throw if the activity was started without extras.
        val articulo = intent.extras!!.getString("articulo")
        val imageTransitionName = intent.extras!!.getString("IMAGE_TRANSITION")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            articuloImageView.transitionName = imageTransitionName
        }

        // If no audio is found, the screen keeps only its layout and toolbar: no title, no image
        // and no list adapter.
        this.audio = audioRepository?.getAudioByArticulo(articulo)
        if (audio == null) return

        artituloTitleTextView.text = audio?.titulo

        if (audio?.imagen != null) {
            Picasso
                    .with(this)
                    .load(audio?.imagen?.url)
                    .resize(400, 400)
                    .centerInside()
                    .noFade()
                    .into(articuloImageView, object : Callback {
                        // Success and error both release the postponed enter transition, so it
                        // runs whether or not the image loads.
                        override fun onSuccess() {
                            supportStartPostponedEnterTransition()
                        }
                        override fun onError() {
                            supportStartPostponedEnterTransition()
                        }
                    })
        } else {
            // This placeholder branch does not call supportStartPostponedEnterTransition.
            Picasso
                    .with(this)
                    .load(R.drawable.no_foto_cardinal)
                    .resize(400, 400)
                    .centerInside()
                    .into(articuloImageView)

        }
        setupRecycler()
    }

    /**
     * Builds a single-entry list from the Audio's url and titulo; the event handlers below change
     * the flags on these entries.
     */
    fun setupRecycler(){
        val audioUrl = AudioUrl()
        audioUrl.url = audio?.url
        audioUrl.titulo = audio?.titulo
        audiosAdapter = AudioOnDemandPlayerAdapter(RealmList(audioUrl), this)
        recyclerAudios.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerAudios.adapter = audiosAdapter
    }

    @Subscribe() fun onEvent(play: PlayAudio){
        // The guard checks this screen's audio url, but the service is given the url and title
        // carried by the event.
        if (this.audio?.url == null) return

        val content = ContentViewEvent()
                .putContentId(audio?.articulo)
                .putContentName(audio?.titulo)
                .putContentType("AUDIO_ON_DEMAND")
        Answers.getInstance().logContentView(content)

        val serviceIntent = Intent(this, AudioOnDemandService::class.java)
        serviceIntent.putExtra("url", play.audio.url)
        serviceIntent.putExtra("title", play.audio.titulo)

        ContextCompat.startForegroundService(this, serviceIntent)
        isServiceStarted = true
        currentAudio = play.audio
    }

    @Subscribe() fun onEvent(receive: ReceiveServicePlayerStatus){
        // Entries are only marked playing when the player is ready and set to play; a buffering
        // state leaves the flags unchanged, yet the list is still refreshed.
        if (receive.state == Player.STATE_READY && receive.playWhenReady){
            if (audiosAdapter?.lista != null){
                for(i in audiosAdapter?.lista!!){
                    if (i?.url.equals(receive.url)){
                        i?.isPlaying = true
                    }
                }
            }
        }
        this.audiosAdapter?.notifyDataSetChanged()
    }

    @Subscribe() fun onEvent(stopped: ServiceAudioStopped){
        if (audiosAdapter?.lista != null){
            for(i in audiosAdapter?.lista!!){
                i?.isPlaying = false
            }
        }
        this.audiosAdapter?.notifyDataSetChanged()
    }

    @Subscribe() fun onEvent(message: PostAodCurrentPosition){
        // Progress is only applied while the window is active; url!! throws if an entry's url is
        // null.
        if (window.isActive && audiosAdapter?.lista != null) {
            for (i in audiosAdapter?.lista!!) {
                if (i?.url!! == currentAudio?.url) {
                    i?.progresoActual = message.currentProgres.toInt()
                    // The refresh runs once for each matching entry.
                    audiosAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering before the status request lets this activity receive the
        // ReceiveServicePlayerStatus reply.
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(PostServicePlayerStatus())
    }

    override fun onPause() {
        super.onPause()
        // Clears the playing flags directly before unregistering, so on resume no row shows as
        // playing until a fresh status arrives.
        this.onEvent(ServiceAudioStopped())
        EventBus.getDefault().unregister(this)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        EventBus.getDefault().post(StopCurrentAodPlayer())
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The stop is posted after the back press and again in onDestroy.
        EventBus.getDefault().post(StopCurrentAodPlayer())
    }

}
