/*
 * Static entry point through which screens reach the ad libraries. initAds configures AdManager
 * and AdService from AdFlags.adEnabled, and the show methods request interstitials by placement
 * key, wrapping the caller's callback so it runs when the ad closes. pendingAdShow is static state
 * shared across screens: it is set by setPendingAdShow and consumed by showLaunchAd, which clears
 * it after a single attempt.
 */
package app.gallery.album;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import util.AppLog;

import com.prisario.gallery.activity.ActivityFeedback;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;
import com.lb.library.AppHelper;

import choice.ChoiceDialog;
import choice.ChoiceDialogBuilder;

import adconfig.AdRequestBuilder;

import app.resources.Drawables;
import app.resources2.AdService;
import app.resources2.AdServiceBuilder;

import startup.StartupDialog;

import interstitial.ExitInterstitialBuilder;
import interstitial.FeatureInterstitialBuilder;
import interstitial.MainInterstitialBuilder;

import ads.AdManager;
import ads.AdManagerConfig;

import theme.ThemeManager;

public abstract class AdController {
    /**
     * Set by setPendingAdShow and read by showLaunchAd, which resets it to false whether or not an
     * ad was shown.
     */
    private static boolean pendingAdShow;
    private static boolean fromMain;

    /**
     * Item 0 opens the offer through AdService and item 1 exits the whole app via AppHelper; any
     * other index, or cancelling the dialog, does nothing.
     */
    public static void showFeedbackDialog(BaseActivity activity) {
        ChoiceDialog.show(activity, new ChoiceDialogBuilder()
                .setCancelable(true)
                .setOnItemSelected(which -> {
                    if (which == 0) {
                        AdService.getInstance().showOffer();
                    } else if (which == 1) {
                        AppHelper.getInstance().exitApp();
                    }
                }));
    }

    /**
     * Tears down both shared ad singletons, AdService first and then AdManager.
     */
    public static void destroyAds() {
        AdService.getInstance().destroy();
        AdManager.getInstance().release();
    }

    /**
     * The request carries the style type of the current theme; the result callback is empty, so
     * the dialog's outcome is not acted on here.
     */
    public static void showStartupDialog(BaseActivity activity) {
        StartupDialog.show(activity, new AdRequestBuilder()
                .setStyle(ThemeManager.getInstance().getStyle().getStyleType()),
                false, false, (result, card) -> {
                });
    }

    public static void onCreateApp(Context context) {
    }

    /**
     * Runs once per process from the first screen that is not a child activity.
     */
    public static void initialize(Context context) {
        AdService.getInstance().preload(context);
    }

    public static void setFromMain(boolean main) {
        fromMain = main;
    }

    /**
     * The feature interstitial stands before the action; the action runs when it closes.
     */
    public static void runAfterAd(Activity activity, Runnable action) {
        // The action waits on the feature placement, so its limit and count settings apply.
        showFeatureInterstitial(activity, action);
    }

    public static void initAds(Context context) {
        // Billing is set up first, before either ad library is configured.
        AdFlags.prepareAds();
        // AdFlags.adEnabled is read at this call, and the same value also enables AdService below.
        AdManager.getInstance().init(context, new AdManagerConfig()
                .setAdEnabled(AdFlags.adEnabled)
                .setIcon(Drawables.adIcon)
                .setTestMode(false));
        // The feature interstitial placement is switched on and the main one off, the feedback
        // screen is excluded, and the banner, feature interstitial and native placements are
        // registered.
        AdService.getInstance().init(context, new AdServiceBuilder()
                .setAdConfig(config -> config
                        .setEnabled(AdFlags.adEnabled)
                        .setInterval(6, false)
                        .setInterval(1, true)
                        .setFlag("enter_app_open_ad", false)
                        .setPlacement("ADMOB_INTERSTITIAL_FEATURES", true)
                        .setPlacement("ADMOB_INTERSTITIAL_MAIN", false))
                .setActivityConfig(config -> config.excludeActivity(ActivityFeedback.class))
                .setPlacementConfig(config -> config
                        .addPlacement("ADMOB_BANNER")
                        .addPlacement("ADMOB_INTERSTITIAL_FEATURES")
                        .addPlacement("ADMOB_NATIVE")));
        if (AppLog.enabled) {
            AdService.getInstance().showSplash();
        }
    }

    public static void dispatchTouchEvent(Activity activity, MotionEvent event) {
        AdService.getInstance().dispatchTouchEvent(activity, event);
    }

    public static void onLowMemory(Context context) {
    }

    public static void setPendingAdShow(boolean pending) {
        pendingAdShow = pending;
    }

    /**
     * On close, AdFlags.releaseAds runs before the caller's onClosed, so the billing hook always
     * comes first; onClosed must be non-null.
     */
    public static void showMainInterstitial(Activity activity, Runnable onClosed) {
        AdService.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialBuilder(activity)
                .setOnClosed(() -> {
                    AdFlags.releaseAds();
                    onClosed.run();
                }));
    }

    public static void showExitInterstitial(Activity activity, Runnable onClosed) {
        AdService.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT", new ExitInterstitialBuilder(activity)
                .setConfig(new AdRequestBuilder()
                        .setStyle(ThemeManager.getInstance().getStyle().getStyleType()))
                .setAdEnabled(AdFlags.adEnabled)
                .setOnClosed(onClosed));
        // This runs right after the request is made, not when the ad closes, so app-open ads are
        // off in AdService from this point on.
        AdService.getInstance().setAppOpenAdEnabled(false);
    }

    public static void showFeatureInterstitial(Activity activity, Runnable onClosed) {
        AdService.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES", new FeatureInterstitialBuilder(activity, "gallery")
                .setLimit(20)
                .setCount(1)
                .setOnClosed(onClosed));
    }

    public static void showLaunchAd(MainActivity activity) {
        // Both the pending flag and the activity's own canShowAd check must pass, and the ad is
        // shown with no callback.
        if (pendingAdShow && activity.canShowAd()) {
            AdService.getInstance().showAppOpenAd(activity, null);
        }
        // The flag is cleared unconditionally. If pendingAdShow was true but canShowAd returned
        // false, no ad appears and the request is dropped until setPendingAdShow(true) is called
        // again.
        pendingAdShow = false;
    }
}
