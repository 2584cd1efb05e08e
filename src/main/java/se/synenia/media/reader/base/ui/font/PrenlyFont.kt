package se.synenia.media.reader.base.ui.font

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import se.synenia.media.reader.base.R

/**
 * A font lookup that yields null falls back to Typeface.DEFAULT, so callers never handle null.
 */
object PrenlyFont {
    /** The app's overall default font, or the system default when it cannot be loaded. */
    @JvmStatic
    fun getDefaultFont(context: Context): Typeface =
        ResourcesCompat.getFont(context, R.font.font_overall_default) ?: Typeface.DEFAULT
}
