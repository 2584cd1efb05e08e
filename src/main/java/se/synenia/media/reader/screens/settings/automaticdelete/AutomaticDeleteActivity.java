/*
 * Shows the automatic-delete settings screen, where a switch and a group of day-period radio
 * buttons read and write the auto-delete day count in Preferences, with -1 meaning the feature is
 * off. onCreate inflates the layout first, and setupContent then looks up and wires every view.
 * The top bar takes its colours from each TopBarColors emission of the configuration repository,
 * which arrives on the main thread and is disposed with the activity lifecycle. When the app
 * variant clears issues, the switch and the thirty-day option are removed and no listeners are
 * attached. Otherwise the switch shows or hides the list, and each radio button saves its tag as
 * the day count.
 */
package se.synenia.media.reader.screens.settings.automaticdelete;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import org.jetbrains.annotations.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.config.AppVariantConfigProvider;
import se.synenia.media.reader.config.ColorStringValueWithDefaultColorResourceKt;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.prenly.domain.model.TopBarColors;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import timber.log.Timber;
import unnamed.ConfigurationRepository;

public class AutomaticDeleteActivity extends AppCompatActivity {
    /**
     * Taken from the factory when the activity is constructed, and used only for its
     * configurationFlow of top-bar colours.
     */
    private final ConfigurationRepository configurationRepository = ConfigurationRepositoryFactory.INSTANCE.getRepo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.automatic_delete_layout);

        // Must come after setContentView, because setupContent finds every view by id and
        // findViewById returns null before the layout is inflated.
        setupContent();
    }

    private void setupContent() {
        ConstraintLayout topBar = findViewById(R.id.delete_top_bar);

        Observable<TopBarColors> configFlow = configurationRepository.configurationFlow
            .observeOn(AndroidSchedulers.mainThread());

        // AutoDispose, bound to this lifecycle, ends the subscription at the matching teardown
        // event (onDestroy for a subscription made in onCreate), so late emissions never reach a
        // destroyed view. Errors are only logged.
        configFlow.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(
            colors -> applyTopBarColors(topBar, colors),
            AutomaticDeleteActivity::handleError
        );

        topBar.findViewById(R.id.delete_home_button).setOnClickListener(unused -> onHomeClicked());

        RadioGroup radioGroupDays = findViewById(R.id.radiogroup_days);

        SwitchCompat automaticDeleteSwitch = findViewById(R.id.automatic_delete_switch);

        if (AppVariantConfigProvider.INSTANCE.getConfig().getShouldClearIssues()){
            // Issues are always cleared here, so only the shorter periods are offered
            automaticDeleteSwitch.setVisibility(View.GONE);
            // The thirty-day button is removed from its parent rather than hidden, so it can never
            // be checked. A stored value of 30 therefore falls through to the seven-day choice
            // below.
            int id = R.id.button_thirty_days;
            ((ViewGroup) findViewById(id).getParent()).removeView(findViewById(id));
            // Any stored count other than 2, including -1, shows seven days as selected.
            if (Preferences.getAutoDeleteDays() != 2) {
                radioGroupDays.check(R.id.button_seven_days);
            }else {
                radioGroupDays.check(R.id.button_two_days);
            }
        } else {
            // A stored -1 means auto delete is off, so the switch is unchecked and the list
            // hidden. The radio listener is not attached yet, so the check inside hideDayslist
            // writes nothing.
            if (Preferences.getAutoDeleteDays() == -1) {
                automaticDeleteSwitch.setChecked(false);
                hideDayslist();
            } else {
                // Maps the stored count to a button: 2 and 7 match exactly, and any other value,
                // such as 14 or 30, selects the thirty-day button.
                switch (Preferences.getAutoDeleteDays()) {
                    case 2 -> radioGroupDays.check(R.id.button_two_days);
                    case 7 -> radioGroupDays.check(R.id.button_seven_days);
                    default -> radioGroupDays.check(R.id.button_thirty_days);
                }
            }
            // ColorStateList uses the first state set that matches, so state_checked has to come
            // before the empty set, which matches every state. A checked thumb gets the accent
            // colour and an unchecked one gets white.
            int color = DisplayMode.NORMAL.getColor(DisplayMode.ColorType.accentColor, this);
            DrawableCompat.setTintList(
                automaticDeleteSwitch.getThumbDrawable(),
                new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                    new int[]{color, Color.WHITE}
                )
            );
            // The track uses the accent colour at alpha 0.85 when checked and a fixed light grey
            // otherwise.
            DrawableCompat.setTintList(
                automaticDeleteSwitch.getTrackDrawable(),
                new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                    new int[]{
                        ColorUtils.setAlpha(color, 0.85f), Color.rgb(176, 175, 175)
                    }
                )
            );

            // Each radio button's tag must be a String holding an integer day count. A missing or
            // non-numeric tag makes Integer.parseInt throw NumberFormatException.
            radioGroupDays.setOnCheckedChangeListener(
                (radioGroup, checkedId) -> Preferences.setAutoDeleteDays(Integer.parseInt((String) radioGroup.findViewById(checkedId).getTag()))
            );
            automaticDeleteSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                // showDaysList and hideDayslist check the seven-day button, and if that changes
                // the selection the radio listener saves that button's tag. Writing 7 or -1
                // afterwards makes the switch's value the one that stays stored.
                if (isChecked) {
                    showDaysList();
                    Preferences.setAutoDeleteDays(7);
                } else {
                    hideDayslist();
                    Preferences.setAutoDeleteDays(-1);
                }
            });
        }
    }

    /**
     * Also selects seven days, so the list reappears matching the 7 that the switch listener
     * saves.
     */
    private void showDaysList() {
        findViewById(R.id.days_container).setVisibility(View.VISIBLE);
        ((RadioGroup) findViewById(R.id.radiogroup_days)).check(R.id.button_seven_days);
    }

    /**
     * Resets the selection to seven days as well, so the hidden list already shows the default for
     * when the switch is turned back on.
     */
    private void hideDayslist() {
        findViewById(R.id.days_container).setVisibility(View.GONE);
        ((RadioGroup) findViewById(R.id.radiogroup_days)).check(R.id.button_seven_days);
    }

    /**
     * Runs on the main thread for each configuration emission. The background colour also sets a
     * darker status bar, and the text colour tints both the title and the back arrow.
     */
    private void applyTopBarColors(ConstraintLayout topBar, TopBarColors topBarColors) {
        int backgroundColor = resolveTopBarBackgroundColor(topBarColors.getTopBarBackgroundColor());
        topBar.setBackgroundColor(backgroundColor);

        setStatusBarColor(backgroundColor);

        int textColor = resolveTopBarTextColor(topBarColors.getTopBarTextColor());

        TextView titleLabel = topBar.findViewById(R.id.title_label);
        titleLabel.setTextColor(textColor);

        ImageView backButton = topBar.findViewById(R.id.delete_home_button);

        ImageViewCompat.setImageTintList(backButton, ColorStateList.valueOf(textColor));
    }

    private static void handleError(Throwable it) {
        Timber.e(it);
    }

    @Override
    public void finish() {
        super.finish();
        // On API 34 and later the close animation is set through overrideActivityTransition. Older
        // versions use overridePendingTransition, which has to be called right after finish to
        // affect this exit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, se.synenia.media.reader.base.R.anim.slide_in_left,
                    se.synenia.media.reader.base.R.anim.slide_out_right);
        } else {
            overridePendingTransition(se.synenia.media.reader.base.R.anim.slide_in_left,
                    se.synenia.media.reader.base.R.anim.slide_out_right);
        }
    }

    /**
     * Wraps the nullable colour string in its default-resource helper and resolves it to a colour
     * int against this context.
     */
    private int resolveTopBarTextColor(@Nullable String topBarTextColor) {
        return ColorStringValueWithDefaultColorResourceKt
            .topBarTextColorWithDefault(topBarTextColor)
            .resolveColor(this);
    }

    private int resolveTopBarBackgroundColor(@Nullable String backgroundColor) {
        return ColorStringValueWithDefaultColorResourceKt
            .topBarColorWithDefault(backgroundColor)
            .resolveColor(this);
    }

    private void onHomeClicked() {
        onBackPressed();
    }

    /**
     * The status bar uses the bar colour darkened by 0.15 through ColorUtils.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
     * setStatusBarColor to take effect.
     */
    private void setStatusBarColor(int color) {
        int darker = ColorUtils.darken(color, 0.15);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(darker);
    }
}
