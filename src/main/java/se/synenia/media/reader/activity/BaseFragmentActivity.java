package se.synenia.media.reader.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragment-hosting screens.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
}
