package se.synenia.media.reader.utils;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * Replaces the alpha of the colour; 0.85f gives alpha 217.
     */
    public static int setAlpha(int color, float alpha) {
        // Rounded rather than truncated: 0.85 × 255 is 216.75, giving 217, not 216.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Math.round(alpha * 255));
    }

    /**
     * Darkens each channel by the fraction, keeping alpha; 0.15 turns 200 into 170.
     */
    public static int darken(int color, double fraction) {
        // A fraction of 0 keeps the colour and 1 gives black with the same alpha.
        double factor = 1.0 - fraction;
        return Color.argb(
            Color.alpha(color),
            (int) Math.round(Color.red(color) * factor),
            (int) Math.round(Color.green(color) * factor),
            (int) Math.round(Color.blue(color) * factor));
    }
}
