package theme;

import android.graphics.drawable.Drawable;

/**
 * Read-only set of colors, drawables and flags that views are themed with; BaseThemeStyle supplies
 * the defaults.
 */
public interface ThemeStyle {
    int getPrimaryTint();

    boolean isDark();

    boolean isLight();

    boolean isVisible();

    int getAccentColor();

    int getOnColor();

    Drawable getBackgroundDrawable();

    int getSecondaryColor();

    Drawable getForegroundDrawable();

    int getTextColor();

    int getElevation();

    Drawable getHeaderDrawable();

    int getIconColor();
}
