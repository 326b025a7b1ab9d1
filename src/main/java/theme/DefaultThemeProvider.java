/*
 * Fallback ThemeProvider that always returns one fixed DefaultThemeStyle, ignores setStyle and
 * supplies no tag handler.
 */
package theme;

class DefaultThemeProvider implements ThemeProvider {
    private final ThemeStyle style = new DefaultThemeStyle();

    @Override
    public ThemeTagHandler getTagHandler() {
        return null;
    }

    @Override
    public void setStyle(ThemeStyle style) {
    }

    @Override
    public ThemeStyle getStyle() {
        return style;
    }
}
