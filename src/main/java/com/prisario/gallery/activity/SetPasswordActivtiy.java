/*
 * Runs the password or PIN entry screen in one of five modes chosen by intent extras. Each mode
 * has its own static start helper and request code: 0 plain set, 1 security, 2 reset, 3 change, 4
 * set other. onCreate reads the flags, then initViews puts the LockView in set mode for reset, or
 * in verify mode for change, set-other and security; only those verify modes listen to the shared
 * LockTimer. LockView reports back through the LockListener callbacks: onLockSuccess after
 * verification moves to the next step, and onLockFinished after a new password closes the screen.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import lj.h_2;

import events.CancelLockEvent;
import common.gallery.module.model.event.EventHub;
import events.LockPrivateEvent;
import common.gallery.module.model.event.LockStyleChangeEvent;
import app.events.PasswordResetEvent;
import common.gallery.module.model.event.PasswordSetEvent;
import common.gallery.module.util.ActionHelper;
import common.gallery.module.util.AppPreferences;
import common.gallery.module.util.LockTimer;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockListener;
import com.prisario.gallery.view.lock.LockView;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;

public class SetPasswordActivtiy extends BaseActivity implements LockListener, LockTimer.Listener {
    private CustomToolbarLayout toolbarLayout;
    private LockView lockView;
    /**
     * The flags are set only from onCreate's intent extras. Each static start helper sets at most
     * one of them, and with none set the screen does a first-time password set.
     */
    private boolean isChange;
    private boolean isReset;
    private boolean isSetOther;
    private boolean isSecurity;

    private void initViews() {
        this.toolbarLayout = (CustomToolbarLayout) findViewById(R.id.toolbar);
        this.toolbarLayout.setup(this, "");
        updateTitle();
        this.lockView = (LockView) findViewById(R.id.lockview);
        this.lockView.setLockListener(this);
        // Reset is checked first, so it goes straight to set mode with no verify step. A plain set
        // does not change the mode LockView starts in.
        if (this.isReset) {
            this.lockView.showSetMode();
        } else if (this.isChange || this.isSetOther || this.isSecurity) {
            this.lockView.showVerifyMode();
        }
    }

    public static void startChangePassword(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SetPasswordActivtiy.class);
        intent.putExtra("is_change", true);
        baseActivity.startActivityForResult(intent, 3);
    }

    public static void startSecurityPassword(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SetPasswordActivtiy.class);
        intent.putExtra("is_security", true);
        baseActivity.startActivityForResult(intent, 1);
    }

    public static void startResetPassword(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SetPasswordActivtiy.class);
        intent.putExtra("is_reset", true);
        baseActivity.startActivityForResult(intent, 2);
    }

    public static void startSetOtherPassword(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SetPasswordActivtiy.class);
        intent.putExtra("is_set_other", true);
        baseActivity.startActivityForResult(intent, 4);
    }

    public static void startSetPassword(BaseActivity baseActivity) {
        baseActivity.startActivityForResult(new Intent(baseActivity, SetPasswordActivtiy.class), 0);
    }

    private void updateTitle() {
        int i;
        // Security mode takes priority over the lock type. Otherwise lock type 1 uses the password
        // strings and any other type uses the PIN string for reset, and change mode shows
        // R.string.password in both branches. For example, type 1 with isReset gives
        // reset_password.
        if (this.isSecurity) {
            i = ActionHelper.isSecuritySet() ? R.string.reset_security : R.string.set_security;
        } else if (AppPreferences.getInstance().getLockType() == 1) {
            if (this.isReset) {
                i = R.string.reset_password;
            } else {
                i = this.isChange ? R.string.password : R.string.set_password;
            }
        } else if (this.isReset) {
            i = R.string.reset_pin_code;
        } else {
            i = this.isChange ? R.string.password : R.string.set_password;
        }
        this.toolbarLayout.setTitle(getString(i));
    }

    @Override
    public void onLockSuccess() {
        // Verification has passed, so timer ticks stop reaching this screen before it moves on to
        // the next step.
        LockTimer.getInstance().removeListener(this);
        if (this.isChange) {
            this.lockView.showSetMode();
        } else if (this.isSetOther) {
            this.lockView.showSetOtherMode();
        } else if (this.isSecurity) {
            // Security mode never enters set mode here. It hands over to SetSecurityActivtiy, in
            // reset form if a question already exists, and at once returns RESULT_OK (-1) to its
            // own caller.
            if (ActionHelper.isSecuritySet()) {
                SetSecurityActivtiy.startReset(this);
            } else {
                startActivityForResult(new Intent(this, SetSecurityActivtiy.class), 0);
            }
            setResult(-1);
            finish();
        }
    }

    @Override
    public void onLockTick(long j) {
        // Any exception from showing the lock time is printed and dropped, so a tick never passes
        // an error back into LockTimer.
        try {
            if (this.lockView != null) {
                this.lockView.showLockTime(j);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLockCancel() {
        // Clearing the input and resetting the shared timer starts the attempt again from scratch.
        this.lockView.clearInput();
        LockTimer.getInstance().reset();
    }

    @h_2
    public void changeLockStyle(LockStyleChangeEvent event) {
        updateTitle();
    }

    @Override
    public void onLockFinished() {
        // Only change mode gets the change message; reset and set-other modes show the setting
        // message.
        ToastUtil.show(this, this.isChange ? R.string.change_password_succeful : R.string.setting_password_succeful);
        // A plain first set posts PasswordSetEvent and goes on to security question setup. Every
        // other mode resets the timer, returns RESULT_OK and posts PasswordResetEvent; this class
        // also finishes on that event, so any other registered instance of this screen closes too.
        if (!this.isReset && !this.isChange && !this.isSetOther) {
            EventHub.getInstance().post(PasswordSetEvent.create());
            AndroidUtil.start(this, SetSecurityActivtiy.class);
        } else {
            LockTimer.getInstance().reset();
            setResult(-1);
            EventHub.getInstance().post(new PasswordResetEvent());
        }
        finish();
    }

    @h_2
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Called while the activity keeps running through a configuration change, so LockView
        // updates its layout in place.
        this.lockView.updateLayout();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_set_password);
        EventHub.getInstance().register(this);
        // The flags must be read before initViews, because both the LockView mode and the toolbar
        // title depend on them.
        this.isReset = getIntent().getBooleanExtra("is_reset", false);
        this.isChange = getIntent().getBooleanExtra("is_change", false);
        this.isSetOther = getIntent().getBooleanExtra("is_set_other", false);
        this.isSecurity = getIntent().getBooleanExtra("is_security", false);
        initViews();
        // Only the modes that begin by verifying the existing password follow LockTimer.
        if (this.isChange || this.isSetOther || this.isSecurity) {
            LockTimer.getInstance().addListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventHub.getInstance().unregister(this);
        LockTimer.getInstance().removeListener(this);
        super.onDestroy();
    }

    @h_2
    public void onLockPrivate(LockPrivateEvent event) {
        handlePrivateLock();
    }

    @h_2
    public void onPasswordReset(PasswordResetEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.lockView.updateLayout();
    }
}
