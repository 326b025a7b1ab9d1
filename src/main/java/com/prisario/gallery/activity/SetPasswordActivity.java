/*
 * Hosts a LockView for setting, verifying or changing the lock; boolean extras read in onInitView
 * choose the mode. LockView reports progress through the LockCallback methods. In change,
 * set-other and security modes the activity also registers as a LockManager listener, until
 * onLockStateChanged or onDestroy removes it. A finished plain setup moves on to SetEmailActivity
 * and this screen stays open until a LockEvent arrives. Reset, change and set-other instead end
 * with RESULT_OK, a FactoryS post and finish.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.events.FactoryS;
import app.events.MainThreadBus;
import app.events.ReservedE;
import events.ReservedF;
import events.ReservedG;
import app.gallery.GalleryActions;
import common.LockManager;
import app.gallery.album.LayoutSettings;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;

import privacy.LockEvent;

import lj.h_2;

import lock.LockCallback;

import util.ScreenUtil;
import util.ToastUtils;

public class SetPasswordActivity extends BasePrivacyActivity implements LockCallback, LockManager.Listener {
    private LockView lockView;
    private boolean isReset;
    private boolean isChange;
    private boolean isSecurity;
    private boolean isSetOther;
    private CustomToolbarLayout toolbar;

    /**
     * Each starter uses its own request code (0, 2, 3 or 4) alongside its extra. Starting with no
     * extra means plain setup.
     */
    public static void startSetPassword(BaseActivity activity) {
        activity.startActivityForResult(new Intent(activity, SetPasswordActivity.class), 0);
    }

    public static void startReset(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_reset", true);
        activity.startActivityForResult(intent, 2);
    }

    public static void startChange(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_change", true);
        activity.startActivityForResult(intent, 3);
    }

    public static void startSetOther(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_set_other", true);
        activity.startActivityForResult(intent, 4);
    }

    @h_2
    public void onLockPrivate(ReservedE ev) {
        this.onPermissionFlowDone();
    }

    @h_2
    public void onUnLockPrivate(ReservedF ev) {
        this.onPrivacyUpdated();
    }

    @h_2
    public void onCancelLock(ReservedG ev) {
        this.finish();
    }

    /**
     * SetEmailActivity posts this after saving the e-mail on first setup; it closes the screen
     * that plain setup left open.
     */
    @h_2
    public void onLockPrivate(LockEvent ev) {
        this.finish();
    }

    @h_2
    public void onPasswordReset(FactoryS ev) {
        this.finish();
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        this.isReset = this.getIntent().getBooleanExtra("is_reset", false);
        this.isChange = this.getIntent().getBooleanExtra("is_change", false);
        this.isSetOther = this.getIntent().getBooleanExtra("is_set_other", false);
        this.isSecurity = this.getIntent().getBooleanExtra("is_security", false);

        this.toolbar = this.findViewById(ResourceIds.toolbar);
        // The toolbar gets its default title here; updateTitle then replaces it according to the
        // mode.
        this.toolbar.setTitleRes(this, ResourceIds2.stringG7);

        this.updateTitle();

        this.lockView = this.findViewById(ResourceIds.lockView);
        this.lockView.setCallback(this);

        // Reset starts by verifying, while change, set-other and security start at the setup step.
        // Plain setup leaves LockView at its initial step.
        if (this.isReset) {
            this.lockView.showVerifyStep();
        } else if (this.isChange || this.isSetOther || this.isSecurity) {
            this.lockView.showSetupStep();
        }

        if (this.isChange || this.isSetOther || this.isSecurity) {
            // Listener registration uses the same flag test as onDestroy, so registration and
            // removal stay paired.
            LockManager.getInstance().register(this);
        }
    }

    private void updateTitle() {
        // Security mode takes priority and picks its title by whether a recovery question exists.
        // Otherwise, reset shows stringU8 with span count 1 and stringDb with any other count.
        // Change shows stringDg either way, and plain setup and set-other keep stringG7.
        int resId = ResourceIds2.stringG7;

        if (this.isSecurity) {
            resId = GalleryActions.hasRecoveryQuestion() ? ResourceIds2.stringZc : ResourceIds2.stringRd;
        } else if (LayoutSettings.getInstance().getSpanCount() == 1) {
            if (this.isReset) {
                resId = ResourceIds2.stringU8;
            } else if (this.isChange) {
                resId = ResourceIds2.stringDg;
            }
        } else {
            if (this.isReset) {
                resId = ResourceIds2.stringDb;
            } else if (this.isChange) {
                resId = ResourceIds2.stringDg;
            }
        }

        this.toolbar.setTitle(this.getString(resId));
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.layoutE;
    }

    @Override
    public boolean isPreviewEnabled() {
        return false;
    }

    @Override
    public void finish() {
        // lockView is null until onInitView has run.
        if (this.lockView != null) {
            this.lockView.release();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (this.isChange || this.isSetOther || this.isSecurity) {
            LockManager.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Leaves the options menu empty.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting any item discards what has been typed so far.
        if (this.lockView != null) {
            this.lockView.clearInput();
        }

        this.invalidateOptionsMenu();
        return true;
    }

    @Override
    public void onPasswordComplete() {
        // Reset, change and set-other finish here: clear LockManager, hand RESULT_OK to the caller
        // and post FactoryS. Only change mode gets its own toast.
        if (this.isReset || this.isChange || this.isSetOther) {
            if (this.isChange) {
                ToastUtils.show(this, ResourceIds2.stringLowerFc);
            } else {
                ToastUtils.show(this, ResourceIds2.stringLowerIc);
            }
            LockManager.getInstance().clear();
            this.setResult(RESULT_OK);
            MainThreadBus.getInstance().post(FactoryS.create());
            this.finish();
        } else {
            // Plain setup does not finish here; the screen closes when SetEmailActivity later
            // posts LockEvent.
            SetEmailActivity.startFirst(this);
        }
    }

    @Override
    public void onCountdownFinished() {
        // Input comes back once the countdown ends, and the LockManager state is cleared with it.
        this.lockView.enableInput();
        LockManager.getInstance().clear();
    }

    @Override
    public void onLockStateChanged() {
        // Unregistering first means each registration delivers at most one state change to this
        // method.
        LockManager.getInstance().unregister(this);

        if (this.isChange) {
            this.lockView.showVerifyStep();
        } else if (this.isSetOther) {
            this.lockView.showSetOtherStep();
        } else if (this.isSecurity) {
            // Security mode leaves with RESULT_OK after opening SetSecurityActivity. Change and
            // set-other stay open at the next LockView step.
            if (GalleryActions.hasRecoveryQuestion()) {
                SetSecurityActivity.startReset(this);
            } else {
                SetSecurityActivity.start(this);
            }

            this.setResult(RESULT_OK);
            this.finish();
        }

        this.invalidateOptionsMenu();
    }

    @Override
    public void onCountdown(long remainingMs) {
        // Any exception from LockView is swallowed, so a failing update only skips that countdown
        // tick.
        try {
            if (this.lockView != null) {
                this.lockView.setCountdown(remainingMs);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.lockView != null) {
            // Shifts the lock view down by the status bar height.
            this.lockView.setTopOffset(ScreenUtil.getStatusBarHeight(this));
            // Reset mode does not open the keyboard automatically. Posting to lockView defers
            // showKeyboard until after onResume returns.
            if (!this.isReset) {
                this.lockView.post(new Runnable() {
                    @Override
                    public void run() {
                        SetPasswordActivity.this.lockView.showKeyboard();
                    }
                });
            }
        }
    }
}
