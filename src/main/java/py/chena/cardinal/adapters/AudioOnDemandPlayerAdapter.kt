/*
 * Shows the audio tracks stored in a RealmList as cards, each with a play or pause button and a
 * bar whose width grows with playback progress. Each bind reads the item's isPlaying flag and
 * progress fields to choose the icon, background colour and bar width. Tapping the button flips
 * that flag on the Realm object and posts a PlayAudio or PauseCurrentAodPlayer message on the
 * default EventBus. The adapter then rebinds every row so the change shows on screen.
 */
package py.chena.cardinal.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.realm.RealmList

import kotterknife.bindView

import org.greenrobot.eventbus.EventBus

import py.chena.cardinal.R
import py.chena.cardinal.messages.PauseCurrentAodPlayer
import py.chena.cardinal.messages.PlayAudio
import py.chena.cardinal.models.AudioUrl

class AudioOnDemandPlayerAdapter (val lista: RealmList<AudioUrl>, val context: Context): RecyclerView.Adapter<AudioOnDemandPlayerAdapter.ViewHolder>(){

    /**
     * Read once in init from the display metrics, so a bar at 100 percent spans the full screen
     * width in pixels.
     */
    var screenWidht: Int = 0

    init {
        screenWidht = context.resources.displayMetrics.widthPixels
    }

    override fun getItemCount(): Int {
        return lista.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val audio = lista[position]
        holder.tituloAudio.text = audio?.titulo
        holder.audioLenTextView.text = audio?.duracion
        if(audio?.isPlaying == true) {
            holder.imageViewButton.setImageResource(R.mipmap.ic_pause_circle_outline_white_48dp)
            holder.relative.setBackgroundColor(ContextCompat.getColor(context, R.color.audioCardPlaying))
            // The bar is sized only when segundos is positive, so the division below never divides
            // by zero; for example, progresoActual 30000, segundos 120 and a 1080-pixel screen
            // give 30000 / 1000 * 100 = 3000, 3000 / 120 = 25, and 25 * 1080 / 100 = 270 pixels.
            if(audio?.segundos!! > 0) {
                // Progress bar width proportional to the elapsed share of the audio
                val fullWidth = (audio?.progresoActual!! / 1000 * 100) / audio?.segundos!! * screenWidht / 100
                holder.progressView.layoutParams?.width = fullWidth
            }
        } else {
            // A row that is not playing has its bar collapsed, and its progresoActual is cleared,
            // so a later replay starts the bar from zero.
            holder.progressView.layoutParams?.width = 0
            audio?.progresoActual = 0
            holder.imageViewButton.setImageResource(R.mipmap.ic_play_circle_filled_white_48dp)
            holder.relative.setBackgroundColor(ContextCompat.getColor(context, R.color.audioCardNotPlaying))
        }
        // The listener closes over this position's AudioUrl, so it changes that object directly
        // rather than looking the item up again when tapped.
        holder.imageViewButton.setOnClickListener {
            if(audio?.isPlaying == false) {
                audio?.isPlaying = true
                EventBus.getDefault().post(PlayAudio(audio!!))
            } else {
                audio?.isPlaying = false
                EventBus.getDefault().post(PauseCurrentAodPlayer())
            }
            // The whole list is rebound so that the tapped row's icon, colour and bar pick up the
            // new isPlaying value.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.player_aod_card, parent, false))
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val imageViewButton: ImageView by bindView(R.id.recyclerAodPlayButton)

        val tituloAudio: TextView by bindView(R.id.recyclerAodTitle)

        val relative: RelativeLayout by bindView(R.id.recyclerAodRelative)

        val audioLenTextView: TextView by bindView(R.id.recyclerAodAudioLen)

        val progressView: View by bindView(R.id.recyclerAodProgressView)

    }
}
