/*
 * Each test seeds the default shared preferences and shows ReaderSettingsDialog in a host activity
 * through show. It then clicks the dialog's controls and checks the stored preferences, the
 * indicator texts and the ReaderTextSettingsChangedEvent values collected from the default
 * EventBus. show registers the collector. tearDown unregisters it, clears the voice choice and
 * stops Koin, because the bus and VoiceSelection are static singletons. idle drains the main
 * looper after each action so the views and events are current before the asserts.
 */
package se.synenia.media.reader.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.preference.PreferenceManager
import android.speech.tts.Voice
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.button.MaterialButtonToggleGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.event.ReaderTextSettingsChangedEvent
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.screens.voiceselect.VoiceSelectActivity
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.utils.Preferences
import unnamed.VoiceSelection
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ReaderSettingsDialogTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * These are the same default preferences that the dialog and Preferences read, so the tests
     * seed and check settings here.
     */
    @Suppress("DEPRECATION")
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private val events = mutableListOf<ReaderTextSettingsChangedEvent>()
    /**
     * The cast assumes that only ReaderTextSettingsChangedEvent is posted while this subscriber is
     * registered; any other event would throw inside post.
     */
    private val subscriber = EventBus.Subscriber { events += it as ReaderTextSettingsChangedEvent }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(subscriber)
        VoiceSelection.getInstance().select(null)
        stopKoin()
    }

    private fun show(host: Class<out FragmentActivity> = FragmentActivity::class.java): ReaderSettingsDialog {
        // The subscriber is registered before the dialog is shown, so no event from the dialog is
        // missed. A second show in one test is ignored by register's duplicate check.
        EventBus.getDefault().register(subscriber)
        val activity = Robolectric.buildActivity(host).setup().get()
        return ReaderSettingsDialog().also {
            it.show(activity.supportFragmentManager, ReaderSettingsDialog.TAG)
            idle()
        }
    }

    /**
     * Runs every main-looper task that is due, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun ReaderSettingsDialog.click(id: Int) {
        // requireViewById throws if the id is absent, so a missing control fails the test at once.
        requireView().requireViewById<View>(id).performClick()
        idle()
    }

    private fun ReaderSettingsDialog.text(id: Int) = requireView().requireViewById<TextView>(id).text.toString()

    private fun addVoice(name: String) =
        ShadowTextToSpeech.addVoice(Voice(name, Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, emptySet()))

    @Test
    fun everyControlStoresItsSettingAndPostsTheValues() {
        val dialog = show()
        assertEquals("100%", dialog.text(R.id.text_size_indicator))

        dialog.click(R.id.text_size_increase)
        // One increase from the default 1.0 goes to 1.09, which shows as 109% and is sent in the
        // next event.
        assertEquals(1.09f, prefs.getFloat("text_size_factor", 0f))
        assertEquals("109%", dialog.text(R.id.text_size_indicator))
        assertEquals(1.09f, events.last().values.textSizeFactor)

        dialog.click(R.id.line_height_increase)
        assertEquals("110%", dialog.text(R.id.line_height_indicator))
        dialog.click(R.id.line_width_decrease)
        // lineWidth is the stored percentage divided by 100, just as 60 becomes 0.6 in
        // valuesCarryTheStoredSettings.
        assertEquals(0.75f, events.last().values.lineWidth)

        dialog.click(R.id.tts_switch)
        assertTrue(events.last().values.ttsEnabled)

        // Clicks the select button of the second font entry, which stores font index 1.
        dialog.requireView().requireViewById<View>(R.id.font_buttons_container).let {
            (it as android.view.ViewGroup).getChildAt(1).requireViewById<View>(R.id.font_select_button).performClick()
        }
        idle()
        assertEquals(1, Preferences.fontIndex)

        dialog.click(R.id.setting_tab_button_theme)
        assertEquals(View.VISIBLE, dialog.requireView().requireViewById<View>(R.id.setting_tab_container_theme).visibility)
        dialog.click(R.id.display_mode_sepia)
        // Sepia is stored as display mode index 2, and it also changes the dialog's background
        // colour.
        assertEquals(2, prefs.getInt("display_mode_index", -1))
        assertEquals(DisplayMode.SEPIA, events.last().values.displayMode)
        assertEquals(ContextCompat.getColor(context, R.color.display_sepia_dialog_background),
            (dialog.requireView().background as ColorDrawable).color)
        // The last event carries exactly what getValues reads back from storage.
        assertEquals(ReaderSettingsDialog.getValues(context), events.last().values)

        val tab = dialog.requireView().requireViewById<View>(R.id.setting_tab_button_text)
        // A key the tab does not handle returns false; Escape is consumed and dismisses the dialog
        // once the looper runs.
        assertFalse(tab.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)))
        assertTrue(tab.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE)))
        idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun voiceButtonPicksAVoiceAndChangeVoiceOpensVoiceSelection() {
        addVoice("en-us-voice")
        val dialog = show()
        assertEquals(context.getString(R.string.tts_voice_button), dialog.text(R.id.tts_voice_button))

        dialog.click(R.id.tts_voice_button)
        // The voice button opens a TtsModalDialog under its TAG. Clicking its first list item
        // picks en-us-voice, whose name then labels the button.
        val modal = dialog.requireActivity().supportFragmentManager.findFragmentByTag(TtsModalDialog.TAG) as TtsModalDialog
        (modal.dialog as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        idle()
        assertEquals("en-us-voice", dialog.text(R.id.tts_voice_button))

        dialog.click(R.id.change_voice_button)
        assertEquals(VoiceSelectActivity::class.java.name,
            shadowOf(dialog.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun textSizeStepsFromTheClosestFactorAndStopsAtTheEnds() {
        // The preferences are rewritten between clicks on one open dialog, so each click reads the
        // stored factor afresh.
        prefs.edit().putFloat("text_size_factor", 0.95f).commit()
        val dialog = show()
        dialog.click(R.id.text_size_decrease)
        // From 0.95, which lies between two steps, decrease lands on 0.82 and increase lands on
        // 1.0.
        assertEquals(0.82f, prefs.getFloat("text_size_factor", 0f))

        prefs.edit().putFloat("text_size_factor", 0.95f).commit()
        dialog.click(R.id.text_size_increase)
        assertEquals(1.0f, prefs.getFloat("text_size_factor", 0f))

        prefs.edit().putFloat("text_size_factor", 0.36f).commit()
        dialog.click(R.id.text_size_decrease)
        // 0.36 is the smallest step, so decreasing leaves it unchanged.
        assertEquals(0.36f, prefs.getFloat("text_size_factor", 0f))

        prefs.edit().putFloat("text_size_factor", 20f).commit()
        events.clear()
        dialog.click(R.id.text_size_increase)
        // A stored 20 is above every step, so an increase brings it down to 9.09, and that click
        // posts exactly one event.
        assertEquals(9.09f, prefs.getFloat("text_size_factor", 0f))
        assertEquals(1, events.size)
    }

    @Test
    fun lineSpacingAndWidthStayWithinTheirRanges() {
        prefs.edit().putFloat("line_spacing", 2.95f).putInt("line_width", 100).commit()
        val dialog = show()
        dialog.click(R.id.line_height_increase)
        // On the way up, line spacing stops at 3.0 (300%) and line width stops at 100.
        assertEquals(3.0f, prefs.getFloat("line_spacing", 0f))
        assertEquals("300%", dialog.text(R.id.line_height_indicator))
        dialog.click(R.id.line_width_increase)
        assertEquals(100, prefs.getInt("line_width", 0))

        // At the low end, spacing 1.0 does not go down, while width 12 drops to 10 and shows as
        // 10%.
        prefs.edit().putFloat("line_spacing", 1.0f).putInt("line_width", 12).commit()
        dialog.click(R.id.line_height_decrease)
        assertEquals(1.0f, prefs.getFloat("line_spacing", 0f))
        dialog.click(R.id.line_width_decrease)
        assertEquals(10, prefs.getInt("line_width", 0))
        assertEquals("10%", dialog.text(R.id.line_width_indicator))
    }

    @Test
    fun ttsIsOnInTheArticleReaderOnlyWithVoices() {
        prefs.edit().putBoolean("tts_enabled", true).commit()
        // In ArticleReaderActivity with no voices, the switch is off and disabled, yet the stored
        // true is kept.
        var switch = show(ArticleReaderActivity::class.java).requireView().requireViewById<SwitchCompat>(R.id.tts_switch)
        assertFalse(switch.isChecked)
        assertFalse(switch.isEnabled)
        assertTrue(prefs.getBoolean("tts_enabled", false))

        // In a plain host, the stored setting shows and can be switched even without voices.
        switch = show().requireView().requireViewById(R.id.tts_switch)
        assertTrue(switch.isChecked)
        assertTrue(switch.isEnabled)

        addVoice("sv-se-voice")
        switch = show(ArticleReaderActivity::class.java).requireView().requireViewById(R.id.tts_switch)
        assertTrue(switch.isChecked)
        assertTrue(switch.isEnabled)
    }

    @Test
    fun unknownStoredDisplayModeChecksNoModeAndReadsAsNormal() {
        prefs.edit().putInt("display_mode_index", 7).commit()
        val dialog = show()
        // An index with no display mode leaves every toggle button unchecked, uses the normal
        // background, and gives NORMAL in getValues.
        assertEquals(View.NO_ID,
            dialog.requireView().requireViewById<MaterialButtonToggleGroup>(R.id.display_mode_container).checkedButtonId)
        assertEquals(ContextCompat.getColor(context, R.color.display_normal_dialog_background),
            (dialog.requireView().background as ColorDrawable).color)
        assertEquals(DisplayMode.NORMAL, ReaderSettingsDialog.getValues(context).displayMode)
    }

    @Test
    fun valuesCarryTheStoredSettings() {
        prefs.edit().putFloat("text_size_factor", 1.45f).putFloat("line_spacing", 1.5f).putInt("line_width", 60)
            .putInt("display_mode_index", 1).putBoolean("tts_enabled", true).commit()
        // Display mode index 1 reads as INVERTED, and line width 60 reads as 0.6.
        val values = ReaderSettingsDialog.getValues(context)
        assertEquals(1.45f, values.textSizeFactor)
        assertEquals(1.5f, values.lineSpacing)
        assertEquals(0.6f, values.lineWidth)
        assertEquals(DisplayMode.INVERTED, values.displayMode)
        assertTrue(values.ttsEnabled)
    }
}
