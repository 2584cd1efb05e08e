/*
 * Reads the font index from Preferences, takes that entry of the font_article_ids typed array, and
 * loads it as a Typeface with the application context from Koin.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import org.koin.core.context.GlobalContext
import se.synenia.media.reader.R

object ArticleFonts {
    /** The article font chosen in the reader settings (R.array.font_article_ids). */
    @JvmStatic
    fun getCurrentTypeface(): Typeface? {
        val context: Context = GlobalContext.get().get()
        val ids = context.resources.obtainTypedArray(R.array.font_article_ids)
        try {
            val id = ids.getResourceId(Preferences.fontIndex, 0)
            // An entry with no resource id gives 0, and then the result is null.
            return if (id == 0) null else ResourcesCompat.getFont(context, id)
        } finally {
            ids.recycle()
        }
    }
}
