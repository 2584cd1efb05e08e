/*
 * Exercises the interstitial ad screen under Robolectric. Before each test a publication JSON is
 * written to the app's files, and show() places InterstitialFragment in a bare FragmentActivity.
 * The WebView it produces is then checked through its shadow: the page it loaded, its JavaScript
 * setting and how it handles links. Other tests call loadInterstitialAdWithConsent,
 * buildAllowedOrigins, InterstitialAdViewModel's consent flow and AdWebListener directly. A
 * planted Timber tree collects every error that is logged, so a test can assert that a failure was
 * reported rather than thrown. tearDown uproots the tree and stops the global Koin context between
 * tests.
 */
package se.synenia.media.reader.replica.screens

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.synenia.media.reader.R
import se.synenia.media.reader.replica.interstitials.AdServerStandIn
import se.synenia.media.reader.replica.interstitials.AdWebListener
import se.synenia.media.reader.replica.interstitials.ConsentPlatformStandIn
import se.synenia.media.reader.replica.interstitials.InterstitialAdViewModel
import se.synenia.media.reader.replica.interstitials.loadInterstitialAdWithConsent
import se.synenia.media.reader.web.buildAllowedOrigins
import se.synenia.prenly.domain.advertising.model.InterstitialAd
import se.synenia.prenly.domain.advertising.model.InterstitialAdSlot
import se.synenia.prenly.domain.model.IssueIdentifier
import timber.log.Timber
import unnamed.ConfigurationRepository
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InterstitialFragmentTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Matches the stored file's name "1-42.json" and its id (titleId 1, issueId 42), so the
     * fragment and the direct calls all resolve the same publication.
     */
    private val issue = IssueIdentifier(1, 42)
    /**
     * Holds the throwable of each ERROR-priority log entry; an error logged without a throwable
     * adds null.
     */
    private val errors = mutableListOf<Throwable?>()
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (priority == Log.ERROR) errors += t
        }
    }

    @Before
    fun storePublication() {
        // The publication has two items: item 1 is of type "pages" and item 2 is an interstitial.
        // The interstitial's ad slot carries different portrait and landscape scripts, so a test
        // can tell which branch was taken.
        File(context.filesDir, "publications").apply { mkdirs() }.resolve("1-42.json").writeText(
            """{"id":{"titleId":1,"issueId":42},"replicaItems":{"SINGLE":[
              {"type":"pages","id":1,"pages":[1]},
              {"type":"interstitial","id":2,"adSlot":{"id":"s","ad":{"scriptPortrait":"<p>Portrait ad</p>","scriptLandscape":"<p>Wide ad</p>"}}}]}}"""
        )
        // Timber's planted trees are global, so this tree must be removed again in tearDown or
        // trees from earlier tests would keep collecting.
        Timber.plant(tree)
    }

    @After
    fun tearDown() {
        Timber.uproot(tree)
        stopKoin()
    }

    /**
     * Ten rounds of idling the main looper, with 20 ms real sleeps between them. This gives work
     * that finishes off the main thread time to post back and be run before the assertions.
     */
    private fun idle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun show(itemId: Long): WebView {
        // setup() takes the activity through create, start and resume, so commitNow can attach the
        // fragment and build its view synchronously.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, InterstitialFragment.newInstance(issue, itemId)).commitNow()
        idle()
        return host.requireViewById(R.id.web_view_interstitial)
    }

    /**
     * AdWebListener.onPostMessage needs a reply proxy; this one ignores both message forms, since
     * no reply is checked.
     */
    private val proxy = object : JavaScriptReplyProxy() {
        override fun postMessage(message: String) = Unit
        override fun postMessage(message: ByteArray) = Unit
    }

    @Test
    fun loadsTheInterstitialAdPageAndOpensLinksOutside() {
        context.getSharedPreferences(ConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(AdServerStandIn.KEY_AD_SERVER_URL, "https://ads.example.com/tag").commit()
        val webView = show(2)
        val page = shadowOf(webView).lastLoadDataWithBaseURL
        assertEquals("https://ads.example.com/tag", page.baseUrl)
        assertEquals("text/html", page.mimeType)
        assertTrue(page.data.startsWith("<!DOCTYPE html>"))
        // The portrait script is the one wrapped in the body, so the fragment chose portrait under
        // the test's default configuration.
        assertTrue(page.data.contains("<body><p>Portrait ad</p></body>"))
        assertTrue(webView.settings.javaScriptEnabled)

        // Calling the client's shouldOverrideUrlLoading directly stands for a tap on a link. The
        // expected outcome is an ACTION_VIEW intent for that URL, read from the application's
        // started activities.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://shop.example.com/offer")
        val opened = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://shop.example.com/offer", opened.dataString)
    }

    @Test
    fun otherItemsAreReportedAndNotLoaded() {
        val webView = show(1)
        // Item 1 is a pages item, so no HTML reaches the WebView. The fragment logs an
        // IllegalArgumentException at ERROR level instead of crashing.
        assertNull(shadowOf(webView).lastLoadDataWithBaseURL)
        assertTrue(errors.any { it is IllegalArgumentException && it.message!!.startsWith("Unsupported replica item") })
    }

    @Test
    fun scriptFollowsTheOrientationAndFallsBack() = runBlocking {
        val viewModel = InterstitialAdViewModel(AdServerStandIn(context), ConsentPlatformStandIn(context))
        val webView = WebView(context)
        // Every call reuses the same WebView, so lastLoadDataWithBaseURL holds the page from the
        // most recent call that loaded something.
        fun load(ad: InterstitialAd, orientation: Int): String? {
            runBlocking { webView.loadInterstitialAdWithConsent(issue, InterstitialAdSlot("s", ad), viewModel, orientation) }
            return shadowOf(webView).lastLoadDataWithBaseURL?.data
        }
        // Landscape picks scriptLandscape and portrait picks scriptPortrait; the next two lines
        // show that a missing script for the wanted orientation falls back to the other one.
        assertTrue(load(InterstitialAd("<p>P</p>", "<p>L</p>"), Configuration.ORIENTATION_LANDSCAPE)!!.contains("<p>L</p>"))
        assertTrue(load(InterstitialAd("<p>P</p>", "<p>L</p>"), Configuration.ORIENTATION_PORTRAIT)!!.contains("<p>P</p>"))
        assertTrue(load(InterstitialAd("<p>P2</p>", null), Configuration.ORIENTATION_LANDSCAPE)!!.contains("<p>P2</p>"))
        assertTrue(load(InterstitialAd(null, "<p>L2</p>"), Configuration.ORIENTATION_PORTRAIT)!!.contains("<p>L2</p>"))
        // Both scripts are null here, yet the data still contains "<p>L2</p>" from the previous
        // call. No new page was loaded.
        assertTrue(load(InterstitialAd(null, null), Configuration.ORIENTATION_PORTRAIT)!!.contains("<p>L2</p>"))
    }

    @Test
    fun adOriginsAndConsentComeFromTheAdServerAndThePlatform() = runBlocking {
        // Only the scheme, host and any explicit port are kept; the path and query are dropped. A
        // URI with no host, such as about:blank, gives null.
        assertEquals(setOf("https://ads.example.com"), Uri.parse("https://ads.example.com/tag?x=1").buildAllowedOrigins())
        assertEquals(setOf("http://localhost:8080"), Uri.parse("http://localhost:8080/").buildAllowedOrigins())
        assertNull(Uri.parse("about:blank").buildAllowedOrigins())

        val config = context.getSharedPreferences(ConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE)
        val viewModel = InterstitialAdViewModel(AdServerStandIn(context), ConsentPlatformStandIn(context))
        // "no host" parses without a host, so no ad origin comes out. No TCF string is stored yet
        // either, so the first emission is a pair of nulls.
        config.edit().putString(AdServerStandIn.KEY_AD_SERVER_URL, "no host").commit()
        assertEquals(null to null, viewModel.adConsentDataFlow.first())

        config.edit().putString(AdServerStandIn.KEY_AD_SERVER_URL, "https://ads.example.com/tag").commit()
        // ConsentPlatformStandIn reads these two keys from the default shared preferences;
        // gdprApplies is true only when the stored int is exactly 1.
        @Suppress("DEPRECATION")
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("IABTCF_TCString", "TC1").putInt("IABTCF_gdprApplies", 1).commit()
        // The view model was built before the settings changed, yet it reports the new values, so
        // the flow reads both sources when collected.
        val (ad, consent) = viewModel.adConsentDataFlow.first()
        assertEquals("ads.example.com", ad!!.host)
        assertEquals("TC1", consent!!.tcString)
        assertTrue(consent.gdprApplies)
    }

    @Test
    fun collapseMessageReachesTheViewModel() {
        val viewModel = InterstitialAdViewModel(AdServerStandIn(context), ConsentPlatformStandIn(context))
        val slot = InterstitialAdSlot("s", InterstitialAd("<p>P</p>"))
        val collapses = mutableListOf<InterstitialAdViewModel.CollapseAd>()
        val listener = AdWebListener("ads.example.com", issue, slot, viewModel)
        runBlocking {
            // With Dispatchers.Unconfined the collector starts at once on this thread, so it is
            // subscribed before either message is posted.
            val job = launch(Dispatchers.Unconfined) { viewModel.collapseAdEvents.collect { collapses += it } }
            // "other" yields no event; only "collapseAd" produces a CollapseAd carrying the
            // listener's issue and slot.
            listener.onPostMessage(WebView(context), WebMessageCompat("other"), Uri.EMPTY, true, proxy)
            listener.onPostMessage(WebView(context), WebMessageCompat("collapseAd"), Uri.EMPTY, true, proxy)
            // The collect never ends by itself, so the job must be cancelled for runBlocking to
            // return.
            job.cancel()
        }
        assertEquals(listOf(InterstitialAdViewModel.CollapseAd(issue, slot)), collapses)
    }
}
