/*
 * Sets up dependency injection when the app process starts. ReaderApplication.onCreate plants a
 * debug Timber tree and then starts Koin with appModule. appModule supplies the configuration
 * repository, the variant flags read from boolean resources and the automatic download storage as
 * singles, which are built on first use and then shared. Each viewModel entry builds a new
 * instance for each owner.
 */
package se.synenia.media.reader.app

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import se.synenia.media.reader.R
import se.synenia.media.reader.replica.interstitials.AdServerStandIn
import se.synenia.media.reader.replica.interstitials.ConsentPlatformStandIn
import se.synenia.media.reader.replica.interstitials.InterstitialAdViewModel
import se.synenia.media.reader.replica.screens.ReplicaViewModel
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsStorage
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsViewModel
import se.synenia.media.reader.ui.ThemeViewModel
import timber.log.Timber
import unnamed.AppVariantConfig
import unnamed.ConfigurationRepository
import java.io.File

/**
 * The app's definitions for Koin: only what the built screens use.
 */
val appModule = module {
    single { ConfigurationRepository(androidContext()) }
    // The flags come from boolean resources, so each build variant or resource qualifier can set
    // its own values. AppVariantConfigProvider reads this same single.
    single {
        with(androidContext().resources) {
            AppVariantConfig(
                shouldClearIssues = getBoolean(R.bool.should_clear_issues),
                showVoiceSelectPage = getBoolean(R.bool.show_voice_select_page),
                isTtsEnabledByDefault = getBoolean(R.bool.tts_enabled_by_default),
            )
        }
    }
    single { AutomaticDownloadsStorage(androidContext()) }
    viewModel { ThemeViewModel(get()) }
    viewModel { AutomaticDownloadsViewModel(get()) }
    // Each replica view model reads the publications folder under the app's private files
    // directory.
    viewModel { ReplicaViewModel(File(androidContext().filesDir, "publications")) }
    viewModel { InterstitialAdViewModel(AdServerStandIn(androidContext()), ConsentPlatformStandIn(androidContext())) }
}

class ReaderApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // Koin must be started here, before anything asks for a dependency: GlobalContext.get(),
        // as used by AppVariantConfigProvider, throws until it is.
        startKoin {
            androidContext(this@ReaderApplication)
            modules(appModule)
        }
    }
}
