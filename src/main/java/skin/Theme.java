/*
 * Supplies the light or dark colors fixed at construction. Most colors and drawables come from one
 * background color, white or near-black. The dialog color has its own dark value. The accent is
 * read from ThemeColorManager on every call, so a changed accent shows on the next call without
 * rebuilding the style.
 */
package skin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import theme.BaseThemeStyle;
import theme.ThemeColors;
import themecolor.ThemeColorManager;

/**
 * The app's light or dark style. The accent color is the one picked in the theme color dialog.
 */
public class Theme extends BaseThemeStyle {
    /**
     * Background of the dark style (the "default dark skin" of AppPreferences).
     */
    public static final int DARK_BACKGROUND = 0xFF131416;
    /**
     * Dark dialog surface, a shade lighter than DARK_BACKGROUND so dialogs stand apart from the
     * page.
     */
    private static final int DARK_DIALOG = 0xFF222326;

    private final boolean dark;

    public Theme(boolean dark) {
        this.dark = dark;
    }

    @Override
    public boolean isDark() {
        return dark;
    }

    @Override
    public boolean isLight() {
        return !dark;
    }

    @Override
    public boolean isVisible() {
        return !dark;
    }

    @Override
    public boolean isHighlighted() {
        return !dark;
    }

    public boolean isDarkStyle() {
        return dark;
    }

    /**
     * Light status bar (dark icons) for the light style.
     */
    public boolean isLightStatus() {
        return !dark;
    }

    @Override
    public int getAccentColor() {
        return ThemeColorManager.getInstance().getColor();
    }

    public int getBackgroundColor() {
        return dark ? DARK_BACKGROUND : Color.WHITE;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // Each call returns a new drawable, so views never share one drawable's state.
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    public Drawable getForegroundDrawable() {
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    public Drawable getHeaderDrawable() {
        return new ColorDrawable(getBackgroundColor());
    }

    public int getNavigationBarColor() {
        return getBackgroundColor();
    }

    public int getNavigationStyle() {
        return getBackgroundColor();
    }

    @Override
    public int getDialogColor() {
        return dark ? DARK_DIALOG : Color.WHITE;
    }

    /**
     * A new rounded dialog background on each call.
     */
    public Drawable getDialogBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getDialogColor());
        // 16 dp turned into pixels with the system display density, e.g. 32 px at density 2.0.
        drawable.setCornerRadius(16 * android.content.res.Resources.getSystem().getDisplayMetrics().density);
        return drawable;
    }

    public int getDividerColor() {
        // Passes true for the light style and false for the dark one.
        return ThemeColors.getPrimaryTint(!dark);
    }

    public int getHintTextColor() {
        // Black on light or white on dark at alpha 0x61, about 38% opacity.
        return dark ? 0x61FFFFFF : 0x61000000;
    }

    public int getSelectedColor() {
        // Keeps the accent's RGB and replaces its alpha with 0x33 (20%); e.g. an accent of
        // 0xFF2196F3 gives 0x332196F3.
        return (getAccentColor() & 0x00FFFFFF) | 0x33000000;
    }

    public int getPressedColor() {
        // Alpha 0x14, about 8% opacity: white on the dark style, black on the light one.
        return dark ? 0x14FFFFFF : 0x14000000;
    }
}
