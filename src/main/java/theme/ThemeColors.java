/*
 * Three tint levels, each returning its first constant when the flag is true and its second
 * otherwise; BaseThemeStyle passes isLight, isVisible or isHighlighted as that flag.
 */
package theme;

public abstract class ThemeColors {
    public static int getPrimaryTint(boolean lightTheme) {
        return lightTheme ? 0x1A000000 : 0x26FFFFFF;
    }

    public static int getSecondaryTint(boolean lightTheme) {
        return lightTheme ? 0xDE000000 : 0xFFFFFFFF;
    }

    public static int getTertiaryTint(boolean lightTheme) {
        return lightTheme ? 0x8A000000 : 0xB3FFFFFF;
    }
}
