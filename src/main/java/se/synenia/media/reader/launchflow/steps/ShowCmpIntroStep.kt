/*
 * Runs the consent intro step of the launch flow. It first checks whether the consent intro dialog
 * is needed and returns early if it is not. Otherwise it waits for the tracked current activity to
 * be both a CmpActivity and a FragmentActivity, and removes the splash if that activity is the
 * SplashActivity. It then shows the dialog there and suspends until the module's status shows the
 * dialog is no longer needed or consents changed.
 */
package se.synenia.media.reader.launchflow.steps

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.koin.core.annotation.Factory
import se.synenia.media.reader.activity.articlereader.GlobalContextTracker
import se.synenia.media.reader.consentmanagement.CmpActivity
import se.synenia.media.reader.consentmanagement.ConsentManagementModule
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.launchflow.SplashActivity
import unnamed.ce1

@Factory(binds = [ShowCmpIntroStep::class])
class ShowCmpIntroStep(
    private val globalContextTracker: GlobalContextTracker,
) : Step(null) {

    override suspend fun execute() {
        // Only the first status emission is used, and the emitted value is ignored: the dialog
        // check is read again from the holder.
        if (ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges()
                .map { ConsentManagementModuleHolder.shouldDisplayConsentIntroDialog() }
                .catch { ce1.a.z() }
                .first() == false
        ) {
            return
        }

        // With both filters in a row, first() suspends until the current activity implements
        // CmpActivity and is also a FragmentActivity.
        with(
            globalContextTracker
                .currentActivityFlow
                .filterIsInstance<CmpActivity>()
                .filterIsInstance<FragmentActivity>()
                .first()
        ) {
            //The Splash has to be gone before CMP's intro dialog is displayed
            if (this is SplashActivity) {
                SplashActivity.removeSplash(this)
            }

            ConsentManagementModuleHolder.displayCmpIntroDialog(activity = this)
        }

        //If the intro dialog has been cancelled we don't continue
        //And if the dialog has been closed and no third party services are used, we also won't continue
        ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges()
            .map { it to ConsentManagementModuleHolder.shouldDisplayConsentIntroDialog() }
            .filter { (cmpStatus, shouldDisplayDialog) ->
                shouldDisplayDialog == false ||
                        cmpStatus == ConsentManagementModule.CmpModuleStatus.CONSENTS_CHANGED
            }
            .catch { ce1.a.z() }
            .first()
    }
}
