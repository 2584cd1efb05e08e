/*
 * Shows a reader settings dialog where the user changes text size, line spacing, line width,
 * article font, display mode (colour theme) and whether text-to-speech is on. Each change is saved
 * to the default SharedPreferences first. A ReaderTextSettingsChangedEvent holding a fresh
 * snapshot from getValues is then posted on the EventBus from a main-thread task. onViewCreated
 * binds the layout, loads the prefs field and positions the window; setUpView then fills the
 * indicators from stored values and attaches the listeners, and updateAppearance recolours the
 * whole dialog for the active display mode. The static getters read the same keys, so other code
 * can read the settings without opening the dialog. Voice events subscribed in onResume refresh
 * the voice button while the binding exists.
 */
package se.synenia.media.reader.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;

import java.util.Arrays;
import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.base.generic.extension.HtmlKt;
import se.synenia.media.reader.base.ui.font.PrenlyFont;
import se.synenia.media.reader.config.AppVariantConfigProvider;
import se.synenia.media.reader.databinding.DialogReaderTextSettingsBinding;
import se.synenia.media.reader.databinding.FontButtonLayoutBinding;
import se.synenia.media.reader.event.ReaderTextSettingsChangedEvent;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.screens.voiceselect.VoiceSelectActivity;
import se.synenia.media.reader.talkbackmanager.TalkbackManagerKt;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ArticleFonts;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.tts.TtsService;
import se.synenia.tts.Voice;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;
import timber.log.Timber;
import unnamed.VoiceEvent;
import unnamed.VoiceSelection;

/**
 * Instance setters write through the prefs field, which is assigned only in onViewCreated, so none
 * of them may run before the view has been created.
 */
public class ReaderSettingsDialog extends DialogFragment {

  public static final String TAG = ReaderSettingsDialog.class.getSimpleName();

  /**
   * Set in onViewCreated and cleared in onDestroyView; updateCurrentVoice returns early while it
   * is null, because voice events can arrive outside the view's lifetime.
   */
  private DialogReaderTextSettingsBinding viewBinding = null;

  /**
   * Preference keys shared by the static getters (read side) and the instance setters (write
   * side); a key changed in one place must change in the other.
   */
  private static final String SETTING_TEXT_SIZE_FACTOR = "text_size_factor";
  private static final String SETTING_LINE_SPACING = "line_spacing";
  private static final String SETTING_LINE_WIDTH = "line_width";

  @Deprecated private static final String SETTING_TEXT_SIZE = "text_size";

  private static final String SETTING_TTSENABLED = "tts_enabled";
  private static final String SETTING_FONT = "font";
  private static final String SETTING_DISPLAY_MODE_INDEX = "display_mode_index";

  /**
   * Index into textSizesFactor for the factor used when nothing is stored; entry 9 is 1.0f, the
   * unscaled size.
   */
  private static final int TEXT_SIZE_FACTOR_DEFAULT_INDEX = 9;
  /**
   * Must stay sorted ascending: getClosestTextSizeFactorIndex binary-searches it, and each text
   * size button press moves exactly one entry up or down.
   */
  private static final float[] textSizesFactor =
      new float[] {
        0.36f,
        0.41f,
        0.45f,
        0.50f,
        0.54f,
        0.64f,
        0.73f,
        0.82f,
        0.91f,
        1.0f,
        1.09f,
        1.27f,
        1.45f,
        1.64f,
        1.82f,
        2.09f,
        2.36f,
        2.64f,
        2.91f,
        3.27f,
        3.64f,
        4.09f,
        4.54f,
        5f,
        5.45f,
        6.36f,
        7.27f,
        8.18f,
        9.09f
      };

  /**
   * setLineSpacing clamps to MIN..MAX, and each button press adds or subtracts STEP, so spacing
   * runs 1.0, 1.1, ... 3.0 (subject to float rounding).
   */
  private static final float LINESPACING_MIN = 1f;
  private static final float LINESPACING_DEFAULT = 1f;
  private static final float LINESPACING_MAX = 3f;
  private static final float LINESPACING_STEP = 0.1f;

  /**
   * Default SharedPreferences, assigned in onViewCreated before setUpView runs; every instance
   * setter depends on it.
   */
  private SharedPreferences prefs;
  /**
   * Scope tied to this fragment's lifecycle; AutoDispose uses it to end the voice subscription
   * made in onResume.
   */
  protected AndroidLifecycleScopeProvider scope = AndroidLifecycleScopeProvider.from(this);

  public ReaderSettingsDialog() {
    // Passing the layout id makes DialogFragment inflate dialog_reader_text_settings as the
    // content view, which onViewCreated then binds.
    super(R.layout.dialog_reader_text_settings);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The style has to be set in onCreate, before the Dialog is built, for it to take effect.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.ReaderSettingStyle);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the binding so destroyed views are not held; code that may run later checks for null.
    viewBinding = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Switched to the main thread because the handler updates views.
    Observable<VoiceEvent> voiceEvents =
        VoiceSelection.getInstance().voiceEvents.observeOn(AndroidSchedulers.mainThread());
    // A new subscription is made on every resume and is ended by the scope at the matching
    // lifecycle event. Errors are not handled here and go to RxJava's global error handler.
    voiceEvents
        .to(AutoDispose.autoDisposable(scope))
        .subscribe(
            voiceEvent -> onVoiceChanged(this, voiceEvent), Functions.ON_ERROR_MISSING);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The order matters: binding first, then prefs, then window placement (which uses
    // getDialog()), then setUpView, which reads prefs and writes into the binding.
    viewBinding = DialogReaderTextSettingsBinding.bind(view);
    prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
    setDialogPosition();
    setUpView(viewBinding);
  }

