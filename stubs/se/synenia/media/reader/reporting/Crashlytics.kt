package se.synenia.media.reader.reporting

import timber.log.Timber

/**
 * Stand-in for the crash-reporting service, which this build does not ship: recorded exceptions
 * go to the log.
 */
object Crashlytics {
    @JvmStatic
    fun recordException(throwable: Throwable) {
        Timber.e(throwable, "Recorded exception")
    }
}
