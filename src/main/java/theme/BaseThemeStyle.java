/*
 * Default ThemeStyle in which most values derive from five overridable methods: isDark, isLight,
 * isVisible, isHighlighted and getAccentColor. Tints come from ThemeColors, with one of those
 * flags choosing between its two constants, and several color getters simply return
 * getAccentColor. A subclass that overrides a flag or the accent therefore shifts every value
 * built on it. With nothing overridden, the style is light rather than dark and uses a blue accent
 * over white drawables.
 */
package theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public abstract class BaseThemeStyle implements ThemeStyle {
    @Override
    public int getPrimaryTint() {
        return ThemeColors.getPrimaryTint(isVisible());
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public boolean isLight() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getAccentColor() {
        return Color.BLUE;
    }

    @Override
    public int getOnColor() {
        // isHighlighted defaults to true, so this yields ThemeColors.getTertiaryTint(true).
        return ThemeColors.getTertiaryTint(isHighlighted());
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // Each drawable getter creates a new ColorDrawable on every call, so callers never share
        // one instance.
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public int getSecondaryColor() {
        return ThemeColors.getSecondaryTint(isVisible());
    }

    @Override
    public Drawable getForegroundDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public int getTextColor() {
        // getTextColor and getTitleColor both take the light branch by default because isLight
        // returns true.
        return ThemeColors.getSecondaryTint(isLight());
    }

    @Override
    public int getElevation() {
        return 0;
    }

    @Override
    public Drawable getHeaderDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public int getIconColor() {
        return ThemeColors.getSecondaryTint(isHighlighted());
    }

    public int getDisabledColor() {
        return ThemeColors.getTertiaryTint(isLight());
    }

    public boolean isHighlighted() {
        return true;
    }

    @Override
    public boolean isDarkTheme() {
        return isDark();
    }

    @Override
    public boolean isNightMode() {
        return isDark();
    }

    /**
     * getThemeColor, getPrimaryColor, getHighlightColor and getTintColor all return
     * getAccentColor, so overriding the accent changes all four.
     */
    @Override
    public int getThemeColor() {
        return getAccentColor();
    }

    @Override
    public int getPrimaryColor() {
        return getAccentColor();
    }

    @Override
    public int getHighlightColor() {
        return getAccentColor();
    }

    @Override
    public int getTintColor() {
        return getAccentColor();
    }

    @Override
    public int getTitleColor() {
        return ThemeColors.getSecondaryTint(isLight());
    }

    @Override
    public int getDialogColor() {
        return Color.WHITE;
    }

    @Override
    public Drawable getPopupBackground() {
        return new ColorDrawable(getDialogColor());
    }

    @Override
    public int getStyleType() {
        // Returns 0 unless a subclass makes isDark return true, in which case it returns 1.
        return isDark() ? 1 : 0;
    }

    @Override
    public boolean isTinted() {
        return isLight();
    }

    @Override
    public boolean hasLightBanner() {
        return !isDark();
    }
}
