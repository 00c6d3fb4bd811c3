/*
 * Defines a source of the current program as an RxJava Observable.
 */
package py.chena.cardinal.repositories

import io.reactivex.Observable
import py.chena.cardinal.models.ProgramaActual

interface ProgramaActualRepository {
    fun getProgramaActualObservable(): Observable<ProgramaActual>
}
