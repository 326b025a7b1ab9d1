/*
 * Shows the remove-ads purchase screen for two products, a monthly subscription and a lifetime
 * item, and switches to a purchased layout once either one is owned. A single billing listener
 * fills in the prices and the purchase flags. onInitView feeds the listener the cached products,
 * then asks the billing manager to query purchases and registers the listener, which onDestroy
 * removes. The selected tab decides which product the purchase button buys, and the terms and
 * policy links open a document screen. The purchased layout is only ever switched on, never back.
 */
package com.prisario.gallery.activity;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import util.WindowUtil;
import util.StatusBarUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import app.gallery.album.AdFlags;

import util.ScreenUtil;

import app.resources.ResourceIds;
import res.StringIds;
import res.LayoutIds;

import billing.BillingListener;
import billing.BillingManager;

import policy.PolicyBuilder;

/**
 * 移除广告
 */
public class RemoveAdsActivity extends BaseActivity implements View.OnClickListener {
    private View subsTab;
    private View lifetimeTab;
    private TextView lifetimeDesc;
    private TextView subsDesc;
    private TextView subsPrice;
    private TextView lifetimePrice;
    private TextView lifetimeOriginalPrice;


    private ViewFlipper lifetimeFlipper;
    private ViewFlipper subsFlipper;
    /**
     * Once true it stays true, because the listener reassigns it only while it is still false;
     * subsPurchased, by contrast, follows every update.
     */
    private boolean lifetimePurchased;
    private boolean subsPurchased;
    private TextView titleText;
    /**
     * Lets the first non-empty lifetime price preselect the lifetime tab once; later price updates
     * leave the user's tab choice alone.
     */
    private boolean firstLoad = true;
    /**
     * Handles updates for both products. It is also called directly from onInitView with the
     * cached products so the screen is filled before any query returns.
     */
    private final BillingListener billingListener = (type, item) -> {
        // The purchase flag for the product in the update is set first, and the combined flag is
        // then pushed to updateAdsVisibility on every call, whichever product it concerns.
        if ("gallerytabpro_subs_month".equals(item.getProductId())) {
            subsPurchased = item.isPurchased();
        } else if ("gallerytabpro_lifetime_vip".equals(item.getProductId()) && !lifetimePurchased) {
            lifetimePurchased = item.isPurchased();
        }
        boolean purchasedState = subsPurchased || lifetimePurchased;
        updateAdsVisibility(purchasedState);
        if ("gallerytabpro_subs_month".equals(item.getProductId())) {
            // Flipper child 1, set in onInitView, stays until a non-empty price text arrives,
            // then child 0 shows the price.
            if (!TextUtils.isEmpty(item.getPriceText())) {
                subsFlipper.setDisplayedChild(0);
            }
            subsPrice.setText(item.getPriceText());
        } else if ("gallerytabpro_lifetime_vip".equals(item.getProductId())) {
            if (!TextUtils.isEmpty(item.getPriceText())) {
                lifetimeFlipper.setDisplayedChild(0);
                if (firstLoad) {
                    firstLoad = false;
                    lifetimeTab.setSelected(true);
                    lifetimeDesc.setVisibility(View.VISIBLE);
                    subsTab.setSelected(false);
                    subsDesc.setVisibility(View.INVISIBLE);
                }
            }
            lifetimePrice.setText(item.getPriceText());
            // Micros are divided by one million to get the price, which is then doubled for the
            // struck-through price. For example, 4,990,000 micros gives 4.99, shown as the
            // currency code followed by 9.98, with the decimal separator taken from the default
            // locale.
            float priceAsDollar = item.getPriceMicros() / 1000f / 1000f;
            float dollar2 = 2f * priceAsDollar;
            // If building this text throws, the struck-through price is hidden rather than left
            // showing stale text.
            try {
                lifetimeOriginalPrice.setVisibility(View.VISIBLE);
                String currencyCode = item.getCurrencyCode();
                currencyCode = currencyCode == null ? "" : currencyCode;
                lifetimeOriginalPrice.setText(currencyCode + String.format("%.2f", dollar2));
            } catch (Exception e) {
                lifetimeOriginalPrice.setVisibility(View.GONE);
            }
        }
    };

    public static void launch(BaseActivity baseActivity) {
        AndroidUtil.start(baseActivity, RemoveAdsActivity.class);
    }

