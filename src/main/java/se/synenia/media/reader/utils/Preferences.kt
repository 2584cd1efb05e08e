package se.synenia.media.reader.utils

import android.content.SharedPreferences
import android.preference.PreferenceManager
import org.koin.core.context.GlobalContext

/**
 * The app's settings in the default shared preferences.
 */
object Preferences {
    private const val KEY_AUTO_DELETE_DAYS = "auto_delete_days"
    /**
     * Defaults to 0, the first entry of R.array.font_article_ids.
     */
    private const val KEY_FONT_INDEX = "font_index"

    /**
     * Fetched through Koin's Context on every access; apply() updates memory at once and writes to
     * disk later.
     */
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(GlobalContext.get().get())

    /** Days a downloaded issue is kept; -1 means automatic delete is off. */
    @JvmStatic
    var autoDeleteDays: Int
        get() = prefs.getInt(KEY_AUTO_DELETE_DAYS, -1)
        set(value) = prefs.edit().putInt(KEY_AUTO_DELETE_DAYS, value).apply()

    /** Position of the article font in R.array.font_article_ids. */
    @JvmStatic
    var fontIndex: Int
        get() = prefs.getInt(KEY_FONT_INDEX, 0)
        set(value) = prefs.edit().putInt(KEY_FONT_INDEX, value).apply()
}
