package se.synenia.media.reader.model

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import se.synenia.media.reader.R

/**
 * The reader's colour modes; [index] is the stored value. Each mode has one colour resource per
 * [ColorType], in that order.
 */
enum class DisplayMode(val index: Int, @ColorRes private val colors: IntArray) {
    NORMAL(0, intArrayOf(
        R.color.display_normal_accent, R.color.display_normal_background, R.color.display_normal_foreground,
        R.color.display_normal_bar_background, R.color.display_normal_dialog_background,
        R.color.display_normal_accent_complementary,
    )),
    INVERTED(1, intArrayOf(
        R.color.display_inverted_accent, R.color.display_inverted_background, R.color.display_inverted_foreground,
        R.color.display_inverted_bar_background, R.color.display_inverted_dialog_background,
        R.color.display_inverted_accent_complementary,
    )),
    SEPIA(2, intArrayOf(
        R.color.display_sepia_accent, R.color.display_sepia_background, R.color.display_sepia_foreground,
        R.color.display_sepia_bar_background, R.color.display_sepia_dialog_background,
        R.color.display_sepia_accent_complementary,
    ));

    @ColorInt
    fun getColor(type: ColorType, context: Context): Int = ContextCompat.getColor(context, colors[type.ordinal])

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
