/*
 * Shows the live station's current programme, a play/pause button for the live stream and a list
 * of on-demand audios, all in one screen. onCreate injects dependencies, obtains the
 * AudiosViewModel and wires the list, the LiveData observers and the button. While resumed, the
 * activity trades EventBus messages with the live audio service to keep the button icon in step
 * with the player. It refreshes the programme on a 60-second chain: each programme update
 * schedules the next fetch on the shared handler, and onPause clears that handler.
 */
package py.chena.cardinal.activities

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.google.android.exoplayer2.Player
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.Date
import javax.inject.Inject
import kotterknife.bindView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import py.chena.cardinal.R
import py.chena.cardinal.adapters.AudiosOnDemandAdapter
import py.chena.cardinal.app.AbcCardinalApp
import py.chena.cardinal.messages.PostLiveAudioStatus
import py.chena.cardinal.messages.RequestLiveAudioStatus
import py.chena.cardinal.messages.StopLiveAudio
import py.chena.cardinal.models.Audio
import py.chena.cardinal.models.ProgramaActual
import py.chena.cardinal.services.LiveAudioService
import py.chena.cardinal.services.NetworkService
import py.chena.cardinal.viewmodels.AudioViewModelFactory
import py.chena.cardinal.viewmodels.AudiosViewModel

class MainActivity : AppCompatActivity() {

    val audiosRecyclerView by bindView<RecyclerView>(R.id.mainActivityAudiosRecycler)
    val fabPlayButton by bindView<FloatingActionButton>(R.id.mainActivityPlayButton)
    val programaActualTitle by bindView<TextView>(R.id.mainActivityProgramaActualTitle)
    val programaActualHorario by bindView<TextView>(R.id.mainActivityProgramaActualHorario)
    val proximoProgramaTextview by bindView<TextView>(R.id.mainActivityProximoPrograma)
    val mainActivityProgramaImage by bindView<ImageView>(R.id.mainActivityProgramaImage)

    /**
     * Filled by the app's graph in onCreate; onCreate dereferences it with !!, so it throws if
     * injection did not happen.
     */
    @Inject
    @JvmField
    var viewModelFactory : AudioViewModelFactory? = null

    @Inject
    @JvmField
    var sharedPreferences: SharedPreferences? = null

    var viewModel : AudiosViewModel? = null
    /**
     * Local view of playback state. It is set optimistically on clicks and corrected by
     * PostLiveAudioStatus events.
     */
    var isPlaying = false
    lateinit var handler: Handler
    /**
     * Identity-only token that tags the delayed programme fetch, so it can be cancelled without
     * touching other posted runnables.
     */
    private val fetchProgramaActualToken = Any()
    var audiosAdapter : AudiosOnDemandAdapter? = null

