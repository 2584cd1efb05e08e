package se.synenia.media.reader.config

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import se.synenia.media.reader.base.R

/**
 * A colour string from the configuration, resolved to the colour resource when it is missing or
 * does not parse.
 */
class ColorStringValueWithDefaultColorResource(
    private val value: String?,
    @ColorRes private val defaultColor: Int,
) {
    /**
     * Color.parseColor throws on a bad string, for example "#12"; that case and null both give the
     * resource colour. "#FF0000" gives opaque red.
     */
    @ColorInt
    fun resolveColor(context: Context): Int =
        value?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            ?: ContextCompat.getColor(context, defaultColor)
}

/**
 * A null receiver gives the top bar resource colour.
 */
fun String?.topBarColorWithDefault() =
    ColorStringValueWithDefaultColorResource(this, R.color.top_bar_background)

fun String?.topBarTextColorWithDefault() =
    ColorStringValueWithDefaultColorResource(this, R.color.top_bar_text)
