package unnamed

import android.graphics.Typeface
import android.widget.TextView
import se.synenia.media.reader.base.ui.font.PrenlyFont

/** Sets the app's default font on the text view, bold when [bold]. */
fun applyDefaultIonFont(textView: TextView, bold: Boolean) {
    // Keeps the default font's family and applies the style; bold false gives NORMAL.
    textView.typeface = Typeface.create(PrenlyFont.getDefaultFont(textView.context), if (bold) Typeface.BOLD else Typeface.NORMAL)
}
