package se.synenia.media.reader.web.model

import kotlinx.serialization.Serializable

/** The user's advertising consent as the consent platform reports it (IAB TCF). */
@Serializable
data class UserConsent(val gdprApplies: Boolean, val tcString: String)
