/*
 * Reads fontWeightAdjustment from the current configuration of the context's resources, through a
 * shared singleton instance.
 */
package unnamed;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class FontWeightHelper {
    public static final FontWeightHelper INSTANCE = new FontWeightHelper();

    public final int getFontWeightAdjustment(@NotNull Context context) {
        return context.getResources().getConfiguration().fontWeightAdjustment;
    }
}
