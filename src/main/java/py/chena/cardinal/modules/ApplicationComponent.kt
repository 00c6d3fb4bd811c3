/*
 * Declares the Dagger component that builds objects from the application module and the view model
 * module, and fills the @Inject fields of the activities, adapters, app, repository, service and
 * view model passed to its inject methods.
 */
package py.chena.cardinal.modules

import dagger.Component
import javax.inject.Singleton
import py.chena.cardinal.activities.AudioOnDemandActivity
import py.chena.cardinal.activities.MainActivity
import py.chena.cardinal.adapters.AudioOnDemandPlayerAdapter
import py.chena.cardinal.adapters.AudiosOnDemandAdapter
import py.chena.cardinal.app.AbcCardinalApp
import py.chena.cardinal.repositories.ProgramaActualRepositoryImp
import py.chena.cardinal.services.NetworkService
import py.chena.cardinal.viewmodels.AudiosViewModel
import py.chena.cardinal.viewmodels.ViewModelModule

@Singleton
@Component(modules = [ApplicationModule::class, ViewModelModule::class])
interface ApplicationComponent {
    fun inject(activity: AudioOnDemandActivity)
    fun inject(activity: MainActivity)
    fun inject(audioOnDemandPlayerAdapter: AudioOnDemandPlayerAdapter)
    fun inject(audiosOnDemandAdapter: AudiosOnDemandAdapter)
    fun inject(abcCardinalApp: AbcCardinalApp)
    fun inject(repositoryImp: ProgramaActualRepositoryImp)
    fun inject(service: NetworkService)

    fun inject(viewModel: AudiosViewModel)

}
