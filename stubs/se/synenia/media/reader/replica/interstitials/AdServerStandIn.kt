package se.synenia.media.reader.replica.interstitials

import android.content.Context
import unnamed.ConfigurationRepository

/**
 * Stand-in for the ad server, which this build cannot reach. It only tells the server's address:
 * the setting "adServerUrl" of the stored app configuration, this machine when it is not set. The
 * ad scripts themselves come with the publication.
 */
class AdServerStandIn(context: Context) {
    private val prefs = context.getSharedPreferences(ConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE)

    val url: String?
        get() = prefs.getString(KEY_AD_SERVER_URL, "http://localhost/")

    companion object {
        const val KEY_AD_SERVER_URL = "adServerUrl"
    }
}
