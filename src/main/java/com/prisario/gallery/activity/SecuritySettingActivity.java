/*
 * Shows and edits the app's lock settings: the lock choice, the level, the fingerprint flag, the
 * recovery question, the password, the email and device-admin protection. onInitView wires each
 * row to onClick and then calls refreshState, which redraws every selection icon from the
 * preference singletons and DevicePolicyManager. A tap either writes a preference and calls
 * refreshState at once, or opens another screen or dialog. Activity results and bus events then
 * trigger refreshState again. Access to DevicePolicyManager is cached lazily in two fields by
 * isDeviceAdminActive, which the device-admin dialog also relies on.
 */
package com.prisario.gallery.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import events.CancelLockEvent;
import events.LockPrivateEvent;
import app.events.PasswordResetEvent;
import app.events.SecuritySetFinishEvent;
import events.UnlockPrivateEvent;
import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.GalleryActions;
import app.gallery.album.AdFlags;
import app.gallery.album.LayoutSettings;
import app.security.SecurityPrefs;

import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.receiver.UninstallProtectionReceiver;

import device.DeviceAdminUtils;

import dialog.OptionDialog2;
import dialog.PermissionDialog2;

import app.resources.ResourceIds;
import res.ResourceLayouts;
import res.ResourceMenus;
import res.ResourceStrings;

public class SecuritySettingActivity extends BasePrivacyActivity {
    private ColorImageView noneLockIcon;
    private ColorImageView passwordLockIcon;
    private ColorImageView privateLockIcon;
    private ColorImageView strongLevelIcon;
    private ColorImageView mediumLevelIcon;
    private ColorImageView weakLevelIcon;

    private TextView statusText;
    private ColorImageView deviceAdminIcon;
    /**
     * Both fields are filled on the first isDeviceAdminActive call and reused by the device-admin
     * dialog callback in onClick.
     */
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;

    /**
     * Creates the service and the admin component on first use, then asks whether that component
     * is an active device admin.
     */
    private boolean isDeviceAdminActive() {
        if (devicePolicyManager == null) {
            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        }
        if (adminComponent == null) {
            adminComponent = new ComponentName(this, UninstallProtectionReceiver.class);
        }
        return devicePolicyManager.isAdminActive(adminComponent);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        toolbarLayout.setTitle(getString(ResourceStrings.td));

        findViewById(ResourceIds.ne).setOnClickListener(this);
        noneLockIcon = findViewById(ResourceIds.me);
        findViewById(ResourceIds.Jd).setOnClickListener(this);
        passwordLockIcon = findViewById(ResourceIds.Id);
        privateLockIcon = findViewById(ResourceIds.z6);
        findViewById(ResourceIds.y6).setOnClickListener(this);
        // When DeviceAdminUtils reports no support, the A6 and y6 rows are hidden, so their click
        // handling can't be reached.
        if (!DeviceAdminUtils.isDeviceAdminSupported(this)) {
            findViewById(ResourceIds.A6).setVisibility(View.GONE);
            findViewById(ResourceIds.y6).setVisibility(View.GONE);
        }

        findViewById(ResourceIds.cc).setOnClickListener(this);
        strongLevelIcon = findViewById(ResourceIds.bc);
        findViewById(ResourceIds.ac).setOnClickListener(this);
        mediumLevelIcon = findViewById(ResourceIds.Zb);
        findViewById(ResourceIds.Wb).setOnClickListener(this);
        weakLevelIcon = findViewById(ResourceIds.Vb);

        findViewById(ResourceIds.f2).setOnClickListener(this);
        statusText = findViewById(ResourceIds.g2);
        findViewById(ResourceIds.d2).setOnClickListener(this);

        findViewById(ResourceIds.Z1).setOnClickListener(this);

        deviceAdminIcon = findViewById(ResourceIds.An);
        findViewById(ResourceIds.Bn).setOnClickListener(this);

        // This first refreshState also runs isDeviceAdminActive, so devicePolicyManager and
        // adminComponent are set before any tap.
        refreshState();
    }

    @Override
    protected int getLayoutId() {
        return ResourceLayouts.Q;
    }

