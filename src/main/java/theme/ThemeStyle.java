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

    /**
     * Same as isDark.
     */
    boolean isDarkTheme();

    /**
     * Same as isDark.
     */
    boolean isNightMode();

    /**
     * The color the user picked for the app (Settings > theme color).
     */
    int getThemeColor();

    int getPrimaryColor();

    int getHighlightColor();

    int getTintColor();

    int getTitleColor();

    int getDialogColor();

    Drawable getPopupBackground();

    /**
     * 0 for a light style, 1 for a dark one.
     */
    int getStyleType();

    /**
     * True when selections are drawn in the theme color on a light background.
     */
    boolean isTinted();

    boolean hasLightBanner();
}
