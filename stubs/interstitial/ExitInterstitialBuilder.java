package interstitial;

import android.app.Activity;

import adconfig.AdRequestBuilder;

/** Stand-in for the ad SDK's exit interstitial request. */
public class ExitInterstitialBuilder extends InterstitialBuilder<ExitInterstitialBuilder> {
    private AdRequestBuilder config;
    private boolean adEnabled;

    public ExitInterstitialBuilder(Activity activity) {
        super(activity);
    }

    public ExitInterstitialBuilder setConfig(AdRequestBuilder config) {
        this.config = config;
        return this;
    }

    public ExitInterstitialBuilder setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
        return this;
    }
}