    /**
     * Starts as an already-disposed instance so onDestroy can call dispose even if no subscription
     * was ever stored.
     */
    var disposables : Disposable = Disposables.disposed()

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as? AbcCardinalApp)?.graph?.inject(this)
        super.onCreate(savedInstanceState)
        handler = Handler()
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        viewModel = ViewModelProviders.of(this, viewModelFactory!!).get(AudiosViewModel::class.java)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // The recycler is set up before the observers so the adapter exists when the first list
        // emission arrives; otherwise the null-safe calls would drop that data.
        setupRecycler()
        setupObserver()
        handlePlayButton()
    }

    override fun onResume() {
        super.onResume()
        // Resets to the play icon until the service answers the status request below.
        isPlaying = false
        handler.post({
            fabPlayButton.setImageResource(R.mipmap.ic_play_arrow_black_48dp)
        })
        // Registration comes before the request so that a PostLiveAudioStatus reply can reach
        // onEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        EventBus.getDefault().post(RequestLiveAudioStatus())
        viewModel?.fetchProgramaActual()
        checkLastDataUpdate()
    }

    fun checkLastDataUpdate(){
        // LAST_UPDATE is in epoch milliseconds; 0 means never recorded.
        val lastTime = sharedPreferences!!.getLong("LAST_UPDATE", 0)
        val today = Date().time
        val dif = today - lastTime
        // 600_000 ms is 10 minutes. A value 540_000 ms old skips the network refresh, while
        // 700_000 ms or a missing value enqueues NetworkService.
        if (lastTime == 0L || dif > 600_000) {
            NetworkService.enqueue(this, Intent(this, NetworkService::class.java))
        }
    }

    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Passing null drops every pending runnable, including the next programme fetch, which
        // stops the refresh chain until onResume fetches again.
        handler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(postLiveAudioStatus : PostLiveAudioStatus) {
        // Only READY together with playWhenReady counts as playing. Buffering, idle, ended or
        // paused states all show the play icon.
        if (postLiveAudioStatus.state == Player.STATE_READY && postLiveAudioStatus.playWhenReady) {
            isPlaying = true
            handler.post({
                fabPlayButton.setImageResource(R.mipmap.ic_pause_black_48dp)
            })
        }
        else {
            isPlaying = false
            handler.post({
                fabPlayButton.setImageResource(R.mipmap.ic_play_arrow_black_48dp)
            })
        }
    }

    fun setupObserver() {
        viewModel!!.getAllAudios().observe(this, object : Observer<List<Audio>> {
            override fun onChanged(t: List<Audio>?) {
                audiosAdapter?.lista?.clear()
                // Replaces the adapter's contents wholesale. A null list emission would throw
                // here.
                audiosAdapter?.lista?.addAll(t!!)
                audiosAdapter?.notifyDataSetChanged()
            }
        })
        viewModel!!.getProgramaActual().observe(this, object : Observer<ProgramaActual> {
            override fun onChanged(t: ProgramaActual?) {
                programaActualTitle.text = t?.nombre
                programaActualHorario.text = t?.horario
                // A missing or whitespace-only next-programme name clears the label instead of
                // showing the bare prefix.
                val proximoProgramaLabel = t?.proximoPrograma ?: ""
                if (proximoProgramaLabel.trim().length > 0) {
                    proximoProgramaTextview.text = "Próximo programa $proximoProgramaLabel"
                }else {
                    proximoProgramaTextview.text = ""
                }
                if (t?.imagen != null) {
                    // The image is scaled to fit inside 600x400 while keeping its aspect ratio.
                    // When imagen is null, the previous image stays.
                    Picasso.with(this@MainActivity)
                        .load(t?.imagen)
                        .resize(600, 400)
                        .centerInside()
                        .into(mainActivityProgramaImage)
                }
                // Every programme emission reschedules, so updates keep the refresh running once
                // per minute.
                placeDelayedFetchProgramaActual()
            }
        })
    }

    fun placeDelayedFetchProgramaActual() {
        // Clearing the earlier fetch first keeps only one pending; queued play/pause icon updates
        // stay.
        handler.removeCallbacksAndMessages(fetchProgramaActualToken)
        HandlerCompat.postDelayed(handler, object : Runnable {
            override fun run() {
                // Skips the fetch unless the window reports itself active. The chain then stops
                // until another fetch or emission restarts it.
                if (!window.isActive) {
                    return
                }
                if (viewModel == null) {
                    return
                }
                viewModel?.let {
                    it.fetchProgramaActual()
                }
            }
        }, fetchProgramaActualToken, 60 * 1000L)
    }

    fun handlePlayButton() {
        fabPlayButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The icon and flag flip immediately, without waiting for the player. Later status
                // events overwrite them.
                if (!isPlaying) {
                    // Starting is done through the service; stopping is done by posting
                    // StopLiveAudio on the bus.
                    ContextCompat.startForegroundService(this@MainActivity, Intent(this@MainActivity, LiveAudioService::class.java))
                    isPlaying = true
                    fabPlayButton.setImageResource(R.mipmap.ic_pause_black_48dp)
                    Answers.getInstance().logContentView(ContentViewEvent()
                        .putContentName("EN_VIVO")
                        .putContentType("EN_VIVO"))
                }
                else {
                    isPlaying = false
                    EventBus.getDefault().post(StopLiveAudio())
                    fabPlayButton.setImageResource(R.mipmap.ic_play_arrow_black_48dp)
                }
            }
        })
    }

    fun setupRecycler() {
        audiosAdapter = AudiosOnDemandAdapter(mutableListOf(), this)
        // Each emitted Audio is opened in an external app through ACTION_VIEW on its url.
        audiosAdapter?.let { audiosAdapter ->
            audiosAdapter.sourceAudioPublisher.subscribe()
            // The subscription is kept in disposables so onDestroy can end it.
            disposables = audiosAdapter.sourceAudioPublisher.subscribeOn(AndroidSchedulers.mainThread()).subscribe({
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.url))
                    startActivity(intent)
                } catch (exception : Exception) {
                    Snackbar.make(audiosRecyclerView, "No se puede iniciar el audio", Snackbar.LENGTH_LONG).show()
                }
            })
        }
        audiosRecyclerView.apply {
            adapter = audiosAdapter
            // With nested scrolling off, the list scrolls together with its parent layout.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.VERTICAL, false)
        }
    }

    override fun onDestroy() {
        // Disposal happens before super.onDestroy, ending the adapter subscription with the
        // activity.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(null)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item is reported as handled, and none of them does anything.
        return true
    }
}
