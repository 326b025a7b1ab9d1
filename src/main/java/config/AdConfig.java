package config;

import android.graphics.Color;

/**
 * The editor's switches: whether ads show (and which kinds), the shop entry and its badge, and
 * the colour of download progress.
 */
public class AdConfig {
    private final Options options = new Options();
    private boolean enabled = true;
    private boolean shopEnabled;
    private boolean shopBadgeEnabled;
    private int progressColor = Color.WHITE;

    public AdConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Options options() {
        return options;
    }

    /** The ad settings of one placement, or null while ads are off. */
    public Options getAdConfig(String placement) {
        return enabled ? options : null;
    }

    /** The ad unit id of one placement; none is configured in this build. */
    public String getAdId(String placement) {
        return null;
    }

    public boolean isShopEnabled() {
        return shopEnabled;
    }

    public boolean isShopBadgeEnabled() {
        return shopEnabled && shopBadgeEnabled;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public static class Options {
        private boolean interstitialEnabled = true;
        private boolean bannerEnabled = true;

        public Options setInterstitialEnabled(boolean interstitialEnabled) {
            this.interstitialEnabled = interstitialEnabled;
            return this;
        }

        public Options setBannerEnabled(boolean bannerEnabled) {
            this.bannerEnabled = bannerEnabled;
            return this;
        }

        public boolean isInterstitialEnabled() {
            return interstitialEnabled;
        }

        public boolean isBannerEnabled() {
            return bannerEnabled;
        }
    }
}
