/*
 * Binds AudioViewModelFactory as the ViewModelProvider.Factory and puts AudiosViewModel into the
 * multibound map under its class; the factory reads from that map.
 */
package py.chena.cardinal.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    @Binds
    internal abstract fun bindViewModelFactory(factory: AudioViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(AudiosViewModel::class)
    internal abstract fun bindAudiosViewModel(viewModel: AudiosViewModel): ViewModel

}
