/*
 * Binds one font choice row: a LinearLayout root that holds a MaterialButton and its text label.
 * inflate creates a new row and can add it to a parent. bind wraps a root that already exists; it
 * casts the root to LinearLayout and finds both children with requireViewById. A wrong root type
 * or a missing id throws at once.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import se.synenia.media.reader.R;

/**
 * View binding for layout font_button_layout: one article font choice.
 */
public final class FontButtonLayoutBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final MaterialButton fontSelectButton;
    @NonNull public final TextView fontSelectText;

    private FontButtonLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        fontSelectButton = rootView.requireViewById(R.id.font_select_button);
        fontSelectText = rootView.requireViewById(R.id.font_select_text);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FontButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but with attach set to false gives the root layout params that
        // suit that parent, without adding it yet. The add happens just below. When attachToParent
        // is true, parent must not be null.
        View root = inflater.inflate(R.layout.font_button_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FontButtonLayoutBinding bind(@NonNull View rootView) {
        return new FontButtonLayoutBinding((LinearLayout) rootView);
    }
}
