package adsdk;

import com.prisario.gallery.R;

/**
 * Stand-in for the ad SDK's view id table of the full-screen native ad page.
 */
public final class AdViewIds {
    public static final int closeButton = R.id.ad_close_button;
    public static final int nativeAdsContainer = R.id.native_ads_container;

    private AdViewIds() {
    }
}
