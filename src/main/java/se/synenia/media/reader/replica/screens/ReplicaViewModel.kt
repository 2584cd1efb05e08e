/*
 * Reads every .json file in publicationsDir once, on the IO dispatcher, and decodes each into
 * PublicationData with the app's shared Json settings. The result is exposed as a map keyed by
 * issue id. The state starts as Loading and becomes Loaded only after every file is read. A folder
 * that is missing or cannot be listed gives Loaded with an empty map, because listFiles returns
 * null and orEmpty turns it into an empty list.
 */
package se.synenia.media.reader.replica.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import se.synenia.media.reader.replica.screens.state.ReplicaData
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState
import se.synenia.media.reader.utils.serialization.defaultJson
import java.io.File

/** The replica reader's publications, loaded from the downloaded ones (one JSON file each). */
class ReplicaViewModel(private val publicationsDir: File) : ViewModel() {
    private val _state = MutableStateFlow<ReplicaScreenState>(ReplicaScreenState.Loading)
    val state: StateFlow<ReplicaScreenState> = _state.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val publications = publicationsDir.listFiles { file -> file.extension == "json" }.orEmpty()
                .map { Json.defaultJson.decodeFromString(PublicationData.serializer(), it.readText()) }
            // The file order is whatever the file system returns. When two files share an issue
            // id, associateBy keeps the one read last.
            _state.value = ReplicaScreenState.Loaded(ReplicaData(publications.associateBy { it.id }))
        }
    }
}
