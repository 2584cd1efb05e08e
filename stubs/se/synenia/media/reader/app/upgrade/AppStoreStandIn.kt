package se.synenia.media.reader.app.upgrade

import android.content.Context
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager

/**
 * Stand-in for the app store's update service, which this build cannot reach: Play's own
 * FakeAppUpdateManager answers for it. It has no update available until a test's own call
 * (setUpdateAvailable) makes one available; each app start gets a fresh one.
 */
object AppStoreStandIn {
    private var owner: Context? = null
    private var manager: FakeAppUpdateManager? = null

    fun appUpdateManager(context: Context): FakeAppUpdateManager {
        val app = context.applicationContext
        if (owner !== app) {
            owner = app
            manager = FakeAppUpdateManager(app)
        }
        return manager!!
    }
}
