package se.synenia.media.reader.replica.screens.state

import android.content.Context
import android.content.res.Configuration
import se.synenia.media.reader.replica.screens.PublicationData
import se.synenia.prenly.domain.model.IssueIdentifier

/** How replica pages are laid out: one page at a time, or spreads of two. */
enum class ReplicaScreenMode { SINGLE, SPREAD }

/** Spreads in landscape, single pages in portrait. */
fun Context.getReplicaScreenMode(): ReplicaScreenMode =
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ReplicaScreenMode.SPREAD
    else ReplicaScreenMode.SINGLE

/**
 * Keyed by publication id.
 */
data class ReplicaData(val publicationsData: Map<IssueIdentifier, PublicationData>)

sealed interface ReplicaScreenState {
    /**
     * Held until the publication files have been read.
     */
    data object Loading : ReplicaScreenState

    data class Loaded(val data: ReplicaData) : ReplicaScreenState
}
