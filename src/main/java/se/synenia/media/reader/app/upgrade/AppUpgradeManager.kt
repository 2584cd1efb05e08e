package se.synenia.media.reader.app.upgrade

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Asks the app store to update this app, in the store's own full-screen flow over [activity]. */
class AppUpgradeManager(
    internal val activity: Activity,
    internal val appUpdateManager: AppUpdateManager,
) {
    /**
     * Failures come back as Failed rather than as exceptions.
     */
    enum class Result { Upgraded, Failed, Cancelled, NotAvailable }
}

/**
 * Starts the store's immediate update flow when the store has an update that may be installed
 * that way (or one already in progress): Upgraded once it is installed, Cancelled when the user
 * leaves the flow, NotAvailable when there is no such update, Failed on any error.
 */
suspend fun AppUpgradeManager.requireImmediateUpgrade(): AppUpgradeManager.Result = try {
    // A failure of this task, such as the store being unreachable, lands in the catch and gives
    // Failed.
    val info = appUpdateManager.appUpdateInfo.await()
    when (info.updateAvailability()) {
        // An immediate update that was started earlier and interrupted shows as in progress.
        // Starting the flow again resumes it.
        UpdateAvailability.UPDATE_AVAILABLE, UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS ->
            if (!info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                AppUpgradeManager.Result.NotAvailable
            } else {
                val options = AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)
                // The task yields the flow's activity result code. Any code other than OK or
                // CANCELED counts as Failed.
                when (appUpdateManager.startUpdateFlow(info, activity, options).await()) {
                    Activity.RESULT_OK -> AppUpgradeManager.Result.Upgraded
                    Activity.RESULT_CANCELED -> AppUpgradeManager.Result.Cancelled
                    else -> AppUpgradeManager.Result.Failed
                }
            }
        // Any other availability, including unknown, gives Failed rather than NotAvailable.
        UpdateAvailability.UPDATE_NOT_AVAILABLE -> AppUpgradeManager.Result.NotAvailable
        else -> AppUpgradeManager.Result.Failed
    }
} catch (e: Exception) {
    Timber.w(e, "Immediate upgrade failed")
    AppUpgradeManager.Result.Failed
}

/** The upgrade manager of the activity that hosts this composition. */
@Composable
fun rememberAppUpgradeManager(): AppUpgradeManager {
    // Throws when the composition's context is not itself an Activity, for example a
    // ContextWrapper around one.
    val activity = LocalContext.current as Activity
    // Keyed on the activity, so a new activity gets a new manager bound to it.
    return remember(activity) { AppUpgradeManager(activity, AppStoreStandIn.appUpdateManager(activity)) }
}

/**
 * Resumes once, when the task completes. Cancelling the coroutine does not cancel the task, and
 * the later resume is then ignored.
 */
private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
    addOnCompleteListener { task ->
        val error = task.exception
        // The result is read only when the task reports no exception.
        if (error == null) continuation.resume(task.result) else continuation.resumeWithException(error)
    }
}
