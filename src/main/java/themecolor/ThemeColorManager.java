package themecolor;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppHelper;

import theme.ThemeManager;

/**
 * The theme color the user picked (index 0, 1 or 2 of {@link #COLORS}), kept in the app's
 * preferences. Changing it tells the ThemeManager listeners, so themed views recolor.
 */
public final class ThemeColorManager {
    /**
     * Blue, green and orange, in the order of {@link ThemeNames#nameResIds}.
     */
    public static final int[] COLORS = {0xFF2196F3, 0xFF4CAF50, 0xFFFF9800};
    private static final String PREFS = "theme_color";
    private static final String KEY_INDEX = "color_index";
    private static volatile ThemeColorManager instance;
    private int colorIndex = -1;

    private ThemeColorManager() {
    }

    public static ThemeColorManager getInstance() {
        if (instance == null) {
            synchronized (ThemeColorManager.class) {
                if (instance == null) {
                    instance = new ThemeColorManager();
                }
            }
        }
        return instance;
    }

    public int getColorIndex() {
        if (colorIndex < 0) {
            int stored = prefs().getInt(KEY_INDEX, 0);
            colorIndex = stored >= 0 && stored < COLORS.length ? stored : 0;
        }
        return colorIndex;
    }

    public void setColorIndex(int index) {
        if (index < 0 || index >= COLORS.length || index == getColorIndex()) {
            return;
        }
        colorIndex = index;
        prefs().edit().putInt(KEY_INDEX, index).apply();
        ThemeManager.getInstance().notifyListeners(ThemeManager.getInstance().getStyle());
    }

    public int getColor() {
        return COLORS[getColorIndex()];
    }

    private static SharedPreferences prefs() {
        return AppHelper.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
