/*
 * Shows a full-screen native ad whose callback is fetched from CacheStore in onCreate. onAdOpened
 * fires once the container is found and set up from the intent's group extras, and onNextOperation
 * fires onAdClosed and finishes. Without a callback the activity finishes silently; without a
 * container it closes through onNextOperation.
 */
package com.prisario.adv.shower.ui;

import android.os.Bundle;
import android.util.Log;

import ads.NativeAdCallback;

import util.AppLog;
import util.CacheStore;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.base.BaseFullNativeAdActivity;

import adsdk.AdViewIds;

public class SimpleNativeAdActivity extends BaseFullNativeAdActivity {
    private NativeAdCallback adListener;

    @Override
    protected void onNextOperation() {
        if (AppLog.DEBUG) Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity doNextOperation");
        // The listener is cleared after onAdClosed so that a second close or back press does not
        // report it twice.
        if (adListener != null) {
            adListener.onAdClosed();
            adListener = null;
        }
        finish();
    }

    protected NativeAdsContainer getNativeAdsContainer() {
        return findViewById(AdViewIds.nativeAdsContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adListener == null) {
            adListener = (NativeAdCallback) CacheStore.get("com.prisario.ads.admob_native_listener", true);
            if (adListener == null) {
                if (AppLog.DEBUG) Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity finish because of onAdListener == null");
                finish();
                return;
            }
        }

        NativeAdsContainer nativeAdsContainer = getNativeAdsContainer();
        if (nativeAdsContainer == null) {
            if (AppLog.DEBUG) Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity finish because of nativeAdsContainer == null");
            onNextOperation();
            return;
        }

        String groupName = getIntent().getStringExtra("admob_group_name"),
               groupLabel = getIntent().getStringExtra("admob_group_label");

        // Extras that are absent leave the container's own group name and label unchanged.
        if (groupName != null) nativeAdsContainer.setGroupName(groupName);
        if (groupLabel != null) nativeAdsContainer.setGroupLabel(groupLabel);
        // Reached only with a non-null listener and container, so opened is never reported for a
        // screen that finished early.
        adListener.onAdOpened();
        if (AppLog.DEBUG) Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity onCreate end");
    }
}
