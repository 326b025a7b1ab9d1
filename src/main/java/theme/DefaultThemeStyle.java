/*
 * Concrete style that keeps every BaseThemeStyle default unchanged.
 */
package theme;

class DefaultThemeStyle extends BaseThemeStyle {
}
