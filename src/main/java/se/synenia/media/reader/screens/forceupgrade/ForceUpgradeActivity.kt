/*
 * Shows the forced-upgrade screen in its own activity and finishes that activity when the screen
 * reports that the upgrade flow is done.
 */
package se.synenia.media.reader.screens.forceupgrade

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.koin.androidx.compose.KoinAndroidContext

class ForceUpgradeActivity: ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            KoinAndroidContext {
                ForceUpgradeScreen(onFinished = { finish() })
            }
        }
    }

    companion object {
        /**
         * Clearing the task on launch leaves no earlier screen to go back to while an upgrade is
         * required.
         */
        @JvmStatic
        fun buildIntent(context: Context): Intent =
            Intent(context, ForceUpgradeActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
