/*
 * Drives AutomaticDeleteActivity against Preferences.autoDeleteDays, where -1 shows as the switch
 * off with the days hidden. A stored 2, 7 or 30 days checks the matching radio button, and any
 * other value shows as thirty. The tests cover clicks storing new values, the slide transition on
 * closing, and the value being restored on the next start. They also cover a variant injected
 * through Koin, which hides the switch and the thirty-day choice.
 */
package se.synenia.media.reader.screens.settings.automaticdelete

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.SwitchCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.synenia.media.reader.R
import se.synenia.media.reader.utils.Preferences
import unnamed.AppVariantConfig

@RunWith(RobolectricTestRunner::class)
class AutomaticDeleteActivityTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Idling after setup runs work the activity posted during creation before any view is checked.
     */
    private fun start(): AutomaticDeleteActivity =
        Robolectric.buildActivity(AutomaticDeleteActivity::class.java).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    private val Activity.days get() = requireViewById<RadioGroup>(R.id.radiogroup_days)
    private val Activity.switch get() = requireViewById<SwitchCompat>(R.id.automatic_delete_switch)
    private val Activity.daysShown get() = requireViewById<View>(R.id.days_container).visibility == View.VISIBLE

    @Test
    fun storesTheChosenPeriodAndShowsItOnTheNextStart() {
        // The value is stored before start(), since the activity reads it when it is created.
        Preferences.autoDeleteDays = 7
        val activity = start()
        assertTrue(activity.switch.isChecked)
        assertEquals(R.id.button_seven_days, activity.days.checkedRadioButtonId)

        activity.requireViewById<View>(R.id.button_two_days).performClick()
        assertEquals(2, Preferences.autoDeleteDays)
        activity.requireViewById<View>(R.id.delete_home_button).performClick()
        assertTrue(activity.isFinishing)
        // After finish() the shadow reports the overridden close transition: the next screen
        // slides in from the left and this one slides out to the right.
        activity.finish()
        val transition = shadowOf(activity).getOverriddenActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE)!!
        assertEquals(se.synenia.media.reader.base.R.anim.slide_in_left, transition.enterAnim)
        assertEquals(se.synenia.media.reader.base.R.anim.slide_out_right, transition.exitAnim)

        // A fresh activity reads the 2 stored by the click and checks the two-day button.
        assertEquals(R.id.button_two_days, start().days.checkedRadioButtonId)
    }

    @Test
    fun offHidesTheDaysAndSwitchingOnStoresSevenDays() {
        val activity = start()
        // With nothing stored, the value reads as -1, shown as the switch off and the days
        // container hidden.
        assertEquals(-1, Preferences.autoDeleteDays)
        assertFalse(activity.switch.isChecked)
        assertFalse(activity.daysShown)

        activity.switch.performClick()
        assertTrue(activity.daysShown)
        assertEquals(R.id.button_seven_days, activity.days.checkedRadioButtonId)
        // Switching on checks seven days and stores 7 at once.
        assertEquals(7, Preferences.autoDeleteDays)
    }

    @Test
    fun switchingOffStoresOffAfterTheListListener() {
        Preferences.autoDeleteDays = 2
        val activity = start()
        activity.switch.performClick()
        assertFalse(activity.daysShown)
        // Switching off resets the group to seven days, yet -1 is what stays stored. So the off
        // value is written after the list listener stores 7.
        assertEquals(R.id.button_seven_days, activity.days.checkedRadioButtonId)
        assertEquals(-1, Preferences.autoDeleteDays)
    }

    @Test
    fun otherStoredPeriodsShowAsThirtyDays() {
        Preferences.autoDeleteDays = 14
        // 14 matches no button and falls into the thirty-day choice.
        assertEquals(R.id.button_thirty_days, start().days.checkedRadioButtonId)
    }

    @Test
    fun clearingVariantOffersTwoOrSevenDaysOnly() {
        // This AppVariantConfig(true, false, false) is loaded before start, so the activity gets
        // it from Koin instead of the default.
        loadKoinModules(module { single { AppVariantConfig(true, false, false) } })
        Preferences.autoDeleteDays = 30
        val activity = start()
        assertEquals(View.GONE, activity.switch.visibility)
        assertNull(activity.findViewById<View>(R.id.button_thirty_days))
        // A stored 30 has no button in this variant and shows as seven days; the next start shows
        // a stored 2 as two days.
        assertEquals(R.id.button_seven_days, activity.days.checkedRadioButtonId)

        Preferences.autoDeleteDays = 2
        assertEquals(R.id.button_two_days, start().days.checkedRadioButtonId)
    }
}
