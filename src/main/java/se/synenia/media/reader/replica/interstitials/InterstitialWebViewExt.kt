/*
 * Prepares a WebView to show an interstitial ad and connects it to InterstitialAdViewModel.
 * loadInterstitialAdWithConsent reads the first ad-server address and consent pair from the view
 * model and derives the allowed origins from it. It then registers a message listener and a
 * document-start shim for window.PrenlyAd.collapseAd, injects the consent object, and loads the
 * ad's HTML. When the page calls collapseAd, AdWebListener forwards the slot to the view model.
 * Script handlers are kept in view tags, so each load removes the script added by the previous
 * one; releaseInterstitialAd removes the listener.
 */
package se.synenia.media.reader.replica.interstitials

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.net.Uri
import android.view.MotionEvent
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.net.toUri
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.ScriptHandler
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.ClassDiscriminatorMode
import kotlinx.serialization.json.Json
import se.synenia.media.reader.R
import se.synenia.media.reader.utils.serialization.defaultJson
import se.synenia.media.reader.web.InterceptWebViewClient
import se.synenia.media.reader.web.addDocumentStartJavaScript
import se.synenia.media.reader.web.addWebMessageListener
import se.synenia.media.reader.web.buildAllowedOrigins
import se.synenia.media.reader.web.removeWebMessageListener
import se.synenia.media.reader.web.model.UserConsent
import se.synenia.prenly.domain.advertising.model.InterstitialAd
import se.synenia.prenly.domain.advertising.model.InterstitialAdSlot
import se.synenia.prenly.domain.model.IssueIdentifier
import timber.log.Timber

/**
 * Turns off zoom and scrollbars and fits content to the view width. allowNavigation chooses
 * between InterceptWebViewClient, which consumes only move and scroll touches, and
 * DisabledNavigationWebViewClient, which consumes every touch.
 */
@SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
fun WebView.setupInterstitialView(allowNavigation: Boolean = true) =
    with(settings) {
        @SuppressLint("SetJavaScriptEnabled")
        javaScriptEnabled = true
        domStorageEnabled = true
        builtInZoomControls = false
        displayZoomControls = false
        loadWithOverviewMode = true
        setSupportZoom(false)
        useWideViewPort = true
        webChromeClient = WebChromeClient()
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        isScrollContainer = false
        setOnClickListener { }
        if (allowNavigation) {
            webViewClient = InterceptWebViewClient()
            // Swallow move and scroll gestures so taps still reach the page
            setOnTouchListener { _, event ->
                event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_SCROLL
            }
        } else {
            webViewClient = DisabledNavigationWebViewClient()
            // Swallow every touch
            setOnTouchListener { _, _ -> true }
        }
    }

/**
 * The page calls window.PrenlyAd.collapseAd(), which posts the message name through the object
 * named below. AdWebListener matches that exact string, so these three constants must stay in
 * agreement.
 */
private const val JS_ADS_COLLAPSE_SUPPORT =
    "window.PrenlyAd = { 'collapseAd': function() { window.PrenlyAdInterface.postMessage('collapseAd'); } };"
private const val JS_ADS_MESSAGE_OBJECT = "PrenlyAdInterface"
private const val JS_ADS_MESSAGE_NAME = "collapseAd"

@SuppressLint("RequiresFeature")
private fun ScriptHandler?.dismiss() {
    if (this == null) return
    try {
        remove()
    } catch (e: Exception) {
        Timber.e(e)
    }
}

/**
 * The previous consent script is removed first, so consent from an earlier load does not linger.
 * With null consent no new script is added, and later pages get no window.PrenlyUserConsent from
 * this call. Serialization runs on the IO dispatcher.
 */
private suspend fun WebView.applyUserConsent(allowedOrigins: Set<String>, userConsent: UserConsent?) {
    (getTag(R.id.wv_script_handler_user_consent) as? ScriptHandler).dismiss()
    userConsent?.let { consent ->
        val script = withContext(Dispatchers.IO) {
            "window.PrenlyUserConsent = ${jsonInstance.encodeToString(UserConsent.serializer(), consent)};"
        }
        addDocumentStartJavaScript(script, allowedOrigins).also { scriptHandler ->
            setTag(R.id.wv_script_handler_user_consent, scriptHandler)
        }
    }
}

