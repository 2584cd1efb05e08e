/*
 * Shows the automatic-download settings: a master switch, a mobile-data switch and a checkable
 * list of titles. Each user change becomes an AutomaticDownloadsAction sent to
 * AutomaticDownloadsViewModel, and the screen redraws from whatever state that view model's flow
 * emits, switching between the loading and loaded containers. A second flow from ThemeViewModel
 * supplies colours for the top bar and status bar. Leaving by back or by the home button sends
 * Save before the activity finishes with a slide animation.
 */
package se.synenia.media.reader.screens.settings.automaticdownload

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import se.synenia.media.reader.R
import se.synenia.media.reader.config.topBarColorWithDefault
import se.synenia.media.reader.config.topBarTextColorWithDefault
import se.synenia.media.reader.databinding.AutomaticDownloadsLayoutBinding
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsAction
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsState
import se.synenia.media.reader.ui.ThemeViewModel
import se.synenia.media.reader.utils.ColorUtils
import se.synenia.prenly.domain.model.TopBarColors
import unnamed.applyDefaultIonFont

class AutomaticDownloadsActivity : AppCompatActivity(R.layout.automatic_downloads_layout) {
    /**
     * The layout is inflated by the constructor's layout id, so this binds to the existing root
     * view and must not be read before super.onCreate has set the content view.
     */
    private val viewBinding by lazy(LazyThreadSafetyMode.NONE) {
        bindViewBinding()
    }
    internal val viewModel: AutomaticDownloadsViewModel by viewModel()
    internal val themeViewModel: ThemeViewModel by viewModel()
    /**
     * Resolving needs a Context, so it is deferred until first use instead of running at
     * construction time.
     */
    private val accentColor by lazy(LazyThreadSafetyMode.NONE) { resolveAccentColor() }
    /**
     * Both switches share these same tint instances, built once on first access.
     */
    private val thumbTint by lazy(LazyThreadSafetyMode.NONE) { createThumbTint() }
    private val trackTint by lazy(LazyThreadSafetyMode.NONE) { createTrackTint() }

    companion object {
        fun buildIntent(context: Context): Intent =
            Intent(context, AutomaticDownloadsActivity::class.java)
    }

    /**
     * The position refers to the list last passed to submitList and is forwarded unchanged as
     * CheckTitle.
     */
    private val titleAdapter = AutomaticDownloadTitleAdapter { position, isChecked ->
        onTitleChecked(position, isChecked)
    }

    private fun bindViewBinding() = AutomaticDownloadsLayoutBinding.bind(
        findViewById(R.id.automatic_download_root_view)
    )

    private fun resolveAccentColor() = DisplayMode.NORMAL
        .getColor(DisplayMode.ColorType.accentColor, this)

