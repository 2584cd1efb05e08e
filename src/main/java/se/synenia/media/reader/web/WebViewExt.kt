package se.synenia.media.reader.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.webkit.WebView
import androidx.webkit.ScriptHandler
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import timber.log.Timber

/** Whether this device's WebView has the feature; a missing WebView has none. */
private fun supports(feature: String) = runCatching { WebViewFeature.isFeatureSupported(feature) }.getOrDefault(false)

/** Runs [script] at the start of every page from [allowedOrigins]; null where the WebView cannot. */
fun WebView.addDocumentStartJavaScript(script: String, allowedOrigins: Set<String>): ScriptHandler? =
    if (supports(WebViewFeature.DOCUMENT_START_SCRIPT)) {
        WebViewCompat.addDocumentStartJavaScript(this, script, allowedOrigins)
    } else {
        Timber.w("WebView without document start scripts")
        // Callers get null and must cope with pages loading without the script.
        null
    }

/** Exposes [name] to pages from [allowedOrigins], posting to [listener], where the WebView can. */
fun WebView.addWebMessageListener(name: String, listener: WebViewCompat.WebMessageListener, allowedOrigins: Set<String>) {
    if (supports(WebViewFeature.WEB_MESSAGE_LISTENER)) {
        WebViewCompat.addWebMessageListener(this, name, allowedOrigins, listener)
    } else {
        Timber.w("WebView without web message listeners")
    }
}

fun WebView.removeWebMessageListener(name: String) {
    // Without the feature no listener could have been added, so there is nothing to remove.
    if (supports(WebViewFeature.WEB_MESSAGE_LISTENER)) WebViewCompat.removeWebMessageListener(this, name)
}

/** The origin of this URL ("https://ads.example.com" or with its port); null without scheme or host. */
fun Uri.buildAllowedOrigins(): Set<String>? {
    val scheme = scheme ?: return null
    val host = host ?: return null
    return setOf(if (port == -1) "$scheme://$host" else "$scheme://$host:$port")
}

/** Opens the link in the app that handles it, or the browser, with the request's headers. */
fun openAppOrBrowser(context: Context, uri: Uri, headers: Map<String, String>?) {
    // NEW_TASK lets a context that is not an Activity start the activity.
    val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (!headers.isNullOrEmpty()) {
        // Browsers that honour EXTRA_HEADERS send these with the request; others ignore them.
        intent.putExtra(Browser.EXTRA_HEADERS, Bundle().apply { headers.forEach { (key, value) -> putString(key, value) } })
    }
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Timber.w(e, "Nothing opens %s", uri)
    }
}