  public void setUpView(@NonNull DialogReaderTextSettingsBinding binding) {
    Typeface font = PrenlyFont.getDefaultFont(requireContext());
    // Walks the whole view tree. MaterialButton is a TextView subclass, so buttons receive the
    // default font too, not only labels.
    forAllTextViews(
        binding.getRoot(),
        textView -> {
          textView.setTypeface(font);
        });
    Context context = getContext();
    // In the article reader the switch is disabled and forced off when TtsService lists zero
    // voices. Elsewhere it only mirrors the stored preference. It is set before its listener is
    // attached further down, so this initial state does not fire onTtsSwitchChanged.
    if (getActivity() instanceof ArticleReaderActivity) {
      boolean anyVoicesAvailableOnDevice = TtsService.getVoices().length != 0;
      binding.ttsSwitch.setChecked(anyVoicesAvailableOnDevice && isTtsEnabled(context));
      binding.ttsSwitch.setEnabled(anyVoicesAvailableOnDevice);
    } else {
      binding.ttsSwitch.setChecked(isTtsEnabled(context));
    }
    // Each listener captures the context obtained once above and delegates to a static handler.
    // The handler reads the stored value, writes the adjusted value and posts the change event.
    binding.textSizeDecrease.setOnClickListener(
        btn -> decreaseTextSize(context, btn, binding, this));
    binding.textSizeIncrease.setOnClickListener(
        btn -> increaseTextSize(context, btn, binding, this));
    binding.lineHeightDecrease.setOnClickListener(
        btn -> decreaseLineSpacing(context, btn, binding, this));
    binding.lineHeightIncrease.setOnClickListener(
        btn -> increaseLineSpacing(context, btn, binding, this));
    binding.lineWidthDecrease.setOnClickListener(
        v -> decreaseLineWidth(context, v, binding, this));
    binding.lineWidthIncrease.setOnClickListener(
        v -> increaseLineWidth(context, v, binding, this));

    // Tab role is applied for accessibility services, then the TEXT tab is shown so indicator
    // alpha, visibility and content descriptions start out consistent.
    TalkbackManagerKt.applyTabRole(binding.settingTabButtonText);
    TalkbackManagerKt.applyTabRole(binding.settingTabButtonTheme);
    updateTabView(binding, ReaderSettingsTab.TEXT); // Just to set the intial state correctly
    binding.settingTabButtonText.setOnClickListener(
        v -> selectTextTab(this, binding, v));
    binding.settingTabButtonTheme.setOnClickListener(
        v -> selectThemeTab(this, binding, v));

    // Lets an Escape key press on either tab button close the dialog.
    setupAccessibilityCloseListener(binding.settingTabButtonText, binding.settingTabButtonTheme);

    binding.ttsSwitch.setOnCheckedChangeListener(
        (buttonView, isChecked) -> onTtsSwitchChanged(this, buttonView, isChecked));
    final int displayModeIndex = getDisplayModeIndex(requireContext());

    // Each mode's button is painted in that mode's own background and foreground colours, so it
    // previews the theme. Its content description joins the "reader colour" label and the mode
    // name.
    for (DisplayMode mode : DisplayMode.getEntries()) {
      MaterialButton btn = binding.getRoot().findViewById(mode.getButtonId());
      updateButtonBackground(
          btn, mode.getColor(DisplayMode.ColorType.backgroundColor, requireContext()));
      btn.setTypeface(font);
      btn.setTextColor(
          mode.getColor(DisplayMode.ColorType.foregroundColor, requireContext()));
      btn.setContentDescription(
          getString(se.synenia.media.reader.base.R.string.reader_color)
              + " "
              + getString(mode.getNameRef()));
    }

    // The stored mode is checked before the listener below is attached, so this initial check
    // neither writes prefs nor posts an event. An index matching no mode leaves nothing checked.
    DisplayMode activeMode = DisplayMode.fromIndex(displayModeIndex);
    if (activeMode != null) {
      binding.displayModeContainer.check(activeMode.getButtonId());
    }

    binding.displayModeContainer.addOnButtonCheckedListener(
        (group, checkedId, isChecked) -> {
          // The listener also fires when a button becomes unchecked; only the newly checked button
          // is acted on.
          if (isChecked) {
            DisplayMode mode = DisplayMode.fromButtonId(checkedId);
            if (mode != null) {
              setDisplayModeIndex(binding, mode.getIndex());
              postChangedEvent();
            } else {
              Timber.w("No display mode for button %d", checkedId);
            }
          }
        });

    Typeface labelFont = PrenlyFont.getDefaultFont(requireContext());
    binding.ttsLabel.setTypeface(labelFont);
    binding.ttsVoiceLabel.setTypeface(labelFont);

    // The app variant config decides whether the link to the voice selection page is shown.
    if (AppVariantConfigProvider.INSTANCE.getConfig().getShowVoiceSelectPage()) {
      binding.changeVoiceButton.setVisibility(View.VISIBLE);
    } else {
      binding.changeVoiceButton.setVisibility(View.GONE);
    }

    // Reads colorPrimary from the button's theme, falling back to the primary_color resource when
    // the attribute is missing.
    int primaryColor =
        MaterialColors.getColor(
            binding.changeVoiceButton.getContext(),
            androidx.appcompat.R.attr.colorPrimary,
            ContextCompat.getColor(
                requireContext(), se.synenia.media.reader.base.R.color.primary_color));

    // Masking with 0xFFFFFF drops the alpha byte so exactly six hex digits are printed, e.g.
    // 0xFF1A73E8 becomes "#1A73E8".
    String primaryColorHex = String.format("#%06X", (0xFFFFFF & primaryColor));

    // The string resource takes the hex colour as a format argument; the result is parsed as HTML,
    // so the colour shows up as styled text.
    String changeVoiceRawHtml =
        getString(
            se.synenia.media.reader.base.R.string.open_settings_to_change_voice, primaryColorHex);
    CharSequence changeVoiceStyledHtml = HtmlKt.fromHtml(changeVoiceRawHtml);
    binding.changeVoiceButton.setText(changeVoiceStyledHtml);

    binding.changeVoiceButton.setOnClickListener(v -> onTtsSettingsClick(this, v));
    binding.ttsVoiceButton.setTypeface(labelFont);

    // setUpFontButtons must run before updateAppearance, because updateAppearance calls
    // updateFontButtons, which walks the font buttons already added to the container.
    updateIndicators(binding);
    setUpFontButtons(binding);
    updateAppearance(binding, getDisplayMode(requireContext()));
  }

