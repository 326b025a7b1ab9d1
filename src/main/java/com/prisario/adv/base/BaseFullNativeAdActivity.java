/*
 * Base full-screen native ad page: the layout defaults to AdLayouts.fullNativeAd, and both the
 * close button and the back key route to onNextOperation, which subclasses implement to move on.
 */
package com.prisario.adv.base;

import android.os.Bundle;

import util.StatusBarUtil;
import util.WindowUtil;

import com.prisario.appwall.BaseGiftActivity;

import adsdk.AdLayouts;
import adsdk.AdViewIds;

public abstract class BaseFullNativeAdActivity extends BaseGiftActivity {

    protected abstract void onNextOperation();

    protected int getLayoutId() {
        return AdLayouts.fullNativeAd;
    }

    @Override
    public void onBackPressed() {
        onNextOperation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags go on before super.onCreate and setContentView.
        StatusBarUtil.setTranslucent(this);
        WindowUtil.applyWindowFlags(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViewById(AdViewIds.closeButton).setOnClickListener(v -> onNextOperation());
    }
}
