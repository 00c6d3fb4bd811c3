/*
 * Keeps Audio rows in the default Realm and mirrors them into one LiveData. Each read opens a
 * Realm, copies the managed results to unmanaged objects with copyFromRealm so they outlive
 * realm.close(), and posts the list. deleteAndInsertAll rewrites the table and then rereads it, so
 * observers get the new list.
 */
package py.chena.cardinal.repositories

import androidx.lifecycle.MutableLiveData
import io.realm.Realm
import io.realm.RealmResults
import py.chena.cardinal.models.Audio

class AudioRepositoryImp : AudioRepository {

    var mAudiosLiveData: MutableLiveData<List<Audio>> = MutableLiveData()

    init {
        var realm = Realm.getDefaultInstance()
        var listAudios = realm.where(Audio::class.java).findAll()
        var copyAudios: MutableList<Audio> = mutableListOf()

        for (audio in listAudios){
            val model: Audio = realm.copyFromRealm(audio)
            copyAudios.add(model)
        }

        realm.close()
        // postValue delivers the list on the main thread later, so the LiveData may still be empty
        // right after construction.
        mAudiosLiveData.postValue(copyAudios)
    }

    fun fetchAllData(){
        val realm: Realm = Realm.getDefaultInstance()
        val audios: RealmResults<Audio> = realm.where(Audio::class.java).findAll()
        val copyAudios: MutableList<Audio> = mutableListOf()
        for (audio: Audio in audios){
            copyAudios.add(realm.copyFromRealm(audio))
        }

        realm.close()
        mAudiosLiveData.postValue(copyAudios)
    }

    override fun getAudiosLiveData(): MutableLiveData<List<Audio>> {
        return mAudiosLiveData
    }

    override fun deleteAndInsertAll(audios: List<Audio>) {
        val realm: Realm = Realm.getDefaultInstance()
        // Delete and insert run in one transaction, so readers never see an empty table between
        // them. An article listed twice is stored once, with its later entry.
        realm.executeTransaction(object: Realm.Transaction{
            override fun execute(realm: Realm) {
                realm.delete(Audio::class.java)
                realm.copyToRealmOrUpdate(audios)
            }
        })

        realm.close()
        // Runs after close, so the reread opens its own instance and sees the committed
        // transaction.
        fetchAllData()
    }

    override fun getAudioByArticulo(articulo: String): Audio? {
        val realm: Realm = Realm.getDefaultInstance()
        val audio: Audio? = realm.where(Audio::class.java)
            .and()
            .equalTo("articulo", articulo).findFirst()
        // findFirst returns null when no row has this articulo. The copy is taken before close
        // because a managed object is unusable once its Realm closes.
        if (audio != null && audio.isValid) {
            val audioCpy = realm.copyFromRealm(audio)
            realm.close()
            return audioCpy
        }
        realm.close()
        return null
    }

}
