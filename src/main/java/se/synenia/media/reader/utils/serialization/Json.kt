package se.synenia.media.reader.utils.serialization

import kotlinx.serialization.json.Json

private val DefaultJson = Json {
    ignoreUnknownKeys = true
    // Null properties are left out when encoding, and absent nullable fields decode as null.
    explicitNulls = false
}

/** The app's JSON settings: unknown keys are skipped and nulls left out. */
val Json.Default.defaultJson: Json
    get() = DefaultJson