  /**
   * Derives a focus-state colour about 20 steps away from the input, keeping alpha. Colours with
   * perceived brightness below 128 are lightened and others darkened, each channel clamped to
   * 0..255. For example, black (0,0,0) has brightness 0 and becomes (20,20,20), while white has
   * brightness 255 and becomes (235,235,235).
   */
  private int createFocusColor(int color) {
    int alpha = Color.alpha(color);
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    // Brightness formula
    double brightness = 0.299 * red + 0.587 * green + 0.114 * blue;

    if (brightness < 128) {
      // Lighten for dark colors
      int lighterRed = Math.min(red + 20, 255);
      int lighterGreen = Math.min(green + 20, 255);
      int lighterBlue = Math.min(blue + 20, 255);
      return Color.argb(alpha, lighterRed, lighterGreen, lighterBlue);
    } else {
      // Darken for light colors
      int darkerRed = Math.max(red - 20, 0);
      int darkerGreen = Math.max(green - 20, 0);
      int darkerBlue = Math.max(blue - 20, 0);
      return Color.argb(alpha, darkerRed, darkerGreen, darkerBlue);
    }
  }

  /**
   * Depth-first recursion into every nested ViewGroup, calling the callback for each TextView
   * found at any depth.
   */
  private void forAllTextViews(ViewGroup container, @NonNull OnTextView onTextView) {
    for (int i = 0; i < container.getChildCount(); i++) {
      View v = container.getChildAt(i);
      if (v instanceof TextView) {
        onTextView.onTextView((TextView) v);
      } else if (v instanceof ViewGroup) {
        forAllTextViews((ViewGroup) v, onTextView);
      }
    }
  }

  /**
   * The loop keeps low < high and stops when they are adjacent or on an exact match, then returns
   * whichever neighbour is nearer; a tie goes to high. For example, 1.2 narrows via mids 14, 7,
   * 10, 12 and 11 to low=10 (1.09) and high=11 (1.27); the diffs 0.11 and 0.07 give 11. Values
   * outside the table settle on index 0 or the last index.
   */
  private static int getClosestTextSizeFactorIndex(float textSizeFactor) {
    // Simply use binary search
    int low = 0;
    int high = textSizesFactor.length - 1;
    while (low < high - 1) {
      int mid = (low + high) / 2;
      float textSizeFactorAtMid = textSizesFactor[mid];

      if (textSizeFactor < textSizeFactorAtMid) {
        high = mid;
      } else if (textSizeFactor > textSizeFactorAtMid) {
        low = mid;
      } else {
        return mid;
      }
    }
    // We have only two alternatives left, so pick the one with closest value
    float lowDiff = Math.abs(textSizeFactor - textSizesFactor[low]);
    float highDiff = Math.abs(textSizeFactor - textSizesFactor[high]);
    return (lowDiff < highDiff) ? low : high;
  }

  /**
   * A stored index that matches no mode reads as NORMAL.
   */
  public static DisplayMode getDisplayMode(Context context) {
    DisplayMode mode = DisplayMode.fromIndex(getDisplayModeIndex(context));
    return mode != null ? mode : DisplayMode.NORMAL;
  }

  /**
   * When nothing is stored this returns NORMAL's index, so an unset preference reads as NORMAL.
   */
  private static int getDisplayModeIndex(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getInt(SETTING_DISPLAY_MODE_INDEX, DisplayMode.NORMAL.getIndex());
  }

  /**
   * The returned TypedArray must be recycled by the caller; setUpFontButtons does so after its
   * loop.
   */
  private TypedArray getFontFamilyIds() {
    return requireContext().getResources().obtainTypedArray(R.array.font_article_ids);
  }

  /**
   * Paired with getFontFamilyIds by position: display name i belongs to font resource i.
   */
  private List<String> getFontFamilyNames() {
    return Arrays.asList(
        requireContext().getResources().getStringArray(R.array.font_article_display_names));
  }

  private static float getLineSpacing(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getFloat(ReaderSettingsDialog.SETTING_LINE_SPACING, LINESPACING_DEFAULT);
  }

  /**
   * Stored as an integer percent, 80 when unset; getValues turns it into a fraction.
   */
  private static int getLineWidth(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getInt(ReaderSettingsDialog.SETTING_LINE_WIDTH, 80);
  }

  /**
   * When nothing is stored, the default is the table entry at TEXT_SIZE_FACTOR_DEFAULT_INDEX.
   */
  private static float getTextSizeFactor(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getFloat(SETTING_TEXT_SIZE_FACTOR, textSizesFactor[TEXT_SIZE_FACTOR_DEFAULT_INDEX]);
  }

