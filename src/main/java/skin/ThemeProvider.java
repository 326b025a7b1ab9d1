/*
 * Owns one light and one dark AppTheme for its lifetime and tracks which is current. The
 * constructor picks the first style from the stored theme mode and the device's night setting.
 * setStyle swaps the current style and tells the ThemeManager listeners. Its tag handler colors
 * single views by their tag string and returns false for tags or view types it does not handle.
 */
package skin;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.AppPreferences;

import theme.ThemeManager;
import theme.ThemeStyle;
import theme.ThemeTagHandler;

/**
 * Holds the light and dark styles and the current one. The first style follows the theme mode
 * (0 follows the system night mode, 1 light, 2 dark). Setting a style tells the ThemeManager
 * listeners.
 */
public class ThemeProvider implements theme.ThemeProvider {
    /**
     * setStyle compares by identity, so passing the current instance again does nothing, while any
     * other instance counts as a change.
     */
    private final AppTheme lightTheme = new AppTheme(false);
    private final AppTheme darkTheme = new AppTheme(true);
    private final ThemeTagHandler tagHandler = new TagHandler();
    private ThemeStyle style;

    public ThemeProvider(Context context) {
        int mode = AppPreferences.getInstance().getThemeMode();
        // Masks uiMode down to its night bits; an undefined night mode counts as not night.
        boolean night = (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // E.g. mode 0 with night on gives dark, and mode 1 gives light whatever the night setting;
        // any mode other than 0 or 2 also gives light.
        this.style = mode == 2 || (mode == 0 && night) ? darkTheme : lightTheme;
    }

    public AppTheme getLightTheme() {
        return lightTheme;
    }

    public AppTheme getDarkTheme() {
        return darkTheme;
    }

    public AppTheme lightTheme() {
        return lightTheme;
    }

    public AppTheme darkTheme() {
        return darkTheme;
    }

    @Override
    public ThemeTagHandler getTagHandler() {
        return tagHandler;
    }

    @Override
    public void setStyle(ThemeStyle theme) {
        // Null and the current style are ignored, so listeners hear only real changes.
        if (theme == null || theme == style) {
            return;
        }
        style = theme;
        // Listeners are told after style is updated, so a getStyle call made from a listener
        // already returns the new style.
        ThemeManager.getInstance().notifyListeners(theme);
    }

    @Override
    public ThemeStyle getStyle() {
        return style;
    }

    /**
     * View tags of the layouts: "background", "dialogBackground", "text" (also a toolbar's title), "secondaryText",
     * "accentText", "icon", "accentIcon" and "divider".
     */
    private static class TagHandler implements ThemeTagHandler {
        @Override
        public boolean handleTag(ThemeStyle theme, Object tag, View view) {
            // Order matters for "text": a TextView is matched before a Toolbar, and a "text" tag
            // on any other view falls through to false.
            if ("background".equals(tag)) {
                view.setBackground(theme.getBackgroundDrawable());
            } else if ("dialogBackground".equals(tag)) {
                view.setBackground(theme.getPopupBackground());
            } else if ("text".equals(tag) && view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if ("text".equals(tag) && view instanceof androidx.appcompat.widget.Toolbar) {
                ((androidx.appcompat.widget.Toolbar) view).setTitleTextColor(theme.getTextColor());
            } else if ("secondaryText".equals(tag) && view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getSecondaryColor());
            } else if ("accentText".equals(tag) && view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getAccentColor());
            } else if ("icon".equals(tag) && view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getIconColor());
            } else if ("accentIcon".equals(tag) && view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getAccentColor());
            } else if ("divider".equals(tag)) {
                // Sets a plain background color, replacing any drawable the view had.
                view.setBackgroundColor(theme.getPrimaryTint());
            } else {
                // Unknown tags, and known tags on a view of the wrong type, are reported as not
                // handled.
                return false;
            }
            return true;
        }
    }
}
