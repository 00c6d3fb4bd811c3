/*
 * Defines audio storage: an observable list, bulk replacement of stored audios, and lookup by
 * article.
 */
package py.chena.cardinal.repositories

import androidx.lifecycle.MutableLiveData
import py.chena.cardinal.models.Audio

interface AudioRepository {
    fun getAudiosLiveData(): MutableLiveData<List<Audio>>
    fun deleteAndInsertAll(audios: List<Audio>)
    fun getAudioByArticulo(articulo: String): Audio?
}
