/*
 * Applies a theme to one tagged view; returning false makes ThemeManager try the provider's
 * handler next.
 */
package theme;

import android.view.View;

public interface ThemeTagHandler {
    boolean handleTag(ThemeStyle theme, Object tag, View view);
}
