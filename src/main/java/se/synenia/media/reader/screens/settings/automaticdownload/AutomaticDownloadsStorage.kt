package se.synenia.media.reader.screens.settings.automaticdownload

import android.content.Context
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadTitle
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsState

/**
 * The app's stored titles and the automatic download choices, in the shared preferences file
 * [PREFS_NAME]: [KEY_TITLES] is a JSON list of {"id", "name"} written when the titles are
 * fetched, [KEY_SELECTED_TITLES] the ids downloaded automatically and [KEY_MOBILE_DATA] whether
 * mobile data may be used.
 */
class AutomaticDownloadsStorage(context: Context) {
    /**
     * The key names are stored on the device, so renaming one loses the choices saved under it.
     */
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @Serializable
    private class StoredTitle(val id: String, val name: String)

    fun load(): AutomaticDownloadsState.Loaded {
        // The set returned by getStringSet must not be modified. It is only read here.
        val selected = prefs.getStringSet(KEY_SELECTED_TITLES, emptySet()).orEmpty()
        // A missing key gives no titles. Unknown fields in stored entries are ignored, but
        // malformed JSON throws.
        val titles = prefs.getString(KEY_TITLES, null)
            ?.let { json.decodeFromString(ListSerializer(StoredTitle.serializer()), it) }
            .orEmpty()
            .map { AutomaticDownloadTitle(it.id, it.name, it.id in selected) }
        return AutomaticDownloadsState.Loaded(titles, prefs.getBoolean(KEY_MOBILE_DATA, false))
    }

    fun save(state: AutomaticDownloadsState.Loaded) {
        // Only the choices are written, never the titles. apply writes in the background.
        prefs.edit()
            .putStringSet(KEY_SELECTED_TITLES, state.titles.filter { it.isChecked }.map { it.id }.toSet())
            .putBoolean(KEY_MOBILE_DATA, state.mobileDataAllowed)
            .apply()
    }

    companion object {
        const val PREFS_NAME = "automatic_downloads"
        const val KEY_TITLES = "titles"
        const val KEY_SELECTED_TITLES = "selected_titles"
        const val KEY_MOBILE_DATA = "mobile_data"
        private val json = Json { ignoreUnknownKeys = true }
    }
}
