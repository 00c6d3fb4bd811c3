/*
 * Realm-stored, Serializable audio entry keyed by articulo, holding an embedded Imagen created by
 * default.
 */
package py.chena.cardinal.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

open class Audio : RealmObject(), Serializable {

    /**
     * Primary key: Realm keeps at most one stored Audio per articulo value.
     */
    @PrimaryKey
    var articulo: String = ""
    var titulo: String? = ""
    var programaNombre: String? = ""
    var url: String? = ""
    var imagen : Imagen? = Imagen()
}