    @Override
    protected void onInitView(View v, Bundle savedInstanceState) {
        // Resets the listener's state before the cached products are replayed into it below.
        firstLoad = true;
        lifetimePurchased = false;
        subsPurchased = false;
        titleText = v.findViewById(ResourceIds.remove_ads_title);
        subsDesc = v.findViewById(ResourceIds.subs_desc);
        subsPrice = v.findViewById(ResourceIds.subs_price);
        lifetimePrice = v.findViewById(ResourceIds.lifetime_price);
        lifetimeOriginalPrice = v.findViewById(ResourceIds.lifetime_original_price);
        // Adds the strike-through flag to the existing paint flags, keeping the others.
        lifetimeOriginalPrice.setPaintFlags(lifetimeOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        subsTab = findViewById(ResourceIds.subs_tab);
        subsTab.setOnClickListener(this);

        lifetimeDesc = findViewById(ResourceIds.lifetime_desc);
        lifetimeTab = findViewById(ResourceIds.lifetime_tab);
        lifetimeTab.setOnClickListener(this);

        findViewById(ResourceIds.back).setOnClickListener(this);
        findViewById(ResourceIds.restore_purchase).setOnClickListener(this);
        findViewById(ResourceIds.purchase).setOnClickListener(this);

        TextView termsTextView = v.findViewById(ResourceIds.terms);
        termsTextView.getPaint().setFlags(termsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsTextView.setOnClickListener(this);
        TextView policyTextView = v.findViewById(ResourceIds.privacy_policy);
        policyTextView.getPaint().setFlags(termsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        policyTextView.setOnClickListener(this);

        subsFlipper = v.findViewById(ResourceIds.subs_flipper);
        lifetimeFlipper = v.findViewById(ResourceIds.lifetime_flipper);
        // Both flippers start on child 1 and switch to the price child only once the listener
        // receives a non-empty price.
        subsFlipper.setDisplayedChild(1);
        lifetimeFlipper.setDisplayedChild(1);
        // Replays the cached products through the same listener so prices and flags show before
        // the fresh query answers.
        billingListener.onPurchaseUpdate(3, BillingManager.getInstance().getProduct("gallerytabpro_lifetime_vip"));
        billingListener.onPurchaseUpdate(3, BillingManager.getInstance().getProduct("gallerytabpro_subs_month"));

        BillingManager.getInstance().queryPurchases();
        BillingManager.getInstance().getListeners().addListener(billingListener);
        // The purchased layout is also shown when ads are disabled, even if nothing has been
        // bought.
        updateAdsVisibility((subsPurchased || lifetimePurchased) || !AdFlags.adEnabled);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_remove_ads;
    }


    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        //状态栏
        StatusBarUtil.setTransparent(this, true, 0, true, true, 0);
        ScreenUtil.setFullscreen(this, true);
        WindowUtil.applyWindowFlags(this);

        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected boolean needsToolbar() {
        return false;
    }

    /**
     * Only a true value changes the views: the purchase block is hidden, the purchased block is
     * shown, and its title gets the gradient. A false value leaves the current layout as it is.
     */
    private void updateAdsVisibility(boolean purchasedState) {
        if (purchasedState) {
            findViewById(ResourceIds.purchase_layout).setVisibility(View.GONE);
            findViewById(ResourceIds.purchased_layout).setVisibility(View.VISIBLE);
            applyGradient((TextView) findViewById(ResourceIds.purchased_title));
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab marks itself selected and unselects the other; the purchase button reads this
        // selection.
        if (v.getId() == ResourceIds.subs_tab) {
            subsTab.setSelected(true);
            lifetimeTab.setSelected(false);
            lifetimeDesc.setVisibility(View.GONE);
            subsDesc.setVisibility(View.VISIBLE);
        } else if (v.getId() == ResourceIds.lifetime_tab) {
            lifetimeTab.setSelected(true);
            lifetimeDesc.setVisibility(View.VISIBLE);
            subsTab.setSelected(false);
            subsDesc.setVisibility(View.INVISIBLE);
        } else if (v.getId() == ResourceIds.back) {
            onBackPressed();
        } else if (v.getId() == ResourceIds.restore_purchase) {
            // 恢复购买
            BillingManager.getInstance().restorePurchases();
        } else if (v.getId() == ResourceIds.privacy_policy) {
            PrivacyPolicyActivity.open(this, new PolicyBuilder().setTitle(getString(StringIds.privacy_policy)).setUrl("https://docs.example/gallery/AppPrivacy.html").setUrlCn("https://docs.example/gallery/AppPrivacy_cn.html").setBackgroundDrawable(new ColorDrawable(Color.WHITE)).setBackgroundColor(Color.BLACK).setTextColor(Color.WHITE).setShowTitle(false));
        } else if (v.getId() == ResourceIds.terms) {
            PrivacyPolicyActivity.open(this, new PolicyBuilder().setFileName("Terms.html").setFileNameCn("Terms_cn.html").setUrl("https://docs.example/gallery/Terms.html").setUrlCn("https://docs.example/gallery/Terms_cn.html").setTitle(getString(StringIds.terms_of_service)).setBackgroundDrawable(new ColorDrawable(Color.WHITE)).setBackgroundColor(Color.BLACK).setTextColor(Color.WHITE).setShowTitle(false));
        } else if (v.getId() == ResourceIds.purchase) {
            // The subscription is bought only while the lifetime item is not owned. The lifetime
            // item can be bought whenever its tab is selected. With neither tab selected, nothing
            // happens.
            String billingId;
            if (subsTab.isSelected()) {
                if (!lifetimePurchased) {
                    billingId = "gallerytabpro_subs_month";
                } else {
                    return;
                }
            } else if (lifetimeTab.isSelected()) {
                billingId = "gallerytabpro_lifetime_vip";
            } else {
                return;
            }
            BillingManager.getInstance().purchase(this, billingId);
        }
    }

    private void applyGradient(TextView v) {
        // Posted so the gradient is built after layout, when getWidth returns the real width; the
        // shader spans x from 0 to that width with the same colour at both stops.
        v.post(() -> {
            Shader shader = new LinearGradient(0, 0, v.getWidth() - 0, 0, new int[]{0xFF1559E6, 0xFF1559E6}, new float[]{0, 1},
                    Shader.TileMode.CLAMP);
            v.getPaint().setShader(shader);
            v.invalidate();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in onInitView, so updates stop reaching this destroyed
        // screen.
        BillingManager.getInstance().getListeners().removeListener(billingListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume to the title text.
        applyGradient(titleText);
    }
}
