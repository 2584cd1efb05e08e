package se.synenia.media.reader.replica.interstitials

import android.content.Context
import android.preference.PreferenceManager
import se.synenia.media.reader.web.model.UserConsent

/**
 * Stand-in for the consent management platform, whose SDK is not served. It reports the consent
 * the user gave as such a platform stores it, under the IAB TCF keys of the default shared
 * preferences; null until the user has answered.
 */
class ConsentPlatformStandIn(private val context: Context) {
    fun userConsent(): UserConsent? {
        @Suppress("DEPRECATION")
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val tcString = prefs.getString("IABTCF_TCString", null) ?: return null
        return UserConsent(gdprApplies = prefs.getInt("IABTCF_gdprApplies", 0) == 1, tcString = tcString)
    }
}
