package interstitial;

import android.app.Activity;

/** Stand-in for the ad SDK's main interstitial request. */
public class MainInterstitialBuilder extends InterstitialBuilder<MainInterstitialBuilder> {
    public MainInterstitialBuilder(Activity activity) {
        super(activity);
    }
}
