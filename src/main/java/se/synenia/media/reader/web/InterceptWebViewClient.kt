/*
 * Funnels both WebView navigation callbacks into interceptLoad, which passes each URI to
 * openAppOrBrowser instead of loading it in the view.
 */
package se.synenia.media.reader.web

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient that intercepts every URL load,
 * using [openAppOrBrowser] to open it.
 */
open class InterceptWebViewClient : WebViewClient() {
    open fun interceptLoad(
            view: WebView,
            uri: Uri?,
            headers: Map<String, String>? = null
    ): Boolean {
        // A null URI returns false, leaving the load to the WebView.
        if (uri == null) {
            return false
        }
        openAppOrBrowser(view.context, uri, headers)
        // True tells the WebView the load was handled, so it does not load the URL itself.
        return true
    }

    /**
     * The string overload has no request headers, so headers stays null.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?) =
            interceptLoad(view, url?.let { Uri.parse(it) })

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?) =
            interceptLoad(view, request?.url, request?.requestHeaders)
}
