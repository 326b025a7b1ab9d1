package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import config.AdConfig;

/**
 * Stand-in for the ad SDK's native ad view. It is configured like the real one (placement, ad
 * settings, group), but no ad is ever loaded: it stays empty and reports state 0 (no ad) to its
 * listener at once.
 */
public class NativeAdsContainer extends FrameLayout {
    private String placementName;
    private AdConfig.Options adConfig;
    private String adId;
    private String groupName;
    private String groupLabel;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setAdConfig(AdConfig.Options adConfig) {
        this.adConfig = adConfig;
    }

    public void setPlacement(String placementName) {
        this.placementName = placementName;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    /**
     * The listener hears the container's ad state: 0 while it shows no ad, which is always.
     */
    public void setOnAdStateChangedListener(OnAdStateChangedListener listener) {
        if (listener != null) {
            listener.onAdStateChanged(this, 0);
        }
    }

    /**
     * The listener hears how many ads of a type the container shows: none, always.
     */
    public void setOnVisibilityChanged(OnVisibilityChangedListener listener) {
        if (listener != null) {
            listener.onVisibilityChanged(0, 0);
        }
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int adType, int count);
    }

    public interface OnAdStateChangedListener {
        void onAdStateChanged(NativeAdsContainer container, int state);
    }
}
