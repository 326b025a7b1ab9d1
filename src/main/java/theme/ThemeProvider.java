/*
 * Source of the current ThemeStyle and of the fallback tag handler that ThemeManager uses when a
 * caller's handler declines a tag.
 */
package theme;

public interface ThemeProvider {
    ThemeTagHandler getTagHandler();

    void setStyle(ThemeStyle theme);

    ThemeStyle getStyle();
}
