package se.synenia.media.reader.screens.settings.automaticdownload.state

/**
 * Every action except Save changes the state in memory only.
 */
sealed interface AutomaticDownloadsAction {
    /** Stores the current choices. */
    data object Save : AutomaticDownloadsAction

    /** Turns automatic downloads off: no title is checked. */
    data object Disable : AutomaticDownloadsAction

    /**
     * Sets whether mobile data may be used, kept in memory until Save.
     */
    data class CheckSilentPushMobileData(val isChecked: Boolean) : AutomaticDownloadsAction

    /** Checks the title at [position] of the loaded list. */
    data class CheckTitle(val position: Int, val isChecked: Boolean) : AutomaticDownloadsAction
}
