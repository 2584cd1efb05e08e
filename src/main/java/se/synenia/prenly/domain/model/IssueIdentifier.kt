package se.synenia.prenly.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/** One issue (publication) of a title. */
@Parcelize
@Serializable
data class IssueIdentifier(val titleId: Long, val issueId: Long) : Parcelable