private fun WebView.injectAdCollapseScript(listener: WebViewCompat.WebMessageListener, allowedOrigins: Set<String>) {
    addWebMessageListener(JS_ADS_MESSAGE_OBJECT, listener, allowedOrigins)
    (getTag(R.id.wv_script_handler_ad_collapse) as? ScriptHandler).dismiss()
    addDocumentStartJavaScript(JS_ADS_COLLAPSE_SUPPORT, allowedOrigins).also { scriptHandler ->
        setTag(R.id.wv_script_handler_ad_collapse, scriptHandler)
    }
}

private fun WebView.loadInterstitialAd(
    interstitialAd: InterstitialAd,
    baseUrl: String?,
    screenOrientation: Int = resources.configuration.orientation
) {
    // Uses the script for the current orientation and falls back to the other one. For example, in
    // landscape with only scriptPortrait set, the portrait script is loaded. If neither script
    // exists, nothing is loaded.
    val scriptText = when (screenOrientation) {
        Configuration.ORIENTATION_PORTRAIT ->
            interstitialAd.scriptPortrait ?: interstitialAd.scriptLandscape
        else ->
            interstitialAd.scriptLandscape ?: interstitialAd.scriptPortrait
    }
    if (scriptText == null) {
        Timber.d("No script for orientation $screenOrientation")
        return
    }
    loadDataWithBaseURL(
        baseUrl,
        scriptText.wrapScript(),
        "text/html",
        "UTF-8",
        null
    )
}

/**
 * Wraps the ad fragment in a full page whose viewport is fixed to the device width with user
 * scaling off and no body margin.
 */
private fun String.wrapScript() =
    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\"/><style>* {-webkit-box-sizing: border-box; -moz-box-sizing: border-box; box-sizing: border-box; } body { display: block; margin: 0; padding: 0; }</style></head><body>$this</body></html>"

suspend fun WebView.loadInterstitialAdWithConsent(
    publicationId: IssueIdentifier,
    adSlot: InterstitialAdSlot,
    adViewModel: InterstitialAdViewModel,
    screenOrientation: Int = resources.configuration.orientation
) {
    try {
        val (adData, consent) = adViewModel.adConsentDataFlow.first()

        // If the server URL is missing or could not be parsed, the origins fall back to "*", so
        // the listener and scripts apply to any origin.
        val allowedOrigins = adData?.url?.toUri()?.buildAllowedOrigins()
            ?: setOf("*")

        // The listener and scripts are registered before loadInterstitialAd, so they are in place
        // for the page it loads.
        injectAdCollapseScript(
            listener = AdWebListener(
                advertisingTag = adData?.host ?: "null",
                publicationId = publicationId,
                adSlot = adSlot,
                adViewModel = adViewModel
            ),
            allowedOrigins = allowedOrigins
        )
        applyUserConsent(allowedOrigins, consent)

        loadInterstitialAd(adSlot.ad, adData?.url, screenOrientation)
    } catch (e: Exception) {
        Timber.e(e)
    }
}

fun WebView.releaseInterstitialAd() {
    removeWebMessageListener(JS_ADS_MESSAGE_OBJECT)
}

/**
 * Compact output without class discriminators, so the consent object is embedded as a plain
 * JavaScript literal.
 */
private val jsonInstance = Json(Json.defaultJson) {
    prettyPrint = false
    classDiscriminatorMode = ClassDiscriminatorMode.NONE
}

/**
 * Receives the ad page's messages; a "collapseAd" message asks the view model to close the ad.
 */
class AdWebListener(
    private val advertisingTag: String,
    private val publicationId: IssueIdentifier,
    private val adSlot: InterstitialAdSlot,
    private val adViewModel: InterstitialAdViewModel,
) : WebViewCompat.WebMessageListener {
    override fun onPostMessage(
        view: WebView,
        message: WebMessageCompat,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: JavaScriptReplyProxy,
    ) {
        // Any other message is ignored. advertisingTag is used only for logging and is "null" when
        // the host is unknown.
        if (message.data == JS_ADS_MESSAGE_NAME) {
            Timber.d("Ad %s in %s asks to collapse", advertisingTag, sourceOrigin)
            adViewModel.collapseAd(publicationId, adSlot)
        }
    }
}
