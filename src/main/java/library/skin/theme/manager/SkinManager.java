/*
 * Hands out the current theme's colors and keeps registered skin views painted in its theme color.
 * The single instance joins ThemeManager's listeners when it is first built. register paints a
 * view at once, and each theme change repaints every registered view with the new theme color.
 * Every getter reads the style ThemeManager holds at call time, and falls back to a default Theme
 * when that style is not a Theme.
 */
package library.skin.theme.manager;

import com.prisario.gallery.view.skinview.SkinChangeable;

import java.util.ArrayList;
import java.util.List;

import skin.Theme;
import theme.ThemeChangeListener;
import theme.ThemeManager;
import theme.ThemeStyle;

/**
 * Colors of the skin views, taken from the current theme. Attached skin views register here and
 * are recolored whenever the theme or the theme color changes.
 */
public final class SkinManager implements ThemeChangeListener {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile SkinManager instance;
    private final List<SkinChangeable> views = new ArrayList<>();
    /**
     * Used by every getter whenever ThemeManager's style is not a Theme, so a null or other style
     * still yields colors.
     */
    private final Theme fallback = new Theme(false);

    private SkinManager() {
        ThemeManager.getInstance().addListener(this);
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the view and colors it with the current theme right away.
     */
    public void register(SkinChangeable view) {
        // A view registered twice is kept once, but it is still repainted.
        if (!views.contains(view)) {
            views.add(view);
        }
        view.applySkinColor(getPrimaryColor());
    }

    public void unregister(SkinChangeable view) {
        views.remove(view);
    }

    @Override
    public void onThemeChanged(ThemeStyle style) {
        int color = getPrimaryColor();
        // Iterates over a copy so a view may register or unregister from inside applySkinColor
        // without breaking the loop.
        for (SkinChangeable view : new ArrayList<>(views)) {
            view.applySkinColor(color);
        }
    }

    private Theme theme() {
        ThemeStyle style = ThemeManager.getInstance().getStyle();
        return style instanceof Theme ? (Theme) style : fallback;
    }

    public int getDefaultColor() {
        return theme().getIconColor();
    }

    public int getPrimaryColor() {
        return theme().getThemeColor();
    }

    public int getHighlightColor() {
        return theme().getHighlightColor();
    }

    public int getSecondaryColor() {
        return theme().getSecondaryColor();
    }

    public int getIconColor() {
        return theme().getIconColor();
    }

    public int getDividerColor() {
        return theme().getDividerColor();
    }

    public int getTextColor() {
        return theme().getTextColor();
    }

    public int getTitleColor() {
        return theme().getTitleColor();
    }

    public int getHintTextColor() {
        return theme().getHintTextColor();
    }

    public int getBackgroundColor() {
        return theme().getBackgroundColor();
    }

    public int getToolbarColor() {
        return theme().getBackgroundColor();
    }

    public int getTabColor() {
        return theme().getBackgroundColor();
    }

    public int getSelectedColor() {
        return theme().getSelectedColor();
    }

    public int getPressedColor() {
        return theme().getPressedColor();
    }
}
