/*
 * Each read of repo resolves the ConfigurationRepository from Koin's global container.
 */
package se.synenia.media.reader.utils

import org.koin.core.context.GlobalContext
import unnamed.ConfigurationRepository

object ConfigurationRepositoryFactory {
    val repo: ConfigurationRepository
        get() = GlobalContext.get().get()
}
