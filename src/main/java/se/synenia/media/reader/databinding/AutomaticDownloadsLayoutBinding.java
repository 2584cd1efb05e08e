/*
 * Holds references to the automatic downloads screen's views, found once by id below a root that
 * is already inflated. bind is the only way in. The constructor looks up every view with
 * requireViewById, which throws IllegalArgumentException when an id is absent. A layout that lacks
 * any of these ids therefore fails at bind time, not later with a null view.
 */
package se.synenia.media.reader.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import se.synenia.media.reader.R;

/**
 * View binding for layout automatic_downloads_layout: the views the automatic downloads screen uses.
 */
public final class AutomaticDownloadsLayoutBinding {
    /**
     * This is the view passed to bind, and getRoot returns it unchanged.
     */
    @NonNull private final View rootView;
    @NonNull public final View downloadTopBar;
    @NonNull public final ImageView downloadHomeButton;
    @NonNull public final TextView titleLabel;
    @NonNull public final View loadingContainer;
    @NonNull public final View loadedContainer;
    @NonNull public final SwitchCompat automaticDownloadSwitch;
    @NonNull public final View mobileDataContainer;
    @NonNull public final SwitchCompat mobileDataSwitch;
    @NonNull public final View titlesSelectedContainer;
    @NonNull public final TextView titleCountTextview;
    @NonNull public final RecyclerView automaticDownloadTitleList;

    /**
     * The constructor is private, so instances come only from bind. Each lookup searches rootView
     * and everything below it.
     */
    private AutomaticDownloadsLayoutBinding(@NonNull View rootView) {
        this.rootView = rootView;
        downloadTopBar = rootView.requireViewById(R.id.download_top_bar);
        downloadHomeButton = rootView.requireViewById(R.id.download_home_button);
        titleLabel = rootView.requireViewById(R.id.title_label);
        loadingContainer = rootView.requireViewById(R.id.loading_container);
        loadedContainer = rootView.requireViewById(R.id.loaded_container);
        automaticDownloadSwitch = rootView.requireViewById(R.id.automatic_download_switch);
        mobileDataContainer = rootView.requireViewById(R.id.mobile_data_container);
        mobileDataSwitch = rootView.requireViewById(R.id.mobile_data_switch);
        titlesSelectedContainer = rootView.requireViewById(R.id.titles_selected_container);
        titleCountTextview = rootView.requireViewById(R.id.title_count_textview);
        automaticDownloadTitleList = rootView.requireViewById(R.id.automatic_download_title_list);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * bind does no inflating: the caller must pass a view already inflated from this layout.
     */
    @NonNull
    public static AutomaticDownloadsLayoutBinding bind(@NonNull View rootView) {
        return new AutomaticDownloadsLayoutBinding(rootView);
    }
}
