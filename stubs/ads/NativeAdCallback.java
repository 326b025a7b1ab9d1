package ads;

/**
 * Stand-in for the ad SDK's callback of a full-screen native ad: told when the ad page opens and
 * when it closes. The stand-in SDK never shows such an ad.
 */
public interface NativeAdCallback {
    void onAdOpened();

    void onAdClosed();
}
