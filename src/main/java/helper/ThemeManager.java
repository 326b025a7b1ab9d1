package helper;

import prefs.BasePreferences;

/**
 * The editor's display settings: whether its hints are shown.
 */
public final class ThemeManager extends BasePreferences {
    private static final ThemeManager INSTANCE = new ThemeManager();

    private ThemeManager() {
        super("editor_sp");
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public boolean isTipEnabled() {
        return getBoolean("tip_enabled", true);
    }
}
