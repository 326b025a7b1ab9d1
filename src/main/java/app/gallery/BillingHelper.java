/*
 * Sets up billing once and keeps the shared ad flag and ad configuration in line with purchase
 * state. initBilling registers the products, derives AdFlags.adEnabled from VIP status, subscribes
 * purchaseListener and pushes the flag into the VIP AdConfig. A later purchase turns ads off
 * through the same applyBillingState path, and every purchase notification is posted as a
 * BillingChangeEvent. recordAppOpen keeps a running open count in BillingPreference.
 */
package app.gallery;

import app.gallery.album.AdController;
import app.gallery.album.AdFlags;

import billing.BillingConfig;
import billing.BillingManager;
import billing.Product;
import billing.PurchaseListener;

import config.AdConfig;

import app.events.MainThreadBus;

import billing.BillingChangeEvent;

import vip.VipManager;

public abstract class BillingHelper {

    /**
     * Holds the count most recently written by recordAppOpen.
     */
    private static int openCount;

    /**
     * Ads are torn down only on the first purchase that arrives while ads are on; the change event
     * is posted for every notification, purchased or not.
     */
    private static final PurchaseListener purchaseListener = (sku, purchaseData) -> {
        if (AdFlags.adEnabled && purchaseData.isPurchased()) {
            AdFlags.adEnabled = false;
            AdController.destroyAds();
            applyBillingState();
        }
        MainThreadBus.getInstance().post(new BillingChangeEvent());
    };

    /**
     * Copies the current AdFlags.adEnabled value into the master switch and into both the
     * interstitial and banner options, so it must run after the flag is updated.
     */
    private static void applyBillingState() {
        AdConfig envConfig = VipManager.getConfig();
        envConfig.setEnabled(AdFlags.adEnabled);
        envConfig.options().setInterstitialEnabled(AdFlags.adEnabled).setBannerEnabled(AdFlags.adEnabled);
    }

    public static void initBilling() {
        // Repeat calls are no-ops once the manager reports that it is initialized, so the listener
        // is never registered twice.
        if (!BillingManager.getInstance().isInitialized()) {
            BillingManager.getInstance().init(BillingConfig.builder().setPublicKey("YOUR_BASE64_PUBLIC_KEY")
                    .addProduct(Product.subscription("gallerytabpro_subs_month", "gallerytabpro-subs-month-case1", "gallerytabpro_subs_month"))
                    .addProduct(Product.inApp("gallerytabpro_lifetime_vip")));
            // Ads stay on only while nothing has been purchased
            AdFlags.adEnabled = !BillingManager.getInstance().isVip();
            // The listener is added after the flag is set, so a purchase notification always sees
            // the initial state.
            BillingManager.getInstance().getPurchaseNotifier().addListener(purchaseListener);
            applyBillingState();
        }
    }

    public static void recordAppOpen() {
        // Reads the stored count, adds one, and writes it back; the first open stores 1.
        openCount = BillingPreference.getInstance().getInt("billing_app_open_count", 0) + 1;
        BillingPreference.getInstance().putInt("billing_app_open_count", openCount);
    }
}
