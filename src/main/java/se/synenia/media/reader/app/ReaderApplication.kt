package se.synenia.media.reader.app

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import timber.log.Timber
import unnamed.ConfigurationRepository

/**
 * The app's definitions for Koin: only what the built screens use.
 */
val appModule = module {
    single { ConfigurationRepository(androidContext()) }
}

class ReaderApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        startKoin {
            androidContext(this@ReaderApplication)
            modules(appModule)
        }
    }
}
