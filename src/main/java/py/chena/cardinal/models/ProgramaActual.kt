package py.chena.cardinal.models

/**
 * Plain holder of four nullable strings; unlike the other models, not a RealmObject.
 */
open class ProgramaActual {

    var nombre: String? = ""
    var horario: String? = ""
    var proximoPrograma: String? = ""
    var imagen: String? = ""
}
