package se.synenia.tts

import android.content.Context
import android.speech.tts.TextToSpeech
import org.koin.core.context.GlobalContext

/** The device's text-to-speech engine. */
object TtsService {
    private var engine: TextToSpeech? = null

    /** The engine's installed voices, by name; empty until the engine has started. */
    @JvmStatic
    fun getVoices(): Array<Voice> {
        // Created on the first call and kept; its start is not awaited, so voices may still be
        // null, giving an empty array.
        val tts = engine ?: TextToSpeech(GlobalContext.get().get<Context>(), null).also { engine = it }
        return tts.voices.orEmpty()
            .map { Voice(it.name, isSystemVoice = true) }
            .sortedBy { it.name }
            .toTypedArray()
    }
}
