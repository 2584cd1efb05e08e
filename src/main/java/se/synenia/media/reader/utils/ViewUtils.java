/*
 * Converts dp to whole pixels using the system display density; 3 dp at density 1.5 rounds to 5.
 */
package se.synenia.media.reader.utils;

import android.content.res.Resources;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
