package startup;

import android.app.Application;

import com.lb.library.AppHelper;

import app.gallery.AppPreferences;
import app.gallery.Defaults;

import skin.ThemeProvider;
import theme.ThemeManager;

/**
 * Process start set-up: registers the application and installs the app's theme provider (light
 * and dark styles, chosen by the theme mode), and reads the timeline's saved date view.
 */
public class AppInitializer {

    public void init(Application app) {
        AppHelper.getInstance().init(app);
        ThemeManager.getInstance().setProvider(new ThemeProvider(app), true);
        Defaults.dateViewType = AppPreferences.getInstance().getDateViewType();
    }
}
