package se.synenia.media.reader.replica.interstitials

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** Keeps the WebView on its page: every navigation is refused. */
class DisabledNavigationWebViewClient : WebViewClient() {
    /**
     * Both overloads return true, meaning the WebView loads nothing. Older WebViews call only this
     * one.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?) = true

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?) = true
}
