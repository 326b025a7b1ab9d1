/*
 * Adds privacy-lock handling to preview screens: when a privacy password exists and this screen is
 * on top, onPermissionFlowDone opens the lock screen. onStop records the time, and onRestart
 * checks the lock again after more than 500 ms away, only while isNotLayoutThree holds and only
 * when this screen or an album image screen is on top. Privacy changes are posted on the
 * main-thread bus before the onPrivacyUpdated hook runs.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.SystemClock;

import app.events.MainThreadBus;
import events.PrivacyChangedEvent;
import app.gallery.GalleryActions;
import app.gallery.album.LayoutSettings;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.LockActivity;
import com.lb.library.AppHelper;

import privacy.PrivacyCallback;

public abstract class BasePrivacyActivity extends BasePreviewActivity implements PrivacyCallback {
    private long lastStopTime;

    @Override
    public void onPermissionFlowDone() {
        if (isTopActivity() && GalleryActions.hasPrivacyPassword()) {
            LockActivity.start(this);
        }
    }

    @Override
    public void notifyPrivacyChanged() {
        MainThreadBus.getInstance().post(new PrivacyChangedEvent());
        onPrivacyUpdated();
    }

    @Override
    public void onPrivacyCleared() {
    }

    public void onPrivacyUpdated() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (LayoutSettings.getInstance().isNotLayoutThree()) {
            long now = SystemClock.elapsedRealtime();
            // lastStopTime stays 0 until the first recorded stop, so a restart before any stop
            // never locks; for example, 300 ms away does not lock but 800 ms does.
            if (lastStopTime > 0 && now - lastStopTime > 500) {
                Activity topActivity = AppHelper.getInstance().getTopActivity();
                if (topActivity == this || topActivity.getClass().toString().contains(AlbumImageActivity.class.toString())) {
                    if (GalleryActions.hasPrivacyPassword()) {
                        onPermissionFlowDone();
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (LayoutSettings.getInstance().isNotLayoutThree()) {
            lastStopTime = SystemClock.elapsedRealtime();
        }
    }
}
