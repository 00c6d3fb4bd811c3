package py.chena.cardinal.services

import io.reactivex.Observable
import py.chena.cardinal.models.Audio
import py.chena.cardinal.models.ProgramaActual
import retrofit2.Call
import retrofit2.http.GET

/**
 * The station's API. Paths are relative to the Retrofit base URL.
 */
interface CardinalService {
    /**
     * Resolved against the Retrofit base URL, which Retrofit requires to end in a slash.
     */
    @GET("programa_actual")
    fun getProgramaActual(): Observable<ProgramaActual>

    /**
     * A plain Call, unlike the Observable above. The caller chooses execute or enqueue.
     */
    @GET("audios")
    fun getAudios(): Call<List<Audio>>
}
