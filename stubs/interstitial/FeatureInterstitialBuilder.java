package interstitial;

import android.app.Activity;

/** Stand-in for the ad SDK's feature interstitial request (shown at most limit times, every count uses). */
public class FeatureInterstitialBuilder extends InterstitialBuilder<FeatureInterstitialBuilder> {
    private final String tag;
    private int limit;
    private int count;

    public FeatureInterstitialBuilder(Activity activity, String tag) {
        super(activity);
        this.tag = tag;
    }

    public FeatureInterstitialBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public FeatureInterstitialBuilder setCount(int count) {
        this.count = count;
        return this;
    }
}
