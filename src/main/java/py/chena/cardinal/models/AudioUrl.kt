/*
 * Realm-stored, Serializable audio item with playback fields; having no primary key, duplicate
 * rows are allowed.
 */
package py.chena.cardinal.models

import io.realm.RealmObject

import java.io.Serializable

open class AudioUrl : RealmObject(), Serializable {

    var url:String? = ""
    var titulo:String? = ""
    var descripcion:String? = ""
    /**
     * Both segundos and progresoActual start at 1, not 0, when unset.
     */
    var segundos: Int? = 1
    var duracion: String? = ""
    var isPlaying = false
    var progresoActual: Int? = 1
}
