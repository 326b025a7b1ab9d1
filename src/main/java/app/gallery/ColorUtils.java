/*
 * Returns pixelColor's red, green and blue with alpha set to alphaValue times 255, truncated, so
 * 0.5 gives 127.
 */
package app.gallery;

import android.graphics.Color;

public abstract class ColorUtils {
    public static int withAlpha(int pixelColor, float alphaValue) {
        return Color.argb((int) (alphaValue * 255), Color.red(pixelColor), Color.green(pixelColor), Color.blue(pixelColor));
    }
}
