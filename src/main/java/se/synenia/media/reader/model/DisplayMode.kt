package se.synenia.media.reader.model

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import se.synenia.media.reader.R

/**
 * The reader's colour modes; [index] is the stored value, [buttonId] the mode's button in the
 * reader settings and [nameRef] its name. Each mode has one colour resource per [ColorType], in
 * that order.
 */
enum class DisplayMode(
    val index: Int,
    @IdRes val buttonId: Int,
    @StringRes val nameRef: Int,
    @ColorRes private val colors: IntArray,
) {
    /**
     * Each array must list colours in ColorType's declaration order, because getColor indexes them
     * by ordinal. A reordered array swaps colours, and a short one throws. The index values are
     * stored, so changing one remaps saved settings.
     */
    NORMAL(0, R.id.display_mode_white, R.string.display_mode_white, intArrayOf(
        R.color.display_normal_accent, R.color.display_normal_background, R.color.display_normal_foreground,
        R.color.display_normal_bar_background, R.color.display_normal_dialog_background,
        R.color.display_normal_accent_complementary,
    )),
    INVERTED(1, R.id.display_mode_inverted, R.string.display_mode_inverted, intArrayOf(
        R.color.display_inverted_accent, R.color.display_inverted_background, R.color.display_inverted_foreground,
        R.color.display_inverted_bar_background, R.color.display_inverted_dialog_background,
        R.color.display_inverted_accent_complementary,
    )),
    SEPIA(2, R.id.display_mode_sepia, R.string.display_mode_sepia, intArrayOf(
        R.color.display_sepia_accent, R.color.display_sepia_background, R.color.display_sepia_foreground,
        R.color.display_sepia_bar_background, R.color.display_sepia_dialog_background,
        R.color.display_sepia_accent_complementary,
    ));

    /**
     * An unknown stored value, for example 3, gives null rather than a default.
     */
    companion object {
        /** The mode stored under [index], or null when no mode has it. */
        @JvmStatic
        fun fromIndex(index: Int): DisplayMode? = entries.firstOrNull { it.index == index }

        /**
         * Null for any id that is not one of the modes' buttons.
         */
        @JvmStatic
        fun fromButtonId(@IdRes buttonId: Int): DisplayMode? = entries.firstOrNull { it.buttonId == buttonId }
    }

    /**
     * Resolved through the context, so resource qualifiers such as night mode apply.
     */
    @ColorInt
    fun getColor(type: ColorType, context: Context): Int = ContextCompat.getColor(context, colors[type.ordinal])

    /**
     * The ordinal indexes every mode's colour array, so a new type needs a colour at the same
     * position in each mode.
     */
    @Suppress("EnumEntryName")
    enum class ColorType {
        accentColor,
        backgroundColor,
        foregroundColor,
        barBackgroundColor,
        dialogBackgroundColor,
        accentComplementaryColor,
    }
}
