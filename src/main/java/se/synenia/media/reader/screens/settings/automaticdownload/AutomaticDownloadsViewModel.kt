/*
 * Holds the automatic downloads screen state. It starts as Loading, then loads the stored titles
 * and choices from AutomaticDownloadsStorage on the IO dispatcher. After that it applies each
 * AutomaticDownloadsAction as an atomic update of the Loaded state. Check and disable actions only
 * change the state in memory. Nothing is written until Save, which stores the state as it is at
 * that moment.
 */
package se.synenia.media.reader.screens.settings.automaticdownload

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsAction
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsState

class AutomaticDownloadsViewModel(private val storage: AutomaticDownloadsStorage) : ViewModel() {
    private val _state = MutableStateFlow<AutomaticDownloadsState>(AutomaticDownloadsState.Loading)
    val state: StateFlow<AutomaticDownloadsState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // This assigns the state instead of updating it. Nothing can be lost this way, because
            // actions are ignored while the state is Loading.
            _state.value = withContext(Dispatchers.IO) { storage.load() }
        }
    }

    /** Actions before the stored choices are loaded change nothing. */
    fun sendAction(action: AutomaticDownloadsAction) {
        // update may run this function again if the state changed at the same time, so Save can
        // store more than once, each time with the newer state. For example, CheckTitle(1, true)
        // on [A unchecked, B unchecked] gives [A unchecked, B checked].
        _state.update { state ->
            if (state !is AutomaticDownloadsState.Loaded) return@update state
            when (action) {
                AutomaticDownloadsAction.Save -> state.also(storage::save)
                // Unchecks every title but keeps the mobile data choice, and nothing is stored
                // until Save.
                AutomaticDownloadsAction.Disable -> state.copy(titles = state.titles.map { it.copy(isChecked = false) })
                is AutomaticDownloadsAction.CheckSilentPushMobileData -> state.copy(mobileDataAllowed = action.isChecked)
                is AutomaticDownloadsAction.CheckTitle -> state.copy(titles = state.titles.mapIndexed { index, title ->
                    if (index == action.position) title.copy(isChecked = action.isChecked) else title
                })
            }
        }
    }
}
