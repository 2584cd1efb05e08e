package se.synenia.media.reader.event

import se.synenia.media.reader.model.ReaderSettingsValues

/** Posted on the EventBus when a reader text setting changes. */
data class ReaderTextSettingsChangedEvent(val values: ReaderSettingsValues)
