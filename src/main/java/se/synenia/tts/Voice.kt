package se.synenia.tts

/** A text-to-speech voice; system voices come from the device's TextToSpeech engine. */
data class Voice(val name: String, val isSystemVoice: Boolean)
