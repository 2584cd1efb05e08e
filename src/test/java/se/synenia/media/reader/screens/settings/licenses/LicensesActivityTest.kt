/*
 * Checks LicensesActivity under Robolectric. Its top bar background, title and home icon tint come
 * from the top bar colours in the app configuration's preferences. The status bar uses the
 * background colour darkened by 0.15 through ColorUtils.darken. The licence text is loaded into a
 * WebView as HTML, and tapping home finishes the activity. Missing or unparsable colours fall back
 * to colour resources, and changing the stored colour while the activity runs updates the bar.
 */
package se.synenia.media.reader.screens.settings.licenses

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.synenia.media.reader.R
import se.synenia.media.reader.utils.ColorUtils
import unnamed.ConfigurationRepository

@RunWith(RobolectricTestRunner::class)
class LicensesActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() = stopKoin()

    /**
     * putString with a null value removes the key, so passing null leaves that colour unset.
     */
    private fun storeColors(background: String?, text: String?) {
        context.getSharedPreferences(ConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(ConfigurationRepository.KEY_TOP_BAR_BACKGROUND_COLOR, background)
            .putString(ConfigurationRepository.KEY_TOP_BAR_TEXT_COLOR, text)
            .commit()
    }

    private fun LicensesActivity.barColor() =
        (requireViewById<ConstraintLayout>(R.id.licenses_top_bar).background as ColorDrawable).color

    @Test
    fun showsLicensesUnderConfiguredTopBarAndHomeCloses() {
        storeColors("#2E7D32", "#FFFDE7")
        val activity = Robolectric.buildActivity(LicensesActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Color.parseColor("#2E7D32"), activity.barColor())
        assertEquals(Color.parseColor("#FFFDE7"), activity.requireViewById<TextView>(R.id.title_label).currentTextColor)
        val home = activity.requireViewById<ImageView>(R.id.licenses_home_button)
        assertEquals(Color.parseColor("#FFFDE7"), ImageViewCompat.getImageTintList(home)!!.defaultColor)
        // The status bar takes the bar colour darkened by 0.15, the same ColorUtils call that the
        // last test checks with numbers.
        assertEquals(ColorUtils.darken(Color.parseColor("#2E7D32"), 0.15), activity.window.statusBarColor)
        val html = shadowOf(activity.requireViewById<WebView>(R.id.licenses_webview)).lastLoadData
        assertEquals("text/html", html.mimeType)
        assertTrue(html.data.contains("Apache License, Version 2.0"))

        home.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingOrBadColoursFallBackAndChangesFollowTheConfiguration() {
        // "not a colour" cannot be parsed and the text colour is missing; both fall back to the
        // top_bar colour resources.
        storeColors("not a colour", null)
        val activity = Robolectric.buildActivity(LicensesActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ContextCompat.getColor(context, R.color.top_bar_background), activity.barColor())
        assertEquals(ContextCompat.getColor(context, R.color.top_bar_text),
            activity.requireViewById<TextView>(R.id.title_label).currentTextColor)

        // Storing a new colour into the running activity's preferences and idling is enough for
        // the bar to change, so the activity follows later configuration changes.
        storeColors("#123456", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color.parseColor("#123456"), activity.barColor())
    }

    @Test
    fun statusBarIsFifteenPercentDarker() {
        // Each channel is multiplied by 0.85 with alpha kept: 200 gives 170, 100 gives 85 and 0
        // stays 0. setAlpha gives 0.85 × 255 = 216.75, stored as 217.
        assertEquals(Color.argb(255, 170, 85, 0), ColorUtils.darken(Color.rgb(200, 100, 0), 0.15))
        assertEquals(Color.argb(217, 1, 2, 3), ColorUtils.setAlpha(Color.rgb(1, 2, 3), 0.85f))
    }
}