    @Override
    public boolean isPreviewEnabled() {
        return false;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AdFlags.adEnabled) {
            getMenuInflater().inflate(ResourceMenus.c, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The base onClick runs before the fast-double-click guard, so it still sees repeated taps
        // that this method ignores.
        super.onClick(v);
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == ResourceIds.ne) {
            // The ne row applies lock state 0 at once only when a secondary storage path is
            // stored. Otherwise SetPasswordActivity opens through startSetOther instead.
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getStorageSecondaryPath())) {
                SecurityPrefs.getInstance().syncLockState(0);
                refreshState();
            } else {
                SetPasswordActivity.startSetOther(this);
            }
        } else if (v.getId() == ResourceIds.Jd) {
            // In the same way, the Jd row applies state 1 only when a primary storage path is
            // stored.
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getStoragePrimaryPath())) {
                SecurityPrefs.getInstance().syncLockState(1);
                refreshState();
            } else {
                SetPasswordActivity.startSetOther(this);
            }
        } else if (v.getId() == ResourceIds.y6) {
            // Without permission a dialog is shown. With it, the fingerprint flag is set to the
            // opposite of privateLockIcon's state, which refreshState took from
            // DeviceAdminUtils.isDeviceAdminActive.
            if (!DeviceAdminUtils.hasPermission(this)) {
                new PermissionDialog2(this).show();
            } else {
                AppPreferences.getInstance().setEnableFingerprint(!privateLockIcon.isSelected());
                refreshState();
            }
        } else if (v.getId() == ResourceIds.cc) {
            // Taps on cc, ac and Wb store the values 1, 2 and 3 respectively, then redraw all
            // icons.
            SecurityPrefs.getInstance().setLockState(1);
            refreshState();
        } else if (v.getId() == ResourceIds.ac) {
            SecurityPrefs.getInstance().setLockState(2);
            refreshState();
        } else if (v.getId() == ResourceIds.Wb) {
            SecurityPrefs.getInstance().setLockState(3);
            refreshState();
        } else if (v.getId() == ResourceIds.f2) {
            // With a recovery question already set, the screen opens in reset mode; otherwise it
            // opens in setup mode.
            if (GalleryActions.hasRecoveryQuestion()) {
                SetSecurityActivity.startReset(this);
            } else {
                SetSecurityActivity.start(this);
            }
        } else if (v.getId() == ResourceIds.d2) {
            SetPasswordActivity.startChange(this);
        } else if (v.getId() == ResourceIds.Z1) {
            // An empty stored email opens the set-email flow, and any stored email opens the
            // change flow.
            if (TextUtils.isEmpty(SecurityPrefs.getInstance().getEmail())) {
                SetEmailActivity.start(this);
            } else {
                SetEmailActivity.startChange(this);
            }
        } else if (v.getId() == ResourceIds.Bn) {
            // The intended action is the opposite of the icon's current state: an unselected icon
            // means this tap turns protection on.
            boolean shouldOpen = !deviceAdminIcon.isSelected();
            // The warning (turn off) only when protection is on and this tap turns it off.
            new OptionDialog2(this, !shouldOpen, view -> {
                try {
                    // The add-admin request is also sent when the tap means off but the admin is
                    // no longer active. The short-circuit on shouldOpen leaves adminComponent
                    // unset only if refreshState never ran, and onInitView rules that out.
                    if (shouldOpen || !isDeviceAdminActive()) {
                        Intent intent = new Intent();
                        intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                        // The result of this request comes back through onActivityResult, where
                        // RESULT_OK redraws the icons.
                        startActivityForResult(intent, 2011);
                    } else {
                        devicePolicyManager.removeActiveAdmin(adminComponent);
                        // The icons are redrawn after a 500 ms delay following removeActiveAdmin.
                        // Any exception in the callback is swallowed, which leaves the icons
                        // unchanged.
                        deviceAdminIcon.postDelayed(this::refreshState, 500);
                    }
                } catch (Exception e) {
                }
            }).show();
        }
    }

    private void refreshState() {
        // Exactly one of the two lock icons ends up selected, chosen by whether the span count
        // equals 1.
        if (LayoutSettings.getInstance().getSpanCount() == 1) {
            passwordLockIcon.setSelected(true);
            noneLockIcon.setSelected(false);
        } else {
            passwordLockIcon.setSelected(false);
            noneLockIcon.setSelected(true);
        }
        privateLockIcon.setSelected(DeviceAdminUtils.isDeviceAdminActive(this));

        // Exactly one level icon ends up selected, and anything that is neither layout one nor
        // layout two selects the weak icon.
        if (LayoutSettings.getInstance().isLayoutOne()) {
            strongLevelIcon.setSelected(true);
            mediumLevelIcon.setSelected(false);
            weakLevelIcon.setSelected(false);
        } else if (LayoutSettings.getInstance().isLayoutTwo()) {
            strongLevelIcon.setSelected(false);
            mediumLevelIcon.setSelected(true);
            weakLevelIcon.setSelected(false);
        } else {
            strongLevelIcon.setSelected(false);
            mediumLevelIcon.setSelected(false);
            weakLevelIcon.setSelected(true);
        }

        // The status line shows zc when a recovery question exists and Rd otherwise.
        if (GalleryActions.hasRecoveryQuestion()) {
            statusText.setText(ResourceStrings.zc);
        } else {
            statusText.setText(ResourceStrings.Rd);
        }

        deviceAdminIcon.setSelected(isDeviceAdminActive());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2008 is handled regardless of resultCode: the fingerprint flag is set only
        // if DeviceAdminUtils now reports permission.
        if (requestCode == 2008) {
            if (DeviceAdminUtils.hasPermission(this)) {
                AppPreferences.getInstance().setEnableFingerprint(true);
                refreshState();
            }
        }

        // Any request that ends with RESULT_OK redraws as well, so a 2008 result with RESULT_OK
        // and permission redraws twice.
        if (resultCode == RESULT_OK) {
            refreshState();
        }
    }

    /**
     * Redraws the icons and status line when a SecuritySetFinishEvent arrives, the same way as for
     * a PasswordResetEvent below.
     */
    @lj.h_2
    public void onSecuritySetFinish(SecuritySetFinishEvent request) {
        refreshState();
    }

    @lj.h_2
    public void onPasswordReset(PasswordResetEvent request) {
        refreshState();
    }

    /**
     * A LockPrivateEvent is passed on to the base class's onPermissionFlowDone.
     */
    @lj.h_2
    public void onLockPrivate(LockPrivateEvent request) {
        onPermissionFlowDone();
    }

    /**
     * A CancelLockEvent closes this screen.
     */
    @lj.h_2
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    /**
     * An UnlockPrivateEvent is passed on to the base class's onPrivacyUpdated.
     */
    @lj.h_2
    public void onUnLockPrivate(UnlockPrivateEvent event) {
        onPrivacyUpdated();
    }
}
