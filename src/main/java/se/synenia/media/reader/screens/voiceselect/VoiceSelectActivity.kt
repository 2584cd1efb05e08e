/*
 * Builds a ListView in code with one row for each voice name from TtsService.getVoices. Tapping a
 * row passes the voice at that position to VoiceSelection and closes the screen. The list is read
 * in onCreate, so it is read again whenever the activity is recreated.
 */
package se.synenia.media.reader.screens.voiceselect

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import se.synenia.tts.TtsService
import unnamed.VoiceSelection

/** Lists the device's voices; picking one selects it and closes the screen. */
class VoiceSelectActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val voices = TtsService.getVoices()
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, voices.map { it.name })
            // position indexes the same voices list that the row names were taken from.
            setOnItemClickListener { _, _, position, _ ->
                VoiceSelection.getInstance().select(voices[position])
                finish()
            }
        })
    }
}
