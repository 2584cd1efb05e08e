package se.synenia.prenly.domain.advertising.model

import kotlinx.serialization.Serializable

/** An interstitial ad: the ad tag's script for each screen orientation, either may be missing. */
@Serializable
data class InterstitialAd(val scriptPortrait: String? = null, val scriptLandscape: String? = null)

/** The place of an interstitial ad in a publication. */
@Serializable
data class InterstitialAdSlot(val id: String, val ad: InterstitialAd)
