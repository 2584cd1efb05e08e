package se.synenia.media.reader.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** The app's colours: the configured top bar, fixed text colours and the Material scheme. */
@Immutable
data class PrenlyColors(
    val topBarBackground: Color,
    val topBarText: Color,
    val textSecondary: Color,
    val textPrimary: Color,
    val textTertiary: Color,
    val textDisabled: Color,
    val material: ColorScheme,
)
