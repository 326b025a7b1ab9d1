package themecolor;

import com.prisario.gallery.R;

/**
 * Display names of the theme colors, by color index.
 */
public final class ThemeNames {
    public static final int[] nameResIds = {
            R.string.theme_color_blue, R.string.theme_color_green, R.string.theme_color_orange};
    public static final int[] COLOR_NAMES = nameResIds;

    private ThemeNames() {
    }
}
