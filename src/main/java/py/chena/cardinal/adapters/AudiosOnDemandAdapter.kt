/*
 * Shows a list of Audio items as cards with a program name, a title and a thumbnail loaded by
 * Picasso. Tapping a card pushes its Audio into a PublishSubject, which outside code can subscribe
 * to. Each thumbnail gets the item's articulo as its transition name, so it can serve as a shared
 * element in a screen transition.
 */
package py.chena.cardinal.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import io.reactivex.subjects.PublishSubject

import kotterknife.bindView

import py.chena.cardinal.R
import py.chena.cardinal.models.Audio

class AudiosOnDemandAdapter(val lista: MutableList<Audio>, val context: Context) :  RecyclerView.Adapter<AudiosOnDemandAdapter.ViewHolder>() {

    /**
     * A PublishSubject does not replay earlier items, so a subscriber added after a tap never
     * receives that tap's Audio.
     */
    var sourceAudioPublisher = PublishSubject.create<Audio>()

    override fun getItemCount(): Int {
        return lista.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.audio_on_demand_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val audio = lista[position]
        holder.audioTitle.text = audio.programaNombre
        holder.audioDescription.text = audio.titulo

        // The card is tagged with its Audio so the click handler can read articulo from the tapped
        // view and copy it onto the image's tag.
        holder.cardView.tag = lista[position]
        holder.cardView.setOnClickListener {
            val taggedAudio = it.tag as Audio
            holder.imagenAudio.tag = taggedAudio.articulo
            sourceAudioPublisher.onNext(audio)
        }

        // Missing images and blank URLs both go straight to the bundled placeholder, and a failed
        // network load falls back to the same placeholder through onError, so every card ends up
        // with a 250 by 250 image.
        if (audio.imagen != null && !audio.imagen?.url.isNullOrBlank()) {
            Picasso.with(context).load(audio.imagen?.url).resize(250, 250).centerInside().into(holder.imagenAudio, object : Callback {
                override fun onSuccess() {
                }

                override fun onError() {
                    Picasso.with(context)
                            .load(R.drawable.no_foto_cardinal)
                            .resize(250, 250).centerInside().into(holder.imagenAudio)
                }
            })
        } else {
            Picasso.with(context)
                    .load(R.drawable.no_foto_cardinal)
                    .resize(250, 250).centerInside().into(holder.imagenAudio)
        }
        // This is set again on every bind because recycled holders would otherwise keep the
        // previous item's transition name.
        ViewCompat.setTransitionName(holder.imagenAudio, audio.articulo)
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val imagenAudio: ImageView by bindView(R.id.audio_image)
        val audioTitle: TextView by bindView(R.id.audio_title)
        val audioDescription: TextView by bindView(R.id.audio_description)
        val cardView: CardView by bindView(R.id.audio_cardview)

    }
}
