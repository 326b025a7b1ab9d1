package startup;

import android.app.Activity;

import adconfig.AdRequestBuilder;

/**
 * Stand-in for the ad SDK's start-up dialog (a dialog carrying a native ad card). No ad is
 * ever available here, so nothing is shown and the callback hears at once that no card came.
 */
public class StartupDialog {

    public interface Callback {
        void onResult(boolean shown, Object card);
    }

    public static void show(Activity activity, AdRequestBuilder request, boolean fullScreen, boolean cancelable, Callback callback) {
        if (callback != null) {
            callback.onResult(false, null);
        }
    }
}
