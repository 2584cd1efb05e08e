/*
 * Checks the automatic downloads screen and its view model against AutomaticDownloadsStorage's
 * shared preferences. A title list of two entries is stored before each test. The activity test
 * turns downloads on, checks a title and mobile data, and presses back, which must save the
 * choices. A second start then restores them. The view model test sends actions directly and shows
 * that checks only change the state in memory until Save writes it to storage.
 */
package se.synenia.media.reader.screens.settings.automaticdownload

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.synenia.media.reader.R
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsAction
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsState
import unnamed.ConfigurationRepository

@RunWith(RobolectricTestRunner::class)
class AutomaticDownloadsActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Fetched on each use, so every read goes to the current preferences file for this name.
     */
    private val prefs get() = context.getSharedPreferences(AutomaticDownloadsStorage.PREFS_NAME, Context.MODE_PRIVATE)

    @Before
    fun storeTitles() {
        // Title "a" sits at position 0 and "b" at position 1 of the list.
        prefs.edit().putString(AutomaticDownloadsStorage.KEY_TITLES,
            """[{"id":"a","name":"Morning Post"},{"id":"b","name":"Weekly Review"}]""").commit()
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Idles the main looper ten times with 20 ms sleeps, so storage loads and saves done off the
     * main thread can post their results back.
     */
    private fun idle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun start() = Robolectric.buildActivity(AutomaticDownloadsActivity::class.java).setup().get().also { idle() }

    /**
     * Waits first, then casts; a ClassCastException here means the view model had not left its
     * loading state.
     */
    private fun loaded(viewModel: AutomaticDownloadsViewModel): AutomaticDownloadsState.Loaded {
        idle()
        return viewModel.state.value as AutomaticDownloadsState.Loaded
    }

    @Test
    fun checkedTitlesAreSavedOnBackAndComeBackOnTheNextStart() {
        context.getSharedPreferences(ConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(ConfigurationRepository.KEY_TOP_BAR_BACKGROUND_COLOR, "#AA0000").commit()
        val activity = start()
        assertEquals(Color.parseColor("#AA0000"), (activity.requireViewById<View>(R.id.download_top_bar).background as ColorDrawable).color)
        val switch = activity.requireViewById<SwitchCompat>(R.id.automatic_download_switch)
        val list = activity.requireViewById<RecyclerView>(R.id.automatic_download_title_list)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.loading_container).visibility)
        // No selection is stored, so the switch starts off and the title list stays hidden.
        assertFalse(switch.isChecked)
        assertEquals(View.GONE, list.visibility)

        switch.performClick()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.mobile_data_container).visibility)
        // Without a measure and a layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        (list.findViewHolderForAdapterPosition(1)!!.itemView as CheckBox).performClick()
        activity.requireViewById<View>(R.id.mobile_data_switch).performClick()
        idle()
        // Only the row at position 1 ("b") is checked, so the count reads 1.
        assertEquals("1 titles selected", activity.requireViewById<TextView>(R.id.title_count_textview).text.toString())

        // Back both saves and finishes; the idle that follows lets the save complete before the
        // preferences are read.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        idle()
        assertEquals(setOf("b"), prefs.getStringSet(AutomaticDownloadsStorage.KEY_SELECTED_TITLES, null))
        assertTrue(prefs.getBoolean(AutomaticDownloadsStorage.KEY_MOBILE_DATA, false))

        // A new activity reads the saved "b" selection and the mobile data flag, so it starts with
        // both switches on and the list shown.
        val next = start()
        assertTrue(next.requireViewById<SwitchCompat>(R.id.automatic_download_switch).isChecked)
        assertTrue(next.requireViewById<SwitchCompat>(R.id.mobile_data_switch).isChecked)
        assertEquals(View.VISIBLE, next.requireViewById<View>(R.id.automatic_download_title_list).visibility)
    }

    @Test
    fun viewModelCountsChecksDisablesAndSaves() {
        val storage = AutomaticDownloadsStorage(context)
        val viewModel = AutomaticDownloadsViewModel(storage)
        // Nothing is stored as selected, so the first loaded state counts 0.
        assertEquals(0, loaded(viewModel).subscriptionsCount)
        viewModel.sendAction(AutomaticDownloadsAction.CheckTitle(0, true))
        viewModel.sendAction(AutomaticDownloadsAction.CheckTitle(1, true))
        // Checking positions 0 and 1 counts 2; unchecking 0 then leaves the checks as [false,
        // true].
        assertEquals(2, loaded(viewModel).subscriptionsCount)
        viewModel.sendAction(AutomaticDownloadsAction.CheckTitle(0, false))
        assertEquals(listOf(false, true), loaded(viewModel).titles.map { it.isChecked })
        viewModel.sendAction(AutomaticDownloadsAction.CheckSilentPushMobileData(true))
        assertTrue(loaded(viewModel).mobileDataAllowed)
        // Storage still has no checked titles, since actions only change the state in memory.
        assertEquals(emptySet<String>(), storage.load().titles.filter { it.isChecked }.map { it.id }.toSet())

        viewModel.sendAction(AutomaticDownloadsAction.Save)
        // After Save, loading from storage gives back exactly the view model's state.
        assertEquals(loaded(viewModel), storage.load())

        // Disable clears the count to 0 but keeps mobileDataAllowed; saving afterwards stores a
        // count of 0.
        viewModel.sendAction(AutomaticDownloadsAction.Disable)
        assertEquals(0, loaded(viewModel).subscriptionsCount)
        assertTrue(loaded(viewModel).mobileDataAllowed)
        viewModel.sendAction(AutomaticDownloadsAction.Save)
        assertEquals(0, storage.load().subscriptionsCount)
    }
}
