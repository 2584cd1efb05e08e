/*
 * Turns the repository's Rx observable into a StateFlow that holds default TopBarColors until the
 * repository's first emission, and then each stored colour pair.
 */
package se.synenia.media.reader.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.stateIn
import se.synenia.prenly.domain.model.TopBarColors
import unnamed.ConfigurationRepository

/** The configured top bar colours, for the screens that draw a top bar. */
class ThemeViewModel(repository: ConfigurationRepository) : ViewModel() {
    val topBarColors: StateFlow<TopBarColors> = callbackFlow {
        val subscription = repository.configurationFlow.subscribe({ trySend(it) }, { close(it) })
        // The Rx subscription is disposed when collection stops, which with Eagerly sharing is
        // when viewModelScope is cancelled.
        awaitClose { subscription.dispose() }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, TopBarColors())
}
