package language;

import app.resources.Strings;

/**
 * Names of the theme modes AppPreferences.getThemeMode() stores, in mode order: 0 follows the
 * system's night mode, 1 is light, 2 is dark.
 */
public final class LanguageNames {
    public static final int[] LANGUAGES = {Strings.theme_mode_system, Strings.theme_mode_light, Strings.theme_mode_dark};

    /** The same names (the theme dialog's spelling). */
    public static final int[] names = LANGUAGES;

    private LanguageNames() {
    }
}
