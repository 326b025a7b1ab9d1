/*
 * Callback that ThemeManager.notifyListeners invokes with the style it is given.
 */
package theme;

public interface ThemeChangeListener {
    void onThemeChanged(ThemeStyle theme);
}
