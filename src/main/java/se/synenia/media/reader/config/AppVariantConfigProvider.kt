/*
 * Reads the AppVariantConfig single from global Koin, which throws if Koin has not started.
 */
package se.synenia.media.reader.config

import org.koin.core.context.GlobalContext
import unnamed.AppVariantConfig

object AppVariantConfigProvider {
    val config: AppVariantConfig
        get() = GlobalContext.get().get()
}
