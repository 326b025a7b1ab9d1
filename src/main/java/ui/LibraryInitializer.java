package ui;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.lb.library.AppHelper;

import app.gallery.album.AdController;

/**
 * Once per process, with the first screen: registers the application with the library and
 * passes low-memory calls on to the ads.
 */
public class LibraryInitializer {

    public void init(Application application) {
        AppHelper.getInstance().init(application);
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                AdController.onLowMemory(application);
            }
        });
    }
}
