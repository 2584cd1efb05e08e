/*
 * Binds the interstitial layout's root and its WebView. inflate is the only way in, so each
 * instance owns a newly inflated view tree.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import se.synenia.media.reader.R;

/**
 * View binding for layout fragment_interstitial.
 */
public final class FragmentInterstitialBinding {
    @NonNull private final View rootView;
    @NonNull public final WebView webViewInterstitial;

    private FragmentInterstitialBinding(@NonNull View rootView) {
        this.rootView = rootView;
        webViewInterstitial = rootView.requireViewById(R.id.web_view_interstitial);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated with no parent, so the root gets no layout params from its XML. The
        // container it is later added to decides its size.
        return new FragmentInterstitialBinding(inflater.inflate(R.layout.fragment_interstitial, null, false));
    }
}
