/*
 * Lists the names of the voices that TtsService.getVoices returns, in an AlertDialog. Tapping a
 * name passes that voice to VoiceSelection, and tapping an item closes the dialog. show adds the
 * dialog under TAG through the activity's fragment manager.
 */
package se.synenia.media.reader.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import se.synenia.media.reader.base.R
import se.synenia.tts.TtsService
import unnamed.VoiceSelection

/** Picks the voice for reading aloud from the device's voices. */
class TtsModalDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val voices = TtsService.getVoices()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.tts_voice_button)
            .setItems(voices.map { it.name }.toTypedArray()) { _, which ->
                VoiceSelection.getInstance().select(voices[which])
            }
            .create()
    }

    fun show(activity: FragmentActivity) = show(activity.supportFragmentManager, TAG)

    companion object {
        const val TAG = "TtsModalDialog"
    }
}
