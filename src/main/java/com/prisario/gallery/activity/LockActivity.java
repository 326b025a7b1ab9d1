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

import app.gallery.LockCountdown;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import bus.EventHandler;

import security.UnlockCallback;

/**
 * Privacy lock screen. Unlocking posts PrivacyUnlockedEvent and closes the screen; the shared
 * LockCountdown drives the lockout timer shown in the view.
 */
public class LockActivity extends BasePrivacyActivity implements UnlockCallback, LockCountdown.Listener {
    private LockView lockView;

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, LockActivity.class));
    }

    @Override
    public void onCountdownTick(long millis) {
        // A tick can arrive before X0 binds the view. The null check and the ignored exceptions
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
    public void onCountdownFinished() {
        // When the countdown ends, the lock resets and the shared countdown is cancelled.
        lockView.resetLock();
        LockCountdown.getInstance().cancel();
    }

    @Override
    protected void X0(View rootView, Bundle savedInstanceState) {
        super.X0(rootView, savedInstanceState);
        ((CustomToolbarLayout) findViewById(ResourceIds.toolbarLayout)).setup(this, StringIds.privacyLockTitle);
        lockView = (LockView) findViewById(ResourceIds.lockView);
        lockView.setCallback(this);
        // LockCountdown is a single shared instance; this registers the screen as its listener.
        LockCountdown.getInstance().setListener(this);
    }

    @Override
    protected int Z0() {
        return LayoutIds.activityLock;
    }

    @Override
    public void finish() {
        // lockView is still null if finish runs before X0.
        if (lockView != null) {
            lockView.release();
        }
        super.finish();
    }

    @Override
    protected boolean m2() {
        return true;
    }

    @EventHandler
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
