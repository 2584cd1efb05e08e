/*
 * Displays the bundled open-source licence text in a WebView under a top bar coloured from the
 * configuration repository. onCreate inflates the layout and subscribes to configurationFlow on
 * the main thread with lifecycle-bound disposal. It then reads the asset synchronously and loads
 * it into the WebView as HTML. Each TopBarColors emission recolours the bar, the status bar, the
 * title and the back arrow, and connects the arrow to goBack. Closing the screen plays a slide-out
 * transition.
 */
package se.synenia.media.reader.screens.settings.licenses;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.config.ColorStringValueWithDefaultColorResourceKt;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory;
import se.synenia.prenly.domain.model.TopBarColors;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import timber.log.Timber;
import unnamed.ConfigurationRepository;

public class LicensesActivity extends BaseFragmentActivity {
    private final ConfigurationRepository configurationRepository = ConfigurationRepositoryFactory.INSTANCE.getRepo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);

        Observable<TopBarColors> configFlow = configurationRepository.configurationFlow
            .observeOn(AndroidSchedulers.mainThread());

        configFlow.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(
            colors -> applyTopBarColors(colors),
            LicensesActivity::onError
        );

        WebView licensesWebView = findViewById(R.id.licenses_webview);

        // The WebView shows only local text: the cache is bypassed, network images are blocked
        // while local ones may still load, and geolocation, initial focus and form-data saving are
        // turned off.
        WebSettings webSettings = licensesWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSaveFormData(false);

        // Renders text at 70 percent of the normal size.
        webSettings.setTextZoom(70);

        // The asset is read on the main thread before loading. If the read fails, back navigation
        // is requested, but whatever text was read is still loaded.
        licensesWebView.loadData(getLicensesString(), "text/html", "UTF-8");
    }

    /**
     * readLine strips line terminators, so the lines are joined with no separator. Because the
     * result is shown as text/html, any layout has to come from markup inside the text.
     */
    private String getLicensesString() {
        StringBuilder licensesText = new StringBuilder();
        try {
            InputStream is = getAssets().open("open_source_licenses.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                licensesText.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // A failed open or read requests back navigation while onCreate is still running.
            onBackPressed();
        } finally {
            // Whatever was read so far is returned, even on failure
            return licensesText.toString();
        }
    }

    private static void onError(Throwable throwable) {
        Timber.e(throwable);
    }

    /**
     * Takes a View parameter only so that it matches View.OnClickListener as a method reference.
     */
    private void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // API 34 and later use overrideActivityTransition with the close type. Earlier versions
        // call overridePendingTransition right after finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, se.synenia.media.reader.base.R.anim.slide_in_left,
                    se.synenia.media.reader.base.R.anim.slide_out_right);
        } else {
            overridePendingTransition(se.synenia.media.reader.base.R.anim.slide_in_left,
                    se.synenia.media.reader.base.R.anim.slide_out_right);
        }
    }

    /**
     * The back arrow gets its click handler only here, so it responds only after configurationFlow
     * has emitted at least once. Each emission looks the views up again and reapplies the colours.
     */
    private void applyTopBarColors(TopBarColors topBarColors) {
        ConstraintLayout topBar = findViewById(R.id.licenses_top_bar);
        ImageView backButton = topBar.findViewById(R.id.licenses_home_button);
        TextView titleLabel = topBar.findViewById(R.id.title_label);

        int backgroundColor = resolveTopBarBackgroundColor(topBarColors.getTopBarBackgroundColor());

        topBar.setBackgroundColor(backgroundColor);

        backButton.setOnClickListener(this::goBack);

        setStatusBarColor(backgroundColor);

        int textColor = resolveTopBarTextColor(topBarColors.getTopBarTextColor());

        titleLabel.setTextColor(textColor);

        ImageViewCompat.setImageTintList(backButton, ColorStateList.valueOf(textColor));
    }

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

    /**
     * Colours the status bar with the bar colour darkened by 0.15. The flag changes are what allow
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
