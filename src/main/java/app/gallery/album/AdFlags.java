/*
 * Holds the global ad switch and forwards AdController's setup and post-ad hooks to BillingHelper.
 */
package app.gallery.album;

import app.gallery.BillingHelper;

public abstract class AdFlags {
    public static boolean adEnabled = true;

    public static void prepareAds() {
        BillingHelper.initBilling();
    }

    public static void releaseAds() {
        BillingHelper.recordAppOpen();
    }
}
