/*
 * Holds the paints, path and three alpha steps of one base color used to draw a shadow.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowDrawer
{
  public int startColor;
  public int midColor;
  public int endColor;
  public final Path shadowPath = new Path();
  public final Paint outlinePaint = new Paint();
  public final Paint fillPaint;
  public final Paint borderPaint;
  public final Paint blurPaint;
  public static final int[] radialColors = new int[3];
  public static final float[] radialStops = new float[]{0.0F, 0.5F, 1.0F};
  public static final int[] linearColors = new int[4];
  public static final float[] linearStops = new float[]{0.0F, 0.0F, 0.5F, 1.0F};

  public ShadowDrawer() {
    // fillPaint must exist before setBaseColor runs, because that method sets its color.
    fillPaint = new Paint();
    // Opaque black is the default shadow base color.
    setBaseColor(Color.BLACK);
    outlinePaint.setColor(Color.TRANSPARENT);
    borderPaint = new Paint(Paint.DITHER_FLAG);
    borderPaint.setStyle(Paint.Style.FILL);
    // Copies borderPaint after its style is set, so both share the dither flag and fill style.
    blurPaint = new Paint(borderPaint);
  }

  public final void setBaseColor(int color) {
    // Keeps the color's RGB and replaces its alpha with 68, 20 and 0 out of 255, fading from about
    // 27% opacity to clear.
    startColor = ColorUtils.setAlphaComponent(color, 68);
    midColor = ColorUtils.setAlphaComponent(color, 20);
    endColor = ColorUtils.setAlphaComponent(color, 0);
    fillPaint.setColor(startColor);
  }
}
