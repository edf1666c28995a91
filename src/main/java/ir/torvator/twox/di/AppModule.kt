/*
 * Declares the Koin dependency graph: appModule registers app-wide singletons and vmModule
 * registers view model definitions. Each get() resolves a constructor argument by its expected
 * type from the loaded modules, so every type requested must be registered there.
 */
package ir.torvator.twox.di

import ir.torvator.twox.bus.SimpleEventBus
import ir.torvator.twox.network.ApiInterface
import ir.torvator.twox.network.appInterfaceServices.INetworkManager
import ir.torvator.twox.network.appInterfaceServices.IRestClient
import ir.torvator.twox.network.appServices.RetrofitRestClient
import ir.torvator.twox.network.networkUtils.NetworkManager
import ir.torvator.twox.repo.TokenRepository
import ir.torvator.twox.repo.iRepo.ITokenRepository
import ir.torvator.twox.repo.keyStore.CipherStorage
import ir.torvator.twox.repo.keyStore.CipherStorageFactory
import ir.torvator.twox.repo.keyStore.store.CipherHawkStorage
import ir.torvator.twox.repo.keyStore.store.Storage
import ir.torvator.twox.service.Navigate
import ir.torvator.twox.service.iService.INavigate
import ir.torvator.twox.ui.ActivityViewModel
import ir.torvator.twox.ui.main.MainViewModel
import ir.torvator.twox.util.MyClipboardManager
import ir.torvator.twox.util.ShareUtils
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    single<INavigate> { Navigate() }
    single<Storage> { CipherHawkStorage() }
    // Both get() calls are resolved by the parameter types of newInstance, which may include the
    // Storage bound just above.
    single<CipherStorage> { CipherStorageFactory.newInstance(get(), get()) }
    single<ITokenRepository> { TokenRepository(get()) }
    single { ShareUtils(get()) }
    single { SimpleEventBus() }
    single { MyClipboardManager(get()) }

    // The remote service is registered under whatever type makeRemoteService returns, and
    // consumers resolve it by that type.
    single { ApiInterface.Factory().makeRemoteService() }
    single<INetworkManager> { NetworkManager(get()) }
    single<IRestClient> { RetrofitRestClient(get(), get()) }
}

val vmModule = module {
    // Koin's viewModel definitions build instances through the Android ViewModel machinery, so
    // they follow owner lifecycles instead of living as singletons.
    viewModel {
        ActivityViewModel()
    }

    viewModel {
        // These three arguments come from appModule, so both modules must be loaded together.
        MainViewModel(get(), get(), get())
    }
}
