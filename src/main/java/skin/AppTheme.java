package skin;

/**
 * The style instances the app installs; see {@link ThemeProvider}.
 */
public class AppTheme extends Theme {
    public AppTheme(boolean dark) {
        super(dark);
    }

    /**
     * Color of the system bars.
     */
    public int getBarColor() {
        return getBackgroundColor();
    }
}
