/*
 * Builds the app's theme and recolors the system status bar. The theme's colors come from the
 * top-bar color settings, plus fixed greys and a light Material color scheme, and its typography
 * comes from the default font resource. The colors are published through a static composition
 * local and through MaterialTheme, so content can read them through the MaterialTheme extension
 * property. That read works only inside the theme, because the local's default throws. A separate
 * composable sets the status bar color and picks light or dark icons from the color's luminance.
 */
package se.synenia.media.reader.ui.theme

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

import se.synenia.media.reader.config.topBarColorWithDefault
import se.synenia.media.reader.config.topBarTextColorWithDefault
import se.synenia.prenly.domain.model.TopBarColors

/**
 * There is no real default, so a read outside PrenlyTheme throws an IllegalStateException rather
 * than falling back to some colors.
 */
private val LocalColors: ProvidableCompositionLocal<PrenlyColors> =
    staticCompositionLocalOf { error("CompositionLocal LocalColors not present") }

/**
 * Theme that wraps [MaterialTheme] and provides the [PrenlyColors] instance
 * through [LocalColors] composition local.
 *
 * Defaults to light theme only.
 *
 * The color scheme handed to [MaterialTheme] is taken from [PrenlyColors.material].
 */
@Composable
fun PrenlyTheme(
    colors: TopBarColors = TopBarColors(),
    content: @Composable () -> Unit
) {
    val context = LocalContext.current

    // Rebuilt only when colors is not equal to the previous value, so an unchanged configuration
    // keeps the same color object across recompositions.
    val colorScheme = remember(colors) {
        buildLightColorScheme(context, colors)
    }

    // Keyed on the context, so the font resources are parsed once per context rather than on every
    // recomposition.
    val typography = remember(context) {
        buildTypography(buildDefaultFontFamily(context))
    }

    CompositionLocalProvider(
        LocalColors provides colorScheme
    ) {
        MaterialTheme(
            colorScheme = colorScheme.material,
            typography = typography,
            content = content,
        )
    }
}

@Composable
fun UpdateStatusBarColor(statusBarColor: Color) {
    val context = LocalContext.current
    // When the context is not itself an Activity, such as a wrapped context, there is no window
    // and the composable returns without doing anything.
    val activity = context as? Activity
    val window = activity?.window ?: return
    val view = LocalView.current

    // Runs again only when the color changes, not on every recomposition.
    LaunchedEffect(statusBarColor) {
        // A luminance above one half counts as a light bar that needs dark icons; for example,
        // white has luminance 1.0 and sets the light appearance to true.
        val statusBarIsLight = statusBarColor.luminance() > 0.5f
        // The window's status bar color is only drawn with this flag set and translucent status
        // cleared, so both steps must come before the color is assigned.
        window.addFlags(
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        @Suppress("DEPRECATION")
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        @Suppress("DEPRECATION")
        window.statusBarColor = statusBarColor.toArgb()
        WindowCompat.getInsetsController(window, view).apply {
            isAppearanceLightStatusBars = statusBarIsLight
        }
    }
}

/**
 * The two top-bar colors fill the first slots, with defaults applied when they are unset. The
 * greys and the Material scheme fill the remaining constructor slots by position, so their order
 * must match the constructor.
 */
private fun buildLightColorScheme(context: Context, topBarColors: TopBarColors) = PrenlyColors(
    Color(topBarColors.topBarBackgroundColor.topBarColorWithDefault().resolveColor(context)),
    Color(topBarColors.topBarTextColor.topBarTextColorWithDefault().resolveColor(context)),

    Color(0xFF666666),
    Color(0xFF000000),
    Color(0xFF404040),
    Color(0xFF797979),
    lightColorScheme(
        primary = Color(0xFF2376D8),
        secondary = Color(0xFF0D9184),
        tertiary = Color(0xFF648FDF),
    ),
)

/**
 * The receiver only scopes the accessor as MaterialTheme.prenlyColors. It reads the composition
 * local, so it must be called inside PrenlyTheme.
 */
@Suppress("UnusedReceiverParameter")
val MaterialTheme.prenlyColors: PrenlyColors
    @Composable
    @ReadOnlyComposable
    get() = LocalColors.current
