package se.synenia.media.reader.replica.interstitials

import java.net.URI

/** An ad server URL and its host; a URL without a host is refused. */
data class HostAndUrl(val url: String) {
    /**
     * "/ads" or "mailto:x" has no host and throws. A malformed URL throws from URI first.
     */
    val host: String = requireNotNull(URI(url).host) { "No host in $url" }
}
