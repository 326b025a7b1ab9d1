/*
 * Robolectric test of the remove-ads flow reached from Settings, on a phone set up by
 * SettingActivityTest.phoneWithPhotos. It opens the purchase screen, taps the lifetime tab,
 * purchase and restore, and checks that nothing completes: the purchase layout stays, ads stay
 * enabled and the user is not VIP. It then follows the privacy and terms entries into web views.
 * Last, it checks that the subscription page, the home menu and the Photos tab each still lead
 * back to the purchase offer.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.gallery.album.AdFlags;
import billing.BillingManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoveAdsTest {

    @Before
    public void setUp() throws Exception {
        SettingActivityTest.phoneWithPhotos();
    }

    private static String loadedUrl(Activity policy) {
        // In the policy screen's content root, the first child is a view group whose second child
        // is the web view; this lookup depends on that exact layout.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The shadow reports the URL the web view was last asked to load, so the check needs no
        // page content.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aPurchaseDoesNotCompleteAndAdsStayOn() throws Exception {
        Activity main = AppStart.launch();
        SettingActivity settings = SettingActivityTest.openSettings(main);
        SettingActivityTest.tapRow(settings, R.id.remove_ads_card);
        RemoveAdsActivity removeAds = (RemoveAdsActivity) AppStart.follow(settings);
        // The monthly subscription product must be known to the billing manager before the screen
        // is checked.
        assertNotNull(BillingManager.getInstance().getProduct("gallerytabpro_subs_month"));
        assertTrue(removeAds.findViewById(R.id.subs_tab).isShown() && removeAds.findViewById(R.id.lifetime_tab).isShown());

        // Purchase and restore are both tapped on the lifetime tab, and neither may change the
        // state checked below.
        AppStart.tap(removeAds.findViewById(R.id.lifetime_tab));
        AppStart.tap(removeAds.findViewById(R.id.purchase));
        AppStart.tap(removeAds.findViewById(R.id.restore_purchase));
        AppStart.capture(removeAds, "RemoveAdsActivity");
        assertTrue(removeAds.findViewById(R.id.purchase_layout).isShown());
        assertFalse(removeAds.findViewById(R.id.purchased_layout).isShown());
        assertTrue(AdFlags.adEnabled);
        assertFalse(BillingManager.getInstance().isVip());

        AppStart.tap(removeAds.findViewById(R.id.privacy_policy));
        // Each entry opens a screen whose web view is expected to load that page.
        assertEquals("https://docs.example/gallery/AppPrivacy.html", loadedUrl(AppStart.follow(removeAds)));
        AppStart.tap(removeAds.findViewById(R.id.terms));
        assertEquals("https://docs.example/gallery/Terms.html", loadedUrl(AppStart.follow(removeAds)));

        // The subscription page offers the purchase screen again; the home menu still offers it.
        SettingActivityTest.tapRow(settings, R.id.subscription_manager_item);
        // follow returns the screen the subscription row started, the subscription manager.
        Activity manager = AppStart.follow(settings);
        AppStart.capture(manager, "SubscriptionManagerActivity");
        AppStart.tap(manager.findViewById(R.id.subscription_manage_bottom_pro));
        assertTrue(AppStart.follow(manager) instanceof RemoveAdsActivity);
        AppStart.tap(main.findViewById(R.id.menu_folder));
        // The home menu opens in a separate window, so the ad-free entry is searched for in the
        // topmost window.
        assertNotNull(AppStart.find(SettingActivityTest.topWindow(), main.getString(R.string.ad_free)));
        // So does the Photos tab's Remove ads button.
        AppStart.tap(main.findViewById(R.id.action_purchase_normal));
        assertTrue(AppStart.follow(main) instanceof RemoveAdsActivity);
    }
}
