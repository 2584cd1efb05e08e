/*
 * Turns a font resource into a Compose FontFamily and builds a Material 3 Typography on top of it.
 * A resource is either a single font file, loaded as one typeface, or a font-family XML file. The
 * XML is walked with a pull parser, and each font element becomes a Font with the weight and style
 * read from its attributes. buildFontFamily tries the requested id, then the default id, then a
 * given fallback family, logging each failure, so callers get a family even when both resources
 * fail to load.
 */
package se.synenia.media.reader.ui.theme

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.util.TypedValue
import android.util.Xml
import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.Typeface
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import org.xmlpull.v1.XmlPullParser

import se.synenia.media.reader.base.R
import timber.log.Timber

import androidx.core.R as CoreR

/**
 * Element names are matched exactly, without a namespace.
 */
private const val XML_TAG_FONT = "font"

private const val XML_TAG_FONT_FAMILY = "font-family"

/**
 * The first attempt is always R.font.font_overall_default. defaultFontFamilyId is tried only if
 * that fails, and fallbackFontFamily only if both fail.
 */
fun buildDefaultFontFamily(
    context: Context,
    defaultFontFamilyId: Int = R.font.font_lato,
    fallbackFontFamily: FontFamily = FontFamily.Default
): FontFamily = buildFontFamily(context = context, R.font.font_overall_default, defaultFontFamilyId, fallbackFontFamily)

fun buildFontFamily(
    context: Context,
    fontFamilyId: Int,
    defaultFontFamilyId: Int = R.font.font_lato,
    fallbackFontFamily: FontFamily = FontFamily.Default
): FontFamily = parseFontFamily(context, fontFamilyId)
    .recoverCatching {
        // Runs only if the requested id failed. An error here is rethrown, so getOrDefault returns
        // the fallback. For example, a missing requested id with a readable default gives the
        // default family, and two failures give fallbackFontFamily.
        Timber.w(it, "Font family %d could not be read, trying the default", fontFamilyId)
        parseFontFamily(context, defaultFontFamilyId)
            .onFailure { Timber.w(it, "Default font family %d could not be read", defaultFontFamilyId) }
            .getOrThrow()
    }
    .getOrDefault(fallbackFontFamily)

/**
 * Every style uses the same family and differs only in weight, size, line height and letter
 * spacing. Titles are bold, headlines and labels are medium, and display and body styles are
 * normal.
 */
internal fun buildTypography(fontFamily: FontFamily): Typography {
    val standardWeight = FontWeight.Normal
    val mediumWeight = FontWeight.Medium
    val bodyBoldWeight = FontWeight.Bold
    val bodyRegularWeight = FontWeight.Normal
    val bodyMediumWeight = FontWeight.Medium

    return Typography(
        displayLarge = TextStyle(fontWeight = standardWeight, letterSpacing = (-0.25).sp, fontSize = 57.sp, lineHeight = 64.sp, fontFamily = fontFamily),
        displayMedium = TextStyle(fontWeight = standardWeight, letterSpacing = 0.sp, fontSize = 45.sp, lineHeight = 52.sp, fontFamily = fontFamily),
        displaySmall = TextStyle(fontWeight = standardWeight, letterSpacing = 0.sp, fontSize = 36.sp, lineHeight = 44.sp, fontFamily = fontFamily),
        headlineLarge = TextStyle(fontWeight = mediumWeight, letterSpacing = 0.sp, fontSize = 32.sp, lineHeight = 40.sp, fontFamily = fontFamily),
        headlineMedium = TextStyle(fontWeight = mediumWeight, letterSpacing = 0.15.sp, fontSize = 28.sp, lineHeight = 36.sp, fontFamily = fontFamily),
        headlineSmall = TextStyle(fontWeight = mediumWeight, letterSpacing = 0.sp, fontSize = 24.sp, lineHeight = 32.sp, fontFamily = fontFamily),
        titleLarge = TextStyle(fontWeight = bodyBoldWeight, letterSpacing = 0.sp, fontSize = 22.sp, lineHeight = 28.sp, fontFamily = fontFamily),
        titleMedium = TextStyle(fontWeight = bodyBoldWeight, letterSpacing = 0.15.sp, fontSize = 16.sp, lineHeight = 24.sp, fontFamily = fontFamily),
        titleSmall = TextStyle(fontWeight = bodyBoldWeight, letterSpacing = 0.1.sp, fontSize = 14.sp, lineHeight = 20.sp, fontFamily = fontFamily),
        bodyLarge = TextStyle(fontWeight = bodyRegularWeight, letterSpacing = 0.5.sp, fontSize = 16.sp, lineHeight = 24.sp, fontFamily = fontFamily),
        bodyMedium = TextStyle(fontWeight = bodyRegularWeight, letterSpacing = 0.25.sp, fontSize = 14.sp, lineHeight = 20.sp, fontFamily = fontFamily),
        bodySmall = TextStyle(fontWeight = bodyRegularWeight, letterSpacing = 0.4.sp, fontSize = 12.sp, lineHeight = 16.sp, fontFamily = fontFamily),
        labelLarge = TextStyle(fontWeight = bodyMediumWeight, letterSpacing = 0.1.sp, fontSize = 14.sp, lineHeight = 20.sp, fontFamily = fontFamily),
        labelMedium = TextStyle(fontWeight = bodyMediumWeight, letterSpacing = 0.5.sp, fontSize = 12.sp, lineHeight = 16.sp, fontFamily = fontFamily),
        labelSmall = TextStyle(fontWeight = bodyMediumWeight, letterSpacing = 0.5.sp, fontSize = 11.sp, lineHeight = 16.sp, fontFamily = fontFamily)
    )
}