    /**
     * A ColorStateList uses the first state set that matches, so the checked set must come before
     * the empty set, which matches any state; checked gives the accent colour and anything else
     * gives white.
     */
    private fun createThumbTint() = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        ),
        intArrayOf(
            accentColor,
            Color.WHITE
        )
    )

    /**
     * A checked track is the accent colour with alpha set to 0.85, and an unchecked track is a
     * fixed grey.
     */
    private fun createTrackTint() = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        ),
        intArrayOf(
            ColorUtils.setAlpha(accentColor, 0.85f),
            0xFFAFB0B0.toInt()
        )
    )

    private fun initViews() = with(viewBinding) {
        automaticDownloadSwitch.apply {
            thumbTintList = thumbTint
            trackTintList = trackTint
            // The listener also fires when showLoadedState changes isChecked, so a programmatic
            // change runs the same visibility logic as a tap.
            setOnCheckedChangeListener { switch, isChecked ->
                onDownloadSwitchChanged(switch, isChecked)
            }
        }

        mobileDataSwitch.apply {
            thumbTintList = thumbTint
            trackTintList = trackTint
            setOnCheckedChangeListener { switch, isChecked ->
                onMobileDataSwitchChanged(switch, isChecked)
            }
        }

        // Registered with the activity as lifecycle owner, so the callback goes away with it; Save
        // is sent before finish so the view model receives it on every back exit.
        onBackPressedDispatcher.addCallback(this@AutomaticDownloadsActivity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.sendAction(AutomaticDownloadsAction.Save)
                finish()
            }
        })

        automaticDownloadTitleList.adapter = titleAdapter
    }

    /**
     * Switching on only reveals the dependent controls and sends no action; only switching off
     * sends Disable.
     */
    private fun onDownloadSwitchChanged(switch: CompoundButton, isChecked: Boolean) {
        viewBinding.mobileDataContainer.visibility = if (isChecked) View.VISIBLE else View.GONE
        viewBinding.titlesSelectedContainer.visibility = if (isChecked) View.VISIBLE else View.GONE
        viewBinding.automaticDownloadTitleList.visibility = if (isChecked) View.VISIBLE else View.GONE

        if (!isChecked) {
            viewModel.sendAction(AutomaticDownloadsAction.Disable)
        }
    }

    private fun onMobileDataSwitchChanged(switch: CompoundButton, isChecked: Boolean) {
        viewModel.sendAction(
            AutomaticDownloadsAction.CheckSilentPushMobileData(isChecked)
        )
    }

    private fun setStatusBarColor(topBarBackgroundColor: Int) {
        window.apply {
            // statusBarColor has no effect without this flag.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // The status bar takes a darker shade of the top-bar colour, using a darkening factor
            // of 0.15.
            statusBarColor = ColorUtils.darken(topBarBackgroundColor, 0.15)
        }
    }

    /**
     * Missing colours fall back to defaults through the WithDefault extensions before they are
     * resolved against this context, so both values are always concrete colour ints.
     */
    internal fun setupTopBar(topBarColors: TopBarColors) {
        val backgroundColor = topBarColors.topBarBackgroundColor
            .topBarColorWithDefault()
            .resolveColor(this)

        val textColor = topBarColors.topBarTextColor
            .topBarTextColorWithDefault()
            .resolveColor(this)

        setStatusBarColor(backgroundColor)

        viewBinding.downloadTopBar.setBackgroundColor(backgroundColor)
        viewBinding.titleLabel.apply {
            setTextColor(textColor)
            applyDefaultIonFont(this, true)
        }
        viewBinding.downloadHomeButton.apply {
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(textColor))
            // Routing through onBackPressed reaches the dispatcher callback, so the home button
            // also saves before finishing.
            setOnClickListener(::onHomeButtonClicked)
        }
    }

    private fun onHomeButtonClicked(view: View) = onBackPressed()

    internal fun showLoadedState(state: AutomaticDownloadsState.Loaded) {
        viewBinding.loadingContainer.visibility = View.GONE
        viewBinding.loadedContainer.visibility = View.VISIBLE

        // This can only turn the master switch on and never off. If the switch is off and
        // subscriptionsCount is 3, it turns on; if the count is 0, it stays off. Once the switch
        // is on, whether set by the user or by an earlier state, a later state with 0
        // subscriptions leaves it on.
        if (!viewBinding.automaticDownloadSwitch.isChecked) {
            viewBinding.automaticDownloadSwitch.isChecked = state.subscriptionsCount > 0
        }

        // Setting the same value does not fire the change listener, so only a real difference
        // sends CheckSilentPushMobileData.
        viewBinding.mobileDataSwitch.isChecked = state.mobileDataAllowed
        viewBinding.titleCountTextview.text = getString(
            se.synenia.media.reader.base.R.string.automatic_downloads_titles_selected,
            state.subscriptionsCount
        )

        // The adapter receives the titles list from the state, and title positions reported back
        // index into this list.
        titleAdapter.submitList(state.titles)
    }

    internal fun showLoadingState() {
        viewBinding.loadingContainer.visibility = View.VISIBLE
        viewBinding.loadedContainer.visibility = View.GONE
    }

    private fun onTitleChecked(position: Int, isChecked: Boolean) {
        viewModel.sendAction(AutomaticDownloadsAction.CheckTitle(position, isChecked))
    }

    override fun finish() {
        super.finish()
        // The close transition is applied after super.finish; API 34 and later use
        // overrideActivityTransition, and older versions use the deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                se.synenia.media.reader.base.R.anim.slide_in_left,
                se.synenia.media.reader.base.R.anim.slide_out_right
            )

        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(
                se.synenia.media.reader.base.R.anim.slide_in_left,
                se.synenia.media.reader.base.R.anim.slide_out_right
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()

        // Collection is cancelled when the activity stops and starts again on each start. The two
        // flows run in separate child coroutines because a collect call never returns on its own,
        // so a second collect placed after it in sequence would never start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    themeViewModel.topBarColors.collect { topBarColors ->
                        setupTopBar(topBarColors = topBarColors)
                    }
                }

                launch {
                    viewModel.state.collect { state ->
                        when (state) {
                            is AutomaticDownloadsState.Loading -> {
                                showLoadingState()
                            }

                            is AutomaticDownloadsState.Loaded -> {
                                showLoadedState(state)
                            }
                        }
                    }
                }
            }
        }
    }
}
