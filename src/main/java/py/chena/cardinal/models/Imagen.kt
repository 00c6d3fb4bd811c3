package py.chena.cardinal.models

import io.realm.RealmObject

import java.io.Serializable

/**
 * Holds one nullable image url; a RealmObject so Audio can store it.
 */
open class Imagen : RealmObject(), Serializable {

    var url: String? = ""

}
