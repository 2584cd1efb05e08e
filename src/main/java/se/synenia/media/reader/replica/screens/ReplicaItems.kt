package se.synenia.media.reader.replica.screens

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.media.reader.replica.screens.state.ReplicaScreenMode
import se.synenia.prenly.domain.advertising.model.InterstitialAdSlot
import se.synenia.prenly.domain.model.IssueIdentifier

/** One item of a replica publication, as the reader pages through it. */
@Serializable
sealed interface ReplicaItem {
    /**
     * Only the first item with a given id is found, so ids should be unique within a mode's list.
     */
    val id: Long
}

/**
 * "pages" and "interstitial" are the type names in stored JSON. Renaming them stops existing files
 * from decoding.
 */
@Serializable
@SerialName("pages")
data class PagesItem(override val id: Long, val pages: List<Int>) : ReplicaItem

@Serializable
@SerialName("interstitial")
data class InterstitialItem(override val id: Long, val adSlot: InterstitialAdSlot) : ReplicaItem

/** A stored publication: its items for each screen mode. */
@Serializable
data class PublicationData(val id: IssueIdentifier, val replicaItems: Map<ReplicaScreenMode, List<ReplicaItem>>) {
    /**
     * Null when the mode has no list or no item has that id.
     */
    fun findReplicaItemById(mode: ReplicaScreenMode, id: Long): ReplicaItem? =
        replicaItems[mode]?.firstOrNull { it.id == id }
}
