/*
 * The screen state is Loading until storage is read. It is then Loaded: the titles in stored
 * order, each with its checked flag, plus the mobile data choice.
 */
package se.synenia.media.reader.screens.settings.automaticdownload.state

data class AutomaticDownloadTitle(val id: String, val name: String, val isChecked: Boolean)

sealed interface AutomaticDownloadsState {
    data object Loading : AutomaticDownloadsState

    data class Loaded(
        val titles: List<AutomaticDownloadTitle>,
        val mobileDataAllowed: Boolean,
    ) : AutomaticDownloadsState {
        /** How many titles are downloaded automatically. */
        val subscriptionsCount: Int get() = titles.count { it.isChecked }
    }
}
