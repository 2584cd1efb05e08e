package unnamed

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import se.synenia.tts.Voice

/** The voice chosen for reading aloud; [voiceEvents] replays the current choice to a subscriber. */
class VoiceSelection private constructor() {
    /**
     * Starts with a null-voice event, so every new subscriber receives a current choice at once.
     */
    private val current = BehaviorSubject.createDefault(VoiceEvent(null))

    /**
     * hide() stops callers from emitting or casting back to the subject.
     */
    @JvmField
    val voiceEvents: Observable<VoiceEvent> = current.hide()

    fun select(voice: Voice?) = current.onNext(VoiceEvent(voice))

    companion object {
        private val instance = VoiceSelection()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** A voice choice; a null voice means none is chosen. */
class VoiceEvent(@JvmField val voice: Voice?)
