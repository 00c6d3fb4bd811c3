/*
 * Fetches the current program through CardinalService, which the class injects into itself through
 * the application's graph at construction.
 */
package py.chena.cardinal.repositories

import android.content.Context
import io.reactivex.Observable
import javax.inject.Inject
import py.chena.cardinal.app.AbcCardinalApp
import py.chena.cardinal.models.ProgramaActual
import py.chena.cardinal.services.CardinalService

class ProgramaActualRepositoryImp(val context: Context) : ProgramaActualRepository {

    @Inject
    lateinit var cardinalService: CardinalService

    /**
     * Injection happens only when the application context is AbcCardinalApp and graph is non-null;
     * otherwise cardinalService stays uninitialized and getProgramaActualObservable throws.
     */
    init {
        (context.applicationContext as? AbcCardinalApp)?.graph?.inject(this)

    }

    override fun getProgramaActualObservable(): Observable<ProgramaActual> {
        return cardinalService.getProgramaActual()
    }


}