/**
 * Reads the attributes of the font element the parser is on, without advancing it. The
 * app-namespace attribute is preferred over the android-namespace one for the font, weight and
 * style.
 */
private fun parseFont(parser: XmlResourceParser, res: Resources): Font? {
    val array: TypedArray = res.obtainAttributes(
        Xml.asAttributeSet(parser),
        CoreR.styleable.FontFamilyFont
    )
    // An entry with neither font attribute yields null, and the caller skips it, so one bad entry
    // does not fail the whole family.
    var index: Int = if (array.hasValue(CoreR.styleable.FontFamilyFont_font)) {
        CoreR.styleable.FontFamilyFont_font
    } else if (array.hasValue(CoreR.styleable.FontFamilyFont_android_font)) {
        CoreR.styleable.FontFamilyFont_android_font
    } else {
        Timber.w("Font entry without a font resource")
        array.recycle()
        return null
    }
    val resourceId: Int = array.getResourceId(index, 0)
    index = if (array.hasValue(CoreR.styleable.FontFamilyFont_fontWeight)) {
        CoreR.styleable.FontFamilyFont_fontWeight
    } else {
        CoreR.styleable.FontFamilyFont_android_fontWeight
    }
    // A missing weight attribute falls back to the weight of FontWeight.Normal.
    val weight: FontWeight = FontWeight(
        array.getInt(
            index,
            FontWeight.Normal.weight
        )
    )
    index = if (array.hasValue(CoreR.styleable.FontFamilyFont_fontStyle)) {
        CoreR.styleable.FontFamilyFont_fontStyle
    } else {
        CoreR.styleable.FontFamilyFont_android_fontStyle
    }
    // Only a stored value of 1 gives style 1 (italic). Any other value, including a missing
    // attribute read as 0, gives style 0 (normal).
    val slant = FontStyle(
        1.takeIf { array.getInt(index, 0) == 1 }
            ?: 0
    )
    val font = Font(resId = resourceId, weight = weight, style = slant)
    // The TypedArray is recycled on both return paths, including the early null return.
    array.recycle()
    return font
}

/**
 * Any exception raised here becomes a failed Result: a missing resource, a null typeface, a parse
 * error or an empty family. This lets buildFontFamily move on to the next candidate.
 */
private fun parseFontFamily(context: Context, fontFamilyId: Int): Result<FontFamily> = runCatching {
    val value = TypedValue()
    // Passing true resolves resource references, so the value holds the final file path of the
    // resource.
    context.resources.getValue(fontFamilyId, value, true)
    val path = value.coerceToString()
    // Only a path ending in .xml is parsed as a font family; anything else, or a null path, is
    // loaded as a single font.
    if (path == null || !path.endsWith(".xml")) {
        // Not a font-family XML: load the resource directly as a single typeface.
        val typeface = ResourcesCompat.getFont(context, fontFamilyId)!!
        return@runCatching FontFamily(Typeface(typeface))
    }
    // The parser is closed by use, even if parsing throws.
    val fonts = context.resources.getXml(fontFamilyId).use { parseXmlFontFamily(context, it) }
    Timber.d("Font family %d has %d fonts", fontFamilyId, fonts.size)
    // A family with no usable font entries is turned into a failure, so the fallback chain handles
    // it.
    if (fonts.isEmpty()) {
        throw RuntimeException("The provided XML file doesn't have any fonts")
    }
    FontFamily(fonts)
}

private fun parseXmlFontFamily(context: Context, xmlParser: XmlResourceParser): List<Font> {
    // Skips the XML prolog until the first start tag, or until the end of an empty document.
    while (xmlParser.eventType != XmlPullParser.END_DOCUMENT && xmlParser.eventType != XmlPullParser.START_TAG) {
        xmlParser.next()
    }
    val fonts: MutableList<Font> = mutableListOf()

    // Only a font-family root is read. Any other root yields an empty list, which the caller
    // treats as a failure.
    if (xmlParser.eventType == XmlPullParser.START_TAG && xmlParser.name == XML_TAG_FONT_FAMILY) {
        // Walks every remaining event to the end of the document, so font elements at any depth
        // are collected in document order.
        while (xmlParser.eventType != XmlPullParser.END_DOCUMENT) {
            if (xmlParser.eventType == XmlPullParser.START_TAG && xmlParser.name == XML_TAG_FONT) {
                val resources = context.resources
                parseFont(xmlParser, resources)
                    ?.let { fonts.add(it) }
            }
            // Always advances one event, because parseFont reads attributes without moving the
            // parser.
            xmlParser.next()
        }
    } else {
        Timber.w("Font XML without a font-family root")
    }

    return fonts
}
