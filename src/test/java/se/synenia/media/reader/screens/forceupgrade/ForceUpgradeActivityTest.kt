/*
 * Starts ForceUpgradeActivity under Robolectric and checks its two outcomes. With no update
 * available, it shows one warning toast, opens the app's Play Store listing and finishes. With an
 * update set on AppStoreStandIn's FakeAppUpdateManager, it runs the immediate update flow and
 * finishes without a toast. A separate test checks how buildFontFamily reads font resources and
 * when it returns the fallback it was given.
 */
package se.synenia.media.reader.screens.forceupgrade

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.LoadedFontFamily
import androidx.test.core.app.ApplicationProvider
import com.google.android.play.core.install.model.AppUpdateType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import se.synenia.media.reader.R
import se.synenia.media.reader.app.upgrade.AppStoreStandIn
import se.synenia.media.reader.ui.theme.buildFontFamily
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ForceUpgradeActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() = stopKoin()

    /** Frames run only as time passes, so the spinner's endless animation leaves the looper idle. */
    private fun start(): ForceUpgradeActivity {
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(ForceUpgradeActivity::class.java).setup().get()
        // idleFor moves the looper clock forward in ten 20 ms steps, 200 ms in all, so delayed
        // tasks up to that point run too.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        return activity
    }

    @Test
    fun noUpdateWarnsOpensTheStoreListingAndFinishes() {
        val activity = start()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(context.getString(R.string.force_update_warn_msg), ShadowToast.getTextOfLatestToast())
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The listing URL is built from the app's package name, and the intent is pinned to the
        // Play Store app's package.
        assertEquals("https://play.google.com/store/apps/details?id=${context.packageName}", store.dataString)
        assertEquals("com.android.vending", store.`package`)
        // Exactly one activity was started; the store listing is not followed by another launch.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun availableUpdateRunsTheImmediateFlowAndFinishes() {
        // appUpdateManager keeps one manager per application context, so the update made available
        // here is the one the activity queries.
        val store = AppStoreStandIn.appUpdateManager(context)
        store.setUpdateAvailable(2, AppUpdateType.IMMEDIATE)
        val activity = start()
        assertTrue(store.isImmediateFlowVisible)
        assertEquals(0, ShadowToast.shownToastCount())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fontFamiliesParseXmlOrSingleFontsAndFallBack() {
        // font_overall_default is parsed into a font list with a single normal-weight entry.
        val family = buildFontFamily(context, R.font.font_overall_default) as FontListFontFamily
        assertEquals(listOf(FontWeight.Normal), family.fonts.map { it.weight })
        assertTrue(buildFontFamily(context, R.font.font_article_serif) is LoadedFontFamily)
        // A string resource id still gives a LoadedFontFamily rather than an error.
        assertTrue(buildFontFamily(context, R.string.app_name) is LoadedFontFamily)
        // With 0 and a string id as the resources, the FontFamily.Serif passed in is returned as
        // the very same instance.
        assertSame(FontFamily.Serif, buildFontFamily(context, 0, R.string.app_name, FontFamily.Serif))
    }
}
