package adsdk;

import com.prisario.gallery.R;

/**
 * Stand-in for the ad SDK's layout table: the full-screen native ad page (a close button and a
 * native ad container).
 */
public final class AdLayouts {
    public static final int fullNativeAd = R.layout.ad_full_native;

    private AdLayouts() {
    }
}
