package se.synenia.media.reader.replica.interstitials

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import se.synenia.media.reader.web.model.UserConsent
import se.synenia.prenly.domain.advertising.model.InterstitialAdSlot
import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * Yields null both for a null receiver and when HostAndUrl construction throws, so bad input never
 * propagates.
 */
private fun String?.toHostAndUrl(): HostAndUrl? =
    runCatching {
        this?.let { HostAndUrl(it) }
    }.getOrNull()

/**
 * The ad server's address and the user's consent for the interstitial ads, and the ads' requests
 * to collapse.
 */
class InterstitialAdViewModel(
    private val adServer: AdServerStandIn,
    private val consentPlatform: ConsentPlatformStandIn,
) : ViewModel() {
    val adConsentDataFlow: Flow<Pair<HostAndUrl?, UserConsent?>> = flow {
        emit(adServer.url.toHostAndUrl() to consentPlatform.userConsent())
    }

    /** A collapse request: the ad of [adSlot] in [publicationId] asked to be closed. */
    data class CollapseAd(val publicationId: IssueIdentifier, val adSlot: InterstitialAdSlot)

    private val collapses = MutableSharedFlow<CollapseAd>(extraBufferCapacity = 1)
    val collapseAdEvents: SharedFlow<CollapseAd> = collapses.asSharedFlow()

    fun collapseAd(publicationId: IssueIdentifier, adSlot: InterstitialAdSlot) {
        collapses.tryEmit(CollapseAd(publicationId, adSlot))
    }
}
