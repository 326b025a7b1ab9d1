package com.prisario.gallery.base;

import app.gallery.album.AdController;

/**
 * Runs when the user comes back from the app a share went to.
 */
public class ShareHelper {

    protected ShareHelper() {
    }

    /**
     * Back from a share is a point where the app may show its feature interstitial; nothing else
     * waits for it.
     */
    public static void onShareComplete(BaseActivity activity) {
        AdController.showFeatureInterstitial(activity, () -> {
        });
    }
}
