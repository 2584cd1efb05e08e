/*
 * Holds the views of the reader settings dialog, found once by id below a LinearLayout root. There
 * are two tabs, text and theme, and each has a button, an indicator and a container. Text size,
 * line height and line width each get a decrease button, an increase button and an indicator. The
 * rest are the reading-aloud switch and voice controls, a font button container, and a display
 * mode toggle group with its three labels. bind casts the root to LinearLayout, and every lookup
 * uses requireViewById, so a wrong root type or a missing id fails as soon as bind is called.
 */
package se.synenia.media.reader.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButtonToggleGroup;

import se.synenia.media.reader.R;

/**
 * View binding for layout dialog_reader_text_settings: the views the reader settings dialog uses.
 */
public final class DialogReaderTextSettingsBinding {
    /**
     * This is the same object as settingDialogContainer, and getRoot returns it.
     */
    @NonNull private final LinearLayout rootView;
    @NonNull public final LinearLayout settingDialogContainer;
    @NonNull public final TextView settingTabButtonText;
    @NonNull public final TextView settingTabButtonTheme;
    /**
     * Each tab has its own indicator view, and the two are separate views, so showing which tab is
     * active means updating both of them.
     */
    @NonNull public final View settingTabIndicatorText;
    @NonNull public final View settingTabIndicatorTheme;
    @NonNull public final LinearLayout settingTabContainerText;
    @NonNull public final LinearLayout settingTabContainerTheme;
    /**
     * Each stepper is a decrease button, an increase button and an indicator text. The buttons and
     * the indicator are separate views, so the indicator only shows a new value when its text is
     * set after a step.
     */
    @NonNull public final ImageButton textSizeDecrease;
    @NonNull public final ImageButton textSizeIncrease;
    @NonNull public final TextView textSizeIndicator;
    @NonNull public final ImageButton lineHeightDecrease;
    @NonNull public final ImageButton lineHeightIncrease;
    @NonNull public final TextView lineHeightIndicator;
    @NonNull public final ImageButton lineWidthDecrease;
    @NonNull public final ImageButton lineWidthIncrease;
    @NonNull public final TextView lineWidthIndicator;
    @NonNull public final TextView ttsLabel;
    @NonNull public final SwitchCompat ttsSwitch;
    @NonNull public final TextView ttsVoiceLabel;
    @NonNull public final TextView ttsVoiceButton;
    @NonNull public final TextView changeVoiceButton;
    @NonNull public final LinearLayout fontButtonsContainer;
    /**
     * The mode buttons inside this group have no fields here. DisplayMode keeps their ids as
     * buttonId, so fromButtonId can turn a checked id back into a mode, or give null for an
     * unknown id.
     */
    @NonNull public final MaterialButtonToggleGroup displayModeContainer;
    @NonNull public final TextView displayModeWhiteLabel;
    @NonNull public final TextView displayModeInvertedLabel;
    @NonNull public final TextView displayModeSepiaLabel;

    /**
     * The constructor is private, so instances come only from bind. The first missing id stops
     * construction with IllegalArgumentException.
     */
    private DialogReaderTextSettingsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // No lookup is made here: this field aliases the root, so it and rootView always refer to
        // the same view.
        settingDialogContainer = rootView;
        settingTabButtonText = rootView.requireViewById(R.id.setting_tab_button_text);
        settingTabButtonTheme = rootView.requireViewById(R.id.setting_tab_button_theme);
        settingTabIndicatorText = rootView.requireViewById(R.id.setting_tab_indicator_text);
        settingTabIndicatorTheme = rootView.requireViewById(R.id.setting_tab_indicator_theme);
        settingTabContainerText = rootView.requireViewById(R.id.setting_tab_container_text);
        settingTabContainerTheme = rootView.requireViewById(R.id.setting_tab_container_theme);
        textSizeDecrease = rootView.requireViewById(R.id.text_size_decrease);
        textSizeIncrease = rootView.requireViewById(R.id.text_size_increase);
        textSizeIndicator = rootView.requireViewById(R.id.text_size_indicator);
        lineHeightDecrease = rootView.requireViewById(R.id.line_height_decrease);
        lineHeightIncrease = rootView.requireViewById(R.id.line_height_increase);
        lineHeightIndicator = rootView.requireViewById(R.id.line_height_indicator);
        lineWidthDecrease = rootView.requireViewById(R.id.line_width_decrease);
        lineWidthIncrease = rootView.requireViewById(R.id.line_width_increase);
        lineWidthIndicator = rootView.requireViewById(R.id.line_width_indicator);
        ttsLabel = rootView.requireViewById(R.id.tts_label);
        ttsSwitch = rootView.requireViewById(R.id.tts_switch);
        ttsVoiceLabel = rootView.requireViewById(R.id.tts_voice_label);
        ttsVoiceButton = rootView.requireViewById(R.id.tts_voice_button);
        changeVoiceButton = rootView.requireViewById(R.id.change_voice_button);
        fontButtonsContainer = rootView.requireViewById(R.id.font_buttons_container);
        displayModeContainer = rootView.requireViewById(R.id.display_mode_container);
        displayModeWhiteLabel = rootView.requireViewById(R.id.display_mode_white_label);
        displayModeInvertedLabel = rootView.requireViewById(R.id.display_mode_inverted_label);
        displayModeSepiaLabel = rootView.requireViewById(R.id.display_mode_sepia_label);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogReaderTextSettingsBinding bind(@NonNull View rootView) {
        // The cast is not checked at compile time. A root that is not a LinearLayout throws
        // ClassCastException before any lookup runs.
        return new DialogReaderTextSettingsBinding((LinearLayout) rootView);
    }
}
