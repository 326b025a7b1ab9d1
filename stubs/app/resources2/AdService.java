package app.resources2;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import interstitial.InterstitialBuilder;

/**
 * Stand-in for the ad service SDK. It is set up like the real one but never has an ad loaded: a
 * requested interstitial or app-open ad is not shown and the caller's "after the ad" step runs at
 * once, as the app does when no ad is available.
 */
public class AdService {
    private static final AdService INSTANCE = new AdService();
    private AdServiceBuilder builder;
    private boolean appOpenAdEnabled = true;

    public static AdService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdServiceBuilder builder) {
        this.builder = builder;
    }

    /** Loads nothing: the stand-in has no ad network. */
    public void preload(Context context) {
    }

    public void destroy() {
        builder = null;
    }

    public void showOffer() {
    }

    public void showSplash() {
    }

    public void dispatchTouchEvent(Activity activity, MotionEvent event) {
    }

    /** No interstitial is loaded, so the closed callback runs right away. */
    public void showInterstitial(String placement, InterstitialBuilder request) {
        request.close();
    }

    public void setAppOpenAdEnabled(boolean enabled) {
        appOpenAdEnabled = enabled;
    }

    /** No app-open ad is loaded; a given callback runs right away. */
    public void showAppOpenAd(Activity activity, Runnable onClosed) {
        if (onClosed != null) {
            onClosed.run();
        }
    }
}
