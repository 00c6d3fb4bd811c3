/*
 * Exposes the repository's audio LiveData and a LiveData for the current programme, which
 * fetchProgramaActual fills from an observable. Subscriptions are collected in one
 * CompositeDisposable, which is cleared when the view model is cleared.
 */
package py.chena.cardinal.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import py.chena.cardinal.models.Audio
import py.chena.cardinal.models.ProgramaActual
import py.chena.cardinal.repositories.AudioRepository
import py.chena.cardinal.repositories.ProgramaActualRepository

class AudiosViewModel @Inject constructor(val audioRepository: AudioRepository, val programaActualRepository: ProgramaActualRepository) : ViewModel() {

    var audios: MutableLiveData<List<Audio>> = MutableLiveData()
    var programaActualLiveData : MutableLiveData<ProgramaActual> = MutableLiveData()
    var disposables: CompositeDisposable = CompositeDisposable()

    init {
        // Replaces the initial empty LiveData, so observers receive the repository's own instance.
        audios = audioRepository.getAudiosLiveData()
    }

    fun fetchProgramaActual() {
        // The work runs on the IO scheduler and results arrive on the main thread; each call adds
        // another subscription.
        disposables.add(programaActualRepository.getProgramaActualObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { actual -> programaActualLiveData.postValue(actual) },
                { Log.d("ERROR", "ERROR_RETROFIT") }
            ))
    }

    fun getProgramaActual(): MutableLiveData<ProgramaActual> {
        return programaActualLiveData
    }

    fun getAllAudios(): MutableLiveData<List<Audio>> {
        return audios
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
