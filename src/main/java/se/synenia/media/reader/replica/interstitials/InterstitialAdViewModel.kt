package se.synenia.media.reader.replica.interstitials

/**
 * Yields null both for a null receiver and when HostAndUrl construction throws, so bad input never
 * propagates.
 */
private fun String?.toHostAndUrl(): HostAndUrl? =
    runCatching {
        this?.let { HostAndUrl(it) }
    }.getOrNull()
