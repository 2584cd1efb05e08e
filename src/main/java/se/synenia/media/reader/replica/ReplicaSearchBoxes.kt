/*
 * Parcelable record of search hit boxes on one page of a title's issue spread.
 */
package se.synenia.media.reader.replica

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.archive.ReplicaPageBox

@Parcelize
data class ReplicaSearchBoxes(
		val titleId: Int = 0,
		val issueId: String? = null,
		val spreadId: Int = 0,
		val pageNumber: Int = 0,
		val searchBoxes: List<ReplicaPageBox> = emptyList(),
) : Parcelable {

	/**
	 * Builds a new IssueIdentifier from titleId and issueId on each read.
	 */
	val issueIdentifier get() = IssueIdentifier(titleId, issueId)
}
