package startup;

import android.app.Application;

import com.lb.library.AppHelper;

import skin.ThemeProvider;
import theme.ThemeManager;

/**
 * Process start set-up: registers the application and installs the app's theme provider (light
 * and dark styles, chosen by the theme mode).
 */
public class AppInitializer {

    public void init(Application app) {
        AppHelper.getInstance().init(app);
        ThemeManager.getInstance().setProvider(new ThemeProvider(app), true);
    }
}
