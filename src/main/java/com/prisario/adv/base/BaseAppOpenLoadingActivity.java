/*
 * Base screen shown while an app-open ad loads. Once the layout is set, a ViewTicker on the decor
 * view runs timeoutTask every second. That task shows the ad and finishes as soon as one is found
 * and AdConditions allow it, or finishes when the timeout passes. The ticker stops on pause and
 * restarts on resume unless the ad has already been shown.
 */
package com.prisario.adv.base;

import ads.AdConditions;
import ads.LoadedAd;

import ads.AdManager;

import android.os.Bundle;

import timer.ViewTicker;

import util.StatusBarUtil;
import util.WindowUtil;

import com.prisario.appwall.BaseGiftActivity;

public abstract class BaseAppOpenLoadingActivity extends BaseGiftActivity {
    /**
     * Counts ticks that passed without an ad; it is kept across pause and resume, and ticks only
     * run while started, so paused time is not counted.
     */
    private int waitedSeconds;
    private ViewTicker adTimer;
    private boolean adShown;

    protected void applyStartupSettings(Bundle savedInstanceState) {
        StatusBarUtil.setLightStatusBar(this, false);
        StatusBarUtil.setTranslucent(this);
        WindowUtil.applyWindowFlags(this);
    }

    protected abstract int getLayoutId();

    protected abstract void onContentReady(Bundle savedInstanceState);

    protected abstract long getTimeoutMillis();

    // Runs once per second: shows the app-open ad as soon as one is ready, or gives up after the timeout.
    private final Runnable timeoutTask = new Runnable() {
        @Override public void run() {
            LoadedAd appOpenAd = AdManager.getInstance()
                    .getAdProvider()
                    .findAd("ADMOB_APP_OPEN", "normal_app_open_ad");

            if (appOpenAd != null && AdConditions.canShow(BaseAppOpenLoadingActivity.this)) {
                adShown = true;
                adTimer.stop();
                appOpenAd.show(BaseAppOpenLoadingActivity.this);
                finish();
                return;
            }

            waitedSeconds++;
            // Whole seconds, truncated: 4500 ms gives 4 ticks, and anything under 1000 ms gives 0,
            // so the first tick without an ad finishes.
            int limit = (int) (getTimeoutMillis() / 1_000L);
            if (waitedSeconds >= limit) {
                adTimer.stop();
                finish();
            }
        }
    };

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Window settings are applied before super.onCreate; subclasses add their content in
        // onContentReady, since this method is final.
        applyStartupSettings(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        adTimer = ViewTicker.create(
                getWindow().getDecorView(),
                1_000L,
                1_000L,
                timeoutTask
        );
        onContentReady(savedInstanceState);
    }

    @Override public void onBackPressed() { }

    @Override
    protected void onPause() {
        super.onPause();
        if (adTimer != null) adTimer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adTimer != null && !adShown) adTimer.start();
    }
}
