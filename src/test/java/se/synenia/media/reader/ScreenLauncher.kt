/*
 * launch reads its options from system properties and prepares the Robolectric device. It then
 * builds the activity whose manifest name ends with the screen name, or else a fragment from
 * fragmentScreens. It runs idle after the start and after each click so the UI settles.
 * windowRoots gives the activity window plus the dialog-fragment windows; these are used to find
 * click targets, print texts and pick the window to draw. tearDown stops Koin after each run.
 */
package se.synenia.media.reader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Checkable
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import se.synenia.media.reader.dialog.ReaderSettingsDialog
import se.synenia.media.reader.replica.screens.InterstitialFragment
import se.synenia.prenly.domain.model.IssueIdentifier
import java.io.File
import java.time.Duration

/**
 * The start (see the README): runs one screen as Android would, the Application first, then the
 * Activity from its Intent, or a fragment screen inside a plain FragmentActivity host. Optional:
 * -Ddata=DIR is the app's data folder (shared_prefs/, files/), copied in before the start and back
 * after it; -Dvoices=a,b are the device's text-to-speech voices; -Dclicks=id,id,back clicks views
 * by id name (or by their text) or presses back, in order; -Dargs=title,issue,item are the
 * publication and replica item of InterstitialFragment. It prints the
 * texts the screen shows and saves a PNG of its window under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenLauncher {
    @After
    fun tearDown() {
        // Stops the global Koin container so a later test in the same process can start its own.
        stopKoin()
    }

    @Test
    fun launch() {
        val screen = System.getProperty("screen").orEmpty()
        // A fixed 360×640 dp xhdpi screen, which is 720×1280 px at density 2, keeps the layouts
        // and the PNG the same on each run.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi")
        // Frame callbacks then run only when idle moves the main looper's clock, not as soon as
        // they are posted.
        ShadowChoreographer.setPaused(true)
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A blank value, or one that still begins with "${", counts as not given.
        val data = System.getProperty("data")?.takeIf { it.isNotBlank() && !it.startsWith("\${") }?.let(::File)
        data?.let { copyTree(it, context.dataDir) }
        System.getProperty("voices").orEmpty().split(',').filter { it.isNotBlank() && !it.startsWith("\${") }.forEach {
            ShadowTextToSpeech.addVoice(android.speech.tts.Voice(it, java.util.Locale.getDefault(), 300, 200, false, emptySet()))
        }

        // A bare class name is enough: any manifest activity ending in "." plus the name matches,
        // and the first one wins.
        val activityName = context.packageManager
            .getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_ACTIVITIES)
            .activities.orEmpty().map { it.name }.firstOrNull { it.endsWith(".$screen") }
        val activity: Activity = if (activityName != null) {
            Robolectric.buildActivity(Class.forName(activityName) as Class<Activity>,
                Intent().setClassName(context, activityName)).setup().get()
        } else {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // An unknown name fails with IllegalStateException. A DialogFragment gets its own
            // window, while other fragments fill the host's content view at once through
            // commitNow.
            when (val fragment = fragmentScreens[screen]?.invoke() ?: error("Unknown screen: $screen")) {
                is DialogFragment -> fragment.show(host.supportFragmentManager, screen)
                else -> host.supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, fragment, screen).commitNow()
            }
            host
        }
        idle()
        System.getProperty("clicks").orEmpty().split(',').filter { it.isNotBlank() && !it.startsWith("\${") }.forEach { click ->
            if (click == "back") activity.onBackPressed()
            else {
                // getIdentifier returns 0 for a name that is not an id, and then the view is found
                // by its exact text instead.
                val id = context.resources.getIdentifier(click, "id", context.packageName)
                // Searches the activity window first, then each dialog window; if none holds the
                // view, firstNotNullOf throws NoSuchElementException.
                windowRoots(activity).firstNotNullOf { if (id != 0) it.findViewById<View>(id) else findText(it, click) }
                    .performClick()
            }
            idle()
        }

        println("== $screen")
        windowRoots(activity).forEach { printTexts(it) }
        ShadowToast.shownToastCount().takeIf { it > 0 }?.let { println("toast: ${ShadowToast.getTextOfLatestToast()}") }
        // Each nextStartedActivity call takes one Intent off the queue, so the sequence lists
        // every started activity and ends at null.
        generateSequence { shadowOf(activity).nextStartedActivity }.forEach { println("started: $it") }
        if (activity.isFinishing) println("finished")
        val root = windowRoots(activity).last()
        // A window that is not yet laid out has zero size, and createBitmap would throw for it.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/screens/$screen.png").apply { parentFile.mkdirs() }
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("saved: $png")
        }
        if (data != null) {
            // Flushes SharedPreferences writes queued by apply() to disk before the copy back;
            // QueuedWork is reached by reflection.
            Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null)
            copyTree(File(context.dataDir, "shared_prefs"), File(data, "shared_prefs"))
            copyTree(File(context.dataDir, "files"), File(data, "files"))
        }
    }

    private val fragmentScreens: Map<String, () -> Fragment> = mapOf(
        "ReaderSettingsDialog" to { ReaderSettingsDialog() },
        "InterstitialFragment" to {
            // "12,345,6" gives title 12, issue 345 and item 6; fewer than three numbers, or a
            // value that is not a number, throws.
            val (titleId, issueId, itemId) = System.getProperty("args").orEmpty().split(',').map { it.trim().toLong() }
            InterstitialFragment.newInstance(IssueIdentifier(titleId, issueId), itemId)
        },
    )

    /**
     * Lets 200 ms pass on the main looper, so frames are drawn and background work (such as loading
     * stored data) comes back; frames run only as time passes, so endless animations end too.
     */
    private fun idle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }

    /**
     * Dialog fragments whose dialog is null are skipped, and a host that is not a FragmentActivity
     * yields only its decor view.
     */
    private fun windowRoots(activity: Activity): List<View> =
        listOf(activity.window.decorView) + (activity as? FragmentActivity)?.supportFragmentManager
            ?.fragments.orEmpty().filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }

    private fun printTexts(view: View, depth: Int = 0) {
        // An invisible or gone view leaves its whole subtree out of the report.
        if (view.visibility != View.VISIBLE) return
        if (view is WebView) {
            val shadow = shadowOf(view)
            // Prefers the last loadData content, then the loadDataWithBaseURL content, then the
            // loaded URL.
            val html = shadow.lastLoadData?.data ?: shadow.lastLoadDataWithBaseURL?.data ?: shadow.lastLoadedUrl
            // Drops style blocks, turns tags into spaces and collapses whitespace, so "<p>Hi
            // <b>you</b></p>" prints as " Hi you ", at most 400 characters long.
            println("  ".repeat(depth) + "web: " + html.orEmpty().replace(Regex("(?s)<style>.*?</style>"), " ").replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").take(400))
        } else if (view is TextView && view.text.isNotEmpty()) {
            val state = if (view is Checkable) (if (view.isChecked) "[x] " else "[ ] ") else ""
            println("  ".repeat(depth) + state + view.text)
        } else if (view is Checkable) {
            println("  ".repeat(depth) + (if (view.isChecked) "[x]" else "[ ]") + " (${view.contentDescription ?: ""})")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), depth + 1)
    }

    private fun findText(view: View, text: String): View? = when {
        // The search is depth-first: the first TextView whose whole text equals the argument wins,
        // and hidden views are included.
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    private fun copyTree(from: File, to: File) {
        // A missing source is skipped, and files already at the target are overwritten.
        if (from.exists()) from.copyRecursively(to, overwrite = true)
    }
}
