package se.synenia.media.reader.model

import android.graphics.Typeface

/** A snapshot of the reader text settings; lineWidth is a fraction of the page width. */
data class ReaderSettingsValues(
    val textSizeFactor: Float,
    val lineSpacing: Float,
    val lineWidth: Float,
    val displayMode: DisplayMode,
    val ttsEnabled: Boolean,
    val typeface: Typeface?,
)
