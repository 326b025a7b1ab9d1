package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import util.ScreenUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;

import app.events.MainThreadBus;
import app.events.PasswordResetEvent;
import app.events.PrivacyBackEvent;
import app.events.PrivacyUnlockedEvent;

import app.gallery.PrivacyManager;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import lj.h_2;

import security.UnlockCallback;

/**
 * Privacy lock screen. Unlocking posts PrivacyUnlockedEvent and closes the screen; the shared
 * PrivacyManager drives the lockout timer shown in the view.
 */
public class LockActivity extends BasePrivacyActivity implements UnlockCallback, PrivacyManager.PrivacyListener {
    private LockView lockView;

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, LockActivity.class));
    }

    @Override
    public void updateLockTime(long millis) {
        // A tick can arrive before onInitView binds the view. The null check and the ignored exceptions
        // keep a tick from crashing the screen.
        try {
            if (lockView != null) {
                lockView.updateCountdown(millis);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void notifyPrivacyChanged() {
        MainThreadBus.getInstance().post(new PrivacyUnlockedEvent());
        finish();
    }

    @Override
    public void onUnlockSuccess() {
        // When the countdown ends, the lock resets and the shared countdown is cancelled.
        lockView.resetLock();
        PrivacyManager.getInstance().clearState();
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        ((CustomToolbarLayout) findViewById(ResourceIds.toolbarLayout)).setup(this, StringIds.privacyLockTitle);
        lockView = (LockView) findViewById(ResourceIds.lockView);
        lockView.setCallback(this);
        // PrivacyManager is a single shared instance; this registers the screen as its listener.
        PrivacyManager.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityLock;
    }

    @Override
    public void finish() {
        // lockView is still null if finish runs before onInitView.
        if (lockView != null) {
            lockView.release();
        }
        PrivacyManager.getInstance().removeListener(this);
        super.finish();
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @h_2
    public void onPasswordReset(PasswordResetEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Posted before super, so receivers get the event before the screen starts closing.
        MainThreadBus.getInstance().post(new PrivacyBackEvent());
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockView != null) {
            lockView.setLandscape(ScreenUtil.isLandscape(this));
            // Posted so the refresh runs after setLandscape returns, on a later pass of the
            // message queue.
            lockView.post(() -> lockView.refresh());
        }
    }

    @Override
    public void onUnlockFailed() {
    }

}
