package theme;

import skin.Theme;

/**
 * A theme listener that takes the app's own {@link Theme}; other styles are not passed on.
 */
public interface ThemeListener extends ThemeChangeListener {
    void onThemeChanged(Theme theme);

    @Override
    default void onThemeChanged(ThemeStyle theme) {
        if (theme instanceof Theme) {
            onThemeChanged((Theme) theme);
        }
    }
}
