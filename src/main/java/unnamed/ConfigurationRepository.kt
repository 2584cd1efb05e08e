package unnamed

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Observable
import se.synenia.prenly.domain.model.TopBarColors

/**
 * The app configuration stored on the device (the shared preferences file [PREFS_NAME], written
 * when the configuration is fetched). [configurationFlow] emits the stored top bar colours on
 * subscription and again on every change.
 */
class ConfigurationRepository(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Any key change in the file re-emits both colours, so subscribers can receive the same values
     * again.
     */
    @JvmField
    val configurationFlow: Observable<TopBarColors> = Observable.create { emitter ->
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> emitter.onNext(read()) }
        // SharedPreferences keeps listeners only weakly; the cancellable below captures the
        // listener and keeps it alive while subscribed.
        prefs.registerOnSharedPreferenceChangeListener(listener)
        emitter.setCancellable { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
        // Read after registering, so a change between the two is not lost, though it may arrive
        // twice.
        emitter.onNext(read())
    }

    private fun read() = TopBarColors(
        prefs.getString(KEY_TOP_BAR_BACKGROUND_COLOR, null),
        prefs.getString(KEY_TOP_BAR_TEXT_COLOR, null),
    )

    companion object {
        const val PREFS_NAME = "app_configuration"
        const val KEY_TOP_BAR_BACKGROUND_COLOR = "topBarBackgroundColor"
        const val KEY_TOP_BAR_TEXT_COLOR = "topBarTextColor"
    }
}