  /**
   * Builds a snapshot straight from preferences, so it works without a dialog instance. Line width
   * is converted from percent to fraction, e.g. 80 becomes 0.8f. The typeface comes from
   * ArticleFonts, not from these keys.
   */
  public static ReaderSettingsValues getValues(Context context) {
    DisplayMode mode = getDisplayMode(context);
    float textSizeFactor = getTextSizeFactor(context);
    final float lineSpacing = getLineSpacing(context);
    final float lineWidth = getLineWidth(context) / 100f;
    final boolean ttsEnabled = isTtsEnabled(context);
    Typeface typeface = ArticleFonts.getCurrentTypeface();
    return new ReaderSettingsValues(
        textSizeFactor, lineSpacing, lineWidth, mode, ttsEnabled, typeface);
  }

  /**
   * When the key is absent, the app variant config supplies the default.
   */
  private static boolean isTtsEnabled(final Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(SETTING_TTSENABLED, AppVariantConfigProvider.INSTANCE.getConfig().isTtsEnabledByDefault());
  }

  private void openTtsSettings() {
    startActivity(new Intent(getContext(), VoiceSelectActivity.class));
  }

  /**
   * Deferred to the main thread. SharedPreferences.apply updates the in-memory values at once, so
   * the getValues call inside the posted task sees the value just written.
   */
  private void postChangedEvent() {
    Dispatch.async.main(
        () -> {
          publishSettingsChanged(ReaderSettingsDialog.this);
        });
  }

  /**
   * Scales only the alpha channel and rounds it, e.g. alpha 255 with factor 0.85f gives
   * round(216.75) = 217.
   */
  public static int adjustAlpha(int color, float factor) {
    return Color.argb(
        Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
  }

  /**
   * Bounds value to min..max inclusive; setLineWidth uses it with 10 and 100.
   */
  private int clamp(int value, int min, int max) {
    int adjusted = value;
    if (adjusted < min) adjusted = min;
    if (adjusted > max) adjusted = max;
    return adjusted;
  }

  /**
   * Relies on the Dialog and its Window already existing when onViewCreated runs.
   */
  private void setDialogPosition() {
    // Dismiss when pressing outside of dialog
    getDialog().setCanceledOnTouchOutside(true);
    // Posistion at top of window
    Window dialogWindow = getDialog().getWindow();
    dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    // Animation for position at top of window
    dialogWindow.getAttributes().windowAnimations =
        se.synenia.media.reader.base.R.style.DialogSlideAnimationDownToUp;
    // The attributes are written back so the window applies the changed animation style.
    dialogWindow.setAttributes(dialogWindow.getAttributes());
  }

  /**
   * The index always comes from a DisplayMode, so fromIndex finds it and the dialog is recoloured
   * at once. The caller posts the change event.
   */
  private void setDisplayModeIndex(@NonNull DialogReaderTextSettingsBinding binding, int index) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(SETTING_DISPLAY_MODE_INDEX, index);
    editor.apply();
    updateAppearance(binding, DisplayMode.fromIndex(index));
  }

  /**
   * Out-of-range values are clamped rather than rejected, e.g. 1.0 minus 0.1 gives 0.9, which is
   * stored as 1.0. Repeated float steps can store values such as 1.1999999, which the indicator
   * rounds.
   */
  private void setLineSpacing(@NonNull DialogReaderTextSettingsBinding binding, float v) {
    SharedPreferences.Editor editor = prefs.edit();
    if (v < LINESPACING_MIN) v = LINESPACING_MIN;
    if (v > LINESPACING_MAX) v = LINESPACING_MAX;
    editor.putFloat(SETTING_LINE_SPACING, v);
    editor.apply();
    updateLineSpacingIndicator(binding, v);
  }

  /**
   * Clamped to 10..100 percent. With the 5-point button step, 100 + 5 stays 100 and 10 - 5 stays
   * 10.
   */
  private void setLineWidth(@NonNull DialogReaderTextSettingsBinding binding, int v) {
    SharedPreferences.Editor editor = prefs.edit();
    final int lineWidth = clamp(v, 10, 100);
    editor.putInt(SETTING_LINE_WIDTH, lineWidth);
    editor.apply();
    updateLineWidthIndicator(binding, lineWidth);
  }

  /**
   * Stores the factor as given, with no clamping; the callers only pass entries taken from
   * textSizesFactor.
   */
  private void setTextSizeFactor(@NonNull DialogReaderTextSettingsBinding binding, float v) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putFloat(SETTING_TEXT_SIZE_FACTOR, v);
    editor.apply();
    updateTextSizeIndicator(binding, v);
  }

  /**
   * Only persists the flag; onTtsSwitchChanged posts the change event.
   */
  private void setTtsEnabled(boolean enabled) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(SETTING_TTSENABLED, enabled);
    editor.apply();
  }

  /**
   * Creates one button per font name each time the view is set up, tagging each root with its
   * index. A click stores that index through Preferences, highlights the tapped button, refreshes
   * all buttons and posts the change event.
   */
  private void setUpFontButtons(@NonNull DialogReaderTextSettingsBinding binding) {
    List<String> fontFamilyNames = getFontFamilyNames();
    TypedArray fontFamilyIds = getFontFamilyIds();

    for (int i = 0; i < fontFamilyNames.size(); i++) {
      FontButtonLayoutBinding fontButtonLayoutBinding =
          FontButtonLayoutBinding.inflate(
              getLayoutInflater(), binding.fontButtonsContainer, false);
      // A final copy of i is needed for the click lambda to capture.
      final int index = i;
      fontButtonLayoutBinding.getRoot().setTag(index);
      String displayName = fontFamilyNames.get(i);
      fontButtonLayoutBinding.fontSelectText.setText(displayName);
      fontButtonLayoutBinding.fontSelectButton.setTypeface(
          ResourcesCompat.getFont(requireContext(), fontFamilyIds.getResourceId(i, 0)));
      fontButtonLayoutBinding.fontSelectButton.setContentDescription(
          getString(se.synenia.media.reader.base.R.string.change_font_to, displayName));
      fontButtonLayoutBinding.fontSelectButton.setOnClickListener(
          v -> {
            final DisplayMode displayMode = getDisplayMode(getContext());
            Preferences.setFontIndex(index);
            updateSelectableButtonAppearance(true, displayMode, fontButtonLayoutBinding.fontSelectButton);
            updateFontButtons(binding, index);
            postChangedEvent();
          });
      binding.fontButtonsContainer.addView(fontButtonLayoutBinding.getRoot());

      // Inflating with the container as parent gives the root layout params that can be cast to
      // MarginLayoutParams. Every button but the last gets a 5dp end margin as spacing.
      if (i < fontFamilyNames.size() - 1) {
        ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams)
                fontButtonLayoutBinding.getRoot().getLayoutParams();
        layoutParams.setMarginEnd(ViewUtils.dpToPx(5));
        fontButtonLayoutBinding.getRoot().setLayoutParams(layoutParams);
      }
    }
    // Released once all resource ids have been read.
    fontFamilyIds.recycle();
  }

  /**
   * One shared listener is set on both tab buttons, so Escape closes the dialog whichever tab has
   * focus.
   */
  private void setupAccessibilityCloseListener(View textTabButton, View themeTabButton) {
    View.OnKeyListener closeListener =
        (v, keyCode, event) -> onCloseKey(this, v, keyCode, event);
    themeTabButton.setOnKeyListener(closeListener);
    textTabButton.setOnKeyListener(closeListener);
  }

  /**
   * State order matters: StateListDrawable uses the first matching entry, and the empty state set
   * matches every state. The focused entry must therefore come before the default.
   */
  private StateListDrawable tabBackground(@NonNull DisplayMode mode) {
    int normalColor =
        mode.getColor(DisplayMode.ColorType.barBackgroundColor, getContext());
    int focusColor = createFocusColor(normalColor);

    StateListDrawable background = new StateListDrawable();
    background.addState(
        new int[] {android.R.attr.state_focused}, new ColorDrawable(focusColor));
    background.addState(new int[] {}, new ColorDrawable(normalColor));

    return background;
  }

  /**
   * Null passes straight through. Otherwise the drawable is wrapped for compatible tinting and the
   * unwrapped drawable is returned with the tint applied.
   */
  private Drawable tintDrawable(@Nullable Drawable sourceDrawable, int color) {
    if (sourceDrawable == null) {
      return null;
    }
    Drawable wrappedDrawable = DrawableCompat.wrap(sourceDrawable);
    DrawableCompat.setTint(wrappedDrawable, color);
    return DrawableCompat.unwrap(wrappedDrawable);
  }

  /**
   * Recolours every themed part of the dialog from the mode's palette. It runs at setup and on
   * each display mode change, ending with the mode and font button highlights.
   */
  private void updateAppearance(
      @NonNull DialogReaderTextSettingsBinding binding, @NonNull DisplayMode mode) {
    binding.settingDialogContainer.setBackgroundColor(
        mode.getColor(DisplayMode.ColorType.dialogBackgroundColor, requireContext()));
    binding.settingTabButtonText.setBackground(tabBackground(mode));
    final int foregroundColor =
        mode.getColor(DisplayMode.ColorType.foregroundColor, requireContext());
    binding.settingTabButtonText.setTextColor(foregroundColor);
    binding.settingTabButtonTheme.setBackground(tabBackground(mode));
    binding.settingTabButtonTheme.setTextColor(foregroundColor);
    final int accentColor = mode.getColor(DisplayMode.ColorType.accentColor, requireContext());
    binding.settingTabIndicatorText.setBackgroundColor(accentColor);
    binding.settingTabIndicatorTheme.setBackgroundColor(accentColor);

    updateButtonColors(binding.textSizeDecrease, mode);
    updateButtonColors(binding.textSizeIncrease, mode);
    updateButtonColors(binding.lineHeightDecrease, mode);
    updateButtonColors(binding.lineHeightIncrease, mode);
    updateButtonColors(binding.lineWidthDecrease, mode);
    updateButtonColors(binding.lineWidthIncrease, mode);

    binding.textSizeIndicator.setTextColor(foregroundColor);
    binding.lineHeightIndicator.setTextColor(foregroundColor);
    binding.lineWidthIndicator.setTextColor(foregroundColor);

    binding.ttsLabel.setTextColor(foregroundColor);
    binding.ttsVoiceLabel.setTextColor(foregroundColor);
    binding.displayModeWhiteLabel.setTextColor(foregroundColor);
    binding.displayModeInvertedLabel.setTextColor(foregroundColor);
    binding.displayModeSepiaLabel.setTextColor(foregroundColor);
    binding.ttsVoiceButton.setTextColor(accentColor);

    // Thumb is the accent colour when checked and white otherwise; the checked row comes first
    // because the empty state matches everything.
    Drawable thumbDrawable = binding.ttsSwitch.getThumbDrawable();
    ColorStateList thumbColorStateList =
        new ColorStateList(
            new int[][] {new int[] {android.R.attr.state_checked}, new int[] {}},
            new int[] {accentColor, Color.WHITE});
    DrawableCompat.setTintList(thumbDrawable, thumbColorStateList);

    Drawable trackDrawable = binding.ttsSwitch.getTrackDrawable();
    // The checked track uses the accent at 85% alpha; the unchecked track uses a fixed grey.
    int transparentAccentColor = adjustAlpha(accentColor, 0.85f);
    int inactiveTrackColor = Color.rgb(176, 175, 175);
    ColorStateList trackColorStateList =
        new ColorStateList(
            new int[][] {new int[] {android.R.attr.state_checked}, new int[] {}},
            new int[] {transparentAccentColor, inactiveTrackColor});
    DrawableCompat.setTintList(trackDrawable, trackColorStateList);

    updateDisplayModeButtons(binding);
    updateFontButtons(binding, Preferences.getFontIndex());
  }

  /**
   * Applies a solid fill plus a grey ripple; used for the mode swatches and the font buttons.
   */
  private void updateButtonBackground(@NonNull MaterialButton btn, int color) {
    btn.setBackgroundColor(color);
    btn.setRippleColor(ColorStateList.valueOf(Color.GRAY));
  }

  /**
   * Same focused/default background scheme as tabBackground, built for ImageButtons, with the icon
   * tinted in the mode's foreground colour.
   */
  private void updateButtonColors(@NonNull ImageButton btn, @NonNull DisplayMode mode) {
    final int normalColor =
        mode.getColor(DisplayMode.ColorType.barBackgroundColor, getContext());
    final int focusColor = createFocusColor(normalColor);

    StateListDrawable background = new StateListDrawable();
    background.addState(
        new int[] {android.R.attr.state_focused}, new ColorDrawable(focusColor));
    background.addState(new int[] {}, new ColorDrawable(normalColor));
    btn.setBackground(background);

    Drawable tintedDrawable =
        tintDrawable(
            btn.getDrawable(), mode.getColor(DisplayMode.ColorType.foregroundColor, getContext()));
    btn.setImageDrawable(tintedDrawable);
  }

  /**
   * The voice button is disabled only when a voice is present and either it is not a system voice
   * or there is no activity. Otherwise a click opens the TTS modal on the captured activity. The
   * label shows the voice name, or a generic label when voice is null.
   */
  private void updateCurrentVoice(Voice voice) {
    if (viewBinding == null) {
      return;
    }

    FragmentActivity activity = getActivity();

    if (voice != null && (!voice.isSystemVoice() || activity == null)) {
      viewBinding.ttsVoiceButton.setOnClickListener(null);
      viewBinding.ttsVoiceButton.setTextColor(
          ContextCompat.getColor(requireContext(), R.color.menu_item_textcolor_light));
      viewBinding.ttsVoiceButton.setClickable(false);
      viewBinding.ttsVoiceButton.setFocusable(false);
    } else {
      viewBinding.ttsVoiceButton.setOnClickListener(v -> showTtsModal(activity, v));
      int colorPrimary =
          MaterialColors.getColor(
              viewBinding.ttsVoiceButton.getContext(),
              androidx.appcompat.R.attr.colorPrimary,
              ContextCompat.getColor(
                  requireContext(), se.synenia.media.reader.base.R.color.primary_color));
      viewBinding.ttsVoiceButton.setTextColor(colorPrimary);
      viewBinding.ttsVoiceButton.setClickable(true);
      viewBinding.ttsVoiceButton.setFocusable(true);
    }

    if (voice != null) {
      viewBinding.ttsVoiceButton.setText(voice.getName());
    } else {
      viewBinding.ttsVoiceButton.setText(se.synenia.media.reader.base.R.string.tts_voice_button);
    }
  }

  /**
   * Re-reads the stored mode and marks exactly the button whose mode equals it as active.
   */
  private void updateDisplayModeButtons(@NonNull DialogReaderTextSettingsBinding binding) {
    DisplayMode activeMode = getDisplayMode(getContext());
    for (DisplayMode mode : DisplayMode.getEntries()) {
      boolean active = activeMode == mode;
      updateDisplayModeView(binding, mode, active);
    }
  }

  /**
   * The active mode gets the accent border; all others get a transparent stroke, which clears any
   * earlier highlight.
   */
  public void updateDisplayModeView(
      @NonNull DialogReaderTextSettingsBinding binding,
      @NonNull DisplayMode mode,
      boolean active) {
    MaterialButton btn = binding.getRoot().findViewById(mode.getButtonId());
    updateButtonBackground(
        btn, mode.getColor(DisplayMode.ColorType.backgroundColor, requireContext()));
    if (active) {
      btn.setStrokeColorResource(se.synenia.media.reader.base.R.color.accent_border_color);
    } else {
      btn.setStrokeColor(ColorStateList.valueOf(Color.TRANSPARENT));
    }
  }

  /**
   * Child position in the container is used as the font index, matching the tags set in
   * setUpFontButtons. The accessible name is rebuilt from each button's label and prefixed with
   * the "selected" wording for the active one.
   */
  private void updateFontButtons(
      @NonNull DialogReaderTextSettingsBinding binding, int activeIndex) {
    for (int index = 0; index < binding.fontButtonsContainer.getChildCount(); index++) {
      FontButtonLayoutBinding fontButtonLayoutBinding =
          FontButtonLayoutBinding.bind(binding.fontButtonsContainer.getChildAt(index));
      final boolean selected = index == activeIndex;
      String fontName =
          getString(
              se.synenia.media.reader.base.R.string.change_font_to,
              fontButtonLayoutBinding.fontSelectText.getText());
      if (selected) {
        fontButtonLayoutBinding.fontSelectButton.setContentDescription(
            getString(se.synenia.media.reader.base.R.string.accessibility_selected_x, fontName));
      } else {
        fontButtonLayoutBinding.fontSelectButton.setContentDescription(fontName);
      }
      final DisplayMode displayMode = getDisplayMode(getContext());
      updateSelectableButtonAppearance(selected, displayMode, fontButtonLayoutBinding.fontSelectButton);
      fontButtonLayoutBinding.fontSelectText.setTextColor(
          displayMode.getColor(DisplayMode.ColorType.foregroundColor, requireContext()));
    }
  }

  /**
   * Fills all three indicators from stored values so they match preferences when the dialog opens.
   */
  private void updateIndicators(@NonNull DialogReaderTextSettingsBinding binding) {
    Context context = requireContext();

    final float textSizeFactor = getTextSizeFactor(context);
    updateTextSizeIndicator(binding, textSizeFactor);

    final float lineSpacing = getLineSpacing(context);
    updateLineSpacingIndicator(binding, lineSpacing);

    final int lineWidth = getLineWidth(context);
    updateLineWidthIndicator(binding, lineWidth);
  }

  private void updateLineSpacingIndicator(@NonNull DialogReaderTextSettingsBinding binding, float lineSpacing) {
    // Rounds to one decimal place before converting to percent, so float drift does not show. For
    // example, 1.1999999 becomes round(11.999999) = 12, and 12 * 10 gives "120%".
    final int percent = (int) (Math.round(lineSpacing * 10.0) * 10L);
    String text = percent + "%";
    binding.lineHeightIndicator.setText(text);
    binding.lineHeightIndicator.setContentDescription(
        getString(se.synenia.media.reader.base.R.string.reader_line_spacing) + text);
  }

  /**
   * The value is already an integer percent, so it is shown as-is.
   */
  private void updateLineWidthIndicator(@NonNull DialogReaderTextSettingsBinding binding, int lineWidth) {
    String text = lineWidth + "%";
    binding.lineWidthIndicator.setText(text);
    binding.lineWidthIndicator.setContentDescription(
        getString(se.synenia.media.reader.base.R.string.reader_line_width) + text);
  }

  /**
   * The selected button uses accent fill with accent-complementary text; an unselected one uses
   * bar background with foreground text.
   */
  private void updateSelectableButtonAppearance(
      Boolean isSelected, @NonNull DisplayMode mode, @NonNull MaterialButton button) {
    Context context = button.getContext();
    if (isSelected) {
      updateButtonBackground(button, mode.getColor(DisplayMode.ColorType.accentColor, context));
      button.setTextColor(mode.getColor(DisplayMode.ColorType.accentComplementaryColor, context));
    } else {
      updateButtonBackground(button, mode.getColor(DisplayMode.ColorType.barBackgroundColor, context));
      button.setTextColor(mode.getColor(DisplayMode.ColorType.foregroundColor, context));
    }
  }

  private void updateTabView(
      @NonNull DialogReaderTextSettingsBinding binding, @NonNull ReaderSettingsTab tab) {
    // Fades the two tab indicators over 150ms and swaps which container is visible. The selected
    // tab's content description gets the "selected" wording.
    switch (tab) {
      case THEME:
        {
          binding.settingTabIndicatorText.animate().alpha(0.0f).setDuration(150);
          binding.settingTabIndicatorTheme.animate().alpha(1.0f).setDuration(150);
          binding.settingTabContainerText.setVisibility(View.GONE);
          binding.settingTabContainerTheme.setVisibility(View.VISIBLE);

          // The display mode button refresh is posted, so it runs on a later main-loop pass after
          // the theme container becomes visible.
          binding.settingTabButtonTheme.post(() -> refreshDisplayModeButtons(this, binding));

          binding.settingTabButtonTheme.setContentDescription(
              getString(
                  se.synenia.media.reader.base.R.string.accessibility_selected_x,
                  getString(se.synenia.media.reader.base.R.string.text_setting_tab_theme)));
          binding.settingTabButtonText.setContentDescription(
              getString(se.synenia.media.reader.base.R.string.text_setting_tab_text));

          break;
        }
      case TEXT:
        {
          binding.settingTabIndicatorText.animate().alpha(1.0f).setDuration(150);
          binding.settingTabIndicatorTheme.animate().alpha(0.0f).setDuration(150);
          binding.settingTabContainerTheme.setVisibility(View.GONE);
          binding.settingTabContainerText.setVisibility(View.VISIBLE);

          binding.settingTabButtonText.setContentDescription(
              getString(
                  se.synenia.media.reader.base.R.string.accessibility_selected_x,
                  getString(se.synenia.media.reader.base.R.string.text_setting_tab_text)));
          binding.settingTabButtonTheme.setContentDescription(
              getString(se.synenia.media.reader.base.R.string.text_setting_tab_theme));
          break;
        }
    }
  }

  private void updateTextSizeIndicator(
      @NonNull DialogReaderTextSettingsBinding binding, float factor) {
    // Shown as a rounded percent; for example, 1.27f * 100 is just under 127 in float, and
    // Math.round gives "127%".
    String text = Math.round(factor * 100) + "%";
    binding.textSizeIndicator.setText(text);
    binding.textSizeIndicator.setContentDescription(
        getString(se.synenia.media.reader.base.R.string.reader_text_size) + text);
  }

  /**
   * Reads a new snapshot through the dialog's context at the moment it runs and posts it on the
   * default EventBus.
   */
  public static void publishSettingsChanged(ReaderSettingsDialog dialog) {
    ReaderSettingsValues values = getValues(dialog.getContext());
    EventBus.getDefault().post(new ReaderTextSettingsChangedEvent(values));
  }

  /**
   * Callback used by forAllTextViews for each TextView it finds.
   */
  public interface OnTextView {
    void onTextView(TextView textView);
  }

  /**
   * The two tabs updateTabView switches between.
   */
  public enum ReaderSettingsTab {
    TEXT,
    THEME,
  }

  public static void showTtsModal(FragmentActivity activity, View view) {
      // Opens the TTS modal on the given activity; the clicked view is not used.
      TtsModalDialog modal = new TtsModalDialog();
      modal.show(activity);
  }

  public static void onTtsSettingsClick(ReaderSettingsDialog dialog, View view) {
      dialog.openTtsSettings();
  }

  /**
   * Reads the stored width, lowers it by 5 points (setLineWidth clamps at 10) and notifies
   * listeners.
   */
  public static void decreaseLineWidth(Context context, View btn, DialogReaderTextSettingsBinding binding, ReaderSettingsDialog dialog) {
      final int lineWidth = getLineWidth(context);
      dialog.setLineWidth(binding, lineWidth - 5);
      dialog.postChangedEvent();
  }

  public static void selectTextTab(ReaderSettingsDialog dialog, DialogReaderTextSettingsBinding binding, View btn) {
      dialog.updateTabView(binding, ReaderSettingsTab.TEXT);
  }

  /**
   * The event is posted as a deferred task, and setTtsEnabled runs synchronously straight after.
   * By the time the task reads preferences, the new flag is already stored.
   */
  public static void onTtsSwitchChanged(ReaderSettingsDialog dialog, CompoundButton buttonView, boolean isChecked) {
      Dispatch.async.main(() -> {
          notifyChanged(dialog);
      });
      dialog.setTtsEnabled(isChecked);
  }

  /**
   * Subtracts one step from the stored spacing; setLineSpacing clamps the result at
   * LINESPACING_MIN.
   */
  public static void decreaseLineSpacing(Context context, View view, DialogReaderTextSettingsBinding binding, ReaderSettingsDialog dialog) {
      float lineSpacing = getLineSpacing(context);
      dialog.setLineSpacing(binding, lineSpacing - LINESPACING_STEP);
      dialog.postChangedEvent();
  }

  /**
   * Only an Escape key-down dismisses; returning true consumes it. Every other key and action
   * returns false so normal handling continues.
   */
  public static boolean onCloseKey(ReaderSettingsDialog dialog, View view, int keyCode, KeyEvent event) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
          if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
              dialog.dismiss();
              return true;
          }
      }
      return false;
  }

  /**
   * Adds one step to the stored spacing; setLineSpacing clamps the result at LINESPACING_MAX.
   */
  public static void increaseLineSpacing(Context context, View view, DialogReaderTextSettingsBinding binding, ReaderSettingsDialog dialog) {
      float lineSpacing = getLineSpacing(context);
      dialog.setLineSpacing(binding, lineSpacing + LINESPACING_STEP);
      dialog.postChangedEvent();
  }

  public static void notifyChanged(ReaderSettingsDialog dialog) {
      dialog.postChangedEvent();
  }

  public static void refreshDisplayModeButtons(ReaderSettingsDialog dialog, DialogReaderTextSettingsBinding binding) {
      dialog.updateDisplayModeButtons(binding);
  }

  /**
   * Forwards the event's voice, which may be null, to updateCurrentVoice.
   */
  public static void onVoiceChanged(ReaderSettingsDialog dialog, VoiceEvent voiceEvent) {
      Voice voice = voiceEvent.voice;
      dialog.updateCurrentVoice(voice);
  }

  public static void selectThemeTab(ReaderSettingsDialog dialog, DialogReaderTextSettingsBinding binding, View btn) {
      dialog.updateTabView(binding, ReaderSettingsTab.THEME);
  }

  /**
   * Snaps the stored factor to the nearest table entry, then moves one entry down, stopping at
   * index 0. For example, 1.0 (index 9) becomes 0.91, and 0.36 stays 0.36.
   */
  public static void decreaseTextSize(Context context, View view, DialogReaderTextSettingsBinding binding, ReaderSettingsDialog dialog) {
      float textSizeFactor = getTextSizeFactor(context);
      int index = Math.max(0, getClosestTextSizeFactorIndex(textSizeFactor) - 1);
      float v = textSizesFactor[index];
      dialog.setTextSizeFactor(binding, v);
      dialog.postChangedEvent();
  }

  /**
   * Snaps to the nearest entry, then moves one up, stopping at the last index. For example, 1.0
   * becomes 1.09, and 9.09 stays 9.09.
   */
  public static void increaseTextSize(Context context, View view, DialogReaderTextSettingsBinding binding, ReaderSettingsDialog dialog) {
      float textSizeFactor = getTextSizeFactor(context);
      int index = Math.min(textSizesFactor.length - 1, getClosestTextSizeFactorIndex(textSizeFactor) + 1);
      float v = textSizesFactor[index];
      dialog.setTextSizeFactor(binding, v);
      dialog.postChangedEvent();
  }

  /**
   * Raises the stored width by 5 points; setLineWidth caps it at 100, e.g. 80 becomes 85.
   */
  public static void increaseLineWidth(Context context, View v, DialogReaderTextSettingsBinding binding, ReaderSettingsDialog dialog) {
      final int lineWidth = getLineWidth(context);
      dialog.setLineWidth(binding, lineWidth + 5);
      dialog.postChangedEvent();
  }
}
