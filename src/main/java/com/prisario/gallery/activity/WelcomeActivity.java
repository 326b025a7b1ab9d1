/*
 * Splash screen that checks media access, asks for a version-specific permission set when it is
 * missing, then starts the app. Every start path goes through scheduleStart, which sets up ads
 * once per process and the database and then posts a delayed message; DelayHandler then shows an
 * interstitial and calls proceedToMain. If the permissions are refused, the task is closed and the
 * app exits.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import rationale.RationaleHandler;

import app.gallery.album.AdController;
import resources.Layouts;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHelper;

import gallery.db.EntityDao;

import requester.PermissionRequest;

import checker.PermissionChecker;

import permissions.Permissions;

import util.StatusBarUtil;

import util.WindowUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseGalleryActivity {

    /**
     * Filled once per process in the static block below, according to platform level; it is used
     * only by requestPermissions.
     */
    private static List requiredPermissions;
    private final Handler delayHandler = new DelayHandler(this, Looper.myLooper());

    // The requested permission set depends on the platform version
    static {
        // Level 34 and up adds the partial visual-selection permission, 33 uses the split image
        // and video permissions, 30 to 32 adds media location to read and write storage, and below
        // 30 only read and write storage are asked for.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 34) {
            requiredPermissions = new ArrayList();
            requiredPermissions.add(Permissions.visualUserSelected());
            requiredPermissions.add(Permissions.readMediaImages());
            requiredPermissions.add(Permissions.readMediaVideo());
            requiredPermissions.add(Permissions.mediaLocation());
        } else if (sdk == 33) {
            requiredPermissions = new ArrayList();
            requiredPermissions.add(Permissions.readMediaImages());
            requiredPermissions.add(Permissions.readMediaVideo());
            requiredPermissions.add(Permissions.mediaLocation());
        } else if (sdk >= 30) {
            requiredPermissions = new ArrayList();
            requiredPermissions.add(Permissions.readExternalStorage());
            requiredPermissions.add(Permissions.writeExternalStorage());
            requiredPermissions.add(Permissions.mediaLocation());
        } else {
            requiredPermissions = new ArrayList();
            requiredPermissions.add(Permissions.readExternalStorage());
            requiredPermissions.add(Permissions.writeExternalStorage());
        }
    }

    static void proceedToMain(WelcomeActivity activity) {
        activity.startMainActivity();
    }

    @Override
    protected boolean shouldRequestPermissionsOnStart() {
        return false;
    }

    /**
     * Used when required permissions are refused: finishes every activity in the task, then asks
     * AppHelper to end the app.
     */
    protected void exitOnDenied() {
        finishAffinity();
        AppHelper.getInstance().exitApp();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List permissions) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List permissions) {
    }

    protected void continueAfterPermissions() {
        scheduleStart();
    }

    private void requestPermissions() {
        PermissionRequest.with(this)
            .permissions(requiredPermissions)
            .rationale(new RationaleHandler())
            .callback((granted, denied) -> {
                // Proceeds when nothing was denied, or on level 34 and up when partial
                // visual-selection access was granted even if full image or video access was
                // refused; any other refusal exits the app.
                if (denied.isEmpty() || (Build.VERSION.SDK_INT >= 34 && granted.contains(Permissions.visualUserSelected()))) {
                    continueAfterPermissions();
                } else {
                    exitOnDenied();
                }
            });
    }

    private void checkPermissions() {
        int sdk = Build.VERSION.SDK_INT;
        // With all-files access on level 30 and up, the app starts without asking for anything.
        if (sdk >= 30 && Environment.isExternalStorageManager()) {
            scheduleStart();
        } else if (sdk >= 34) {
            // On level 34 and up, either partial selection or the full media permissions is
            // enough; the request runs only when both are missing.
            if (!PermissionChecker.hasPermissions(this, BaseActivity.VISUAL_SELECTED_PERMISSION)
                    && !PermissionChecker.hasPermissions(this, BaseActivity.MEDIA_PERMISSIONS)) {
                requestPermissions();
            } else {
                scheduleStart();
            }
        } else {
            boolean hasPerms = PermissionChecker.hasPermissions(this, BaseActivity.getRequiredPermissions());
            if (hasPerms) {
                scheduleStart();
            } else {
                requestPermissions();
            }
        }
    }

    private void startMainActivity() {
        // Drops any start message still in the queue, so it cannot fire again after this screen
        // has handed over to MainActivity.
        delayHandler.removeCallbacksAndMessages(null);
        AndroidUtil.start(this, MainActivity.class);
        AndroidUtil.end(this);
    }

    private void scheduleStart() {
        AppHelper appHelper = AppHelper.getInstance();
        // Ad setup runs once per process; the AppHelper flag stops a later welcome screen from
        // initialising ads again.
        if (!appHelper.isAdsInitialized()) {
            AdController.onCreateApp(getApplicationContext());
            AdController.initAds(getApplicationContext());
            appHelper.setAdsInitialized(true);
        }
        EntityDao.getInstance().init();
        // After 1500 ms, DelayHandler shows the interstitial, and its callback opens the main
        // screen.
        delayHandler.sendEmptyMessageDelayed(12580, 1500L);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        WindowUtil.apply(this);
        StatusBarUtil.setTransparent(this, true);
        hideAllSystemBars();
        checkPermissions();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.welcomeLayout;
    }

    @Override
    protected boolean finishIfNotRoot(Bundle savedInstanceState) {
        // When this activity is not the root of its task, the splash closes itself and reports
        // true instead of carrying on.
        if (!this.isTaskRoot()) {
            AndroidUtil.end(this);
            return true;
        }
        return super.finishIfNotRoot(savedInstanceState);
    }

    @Override
    protected boolean needsToolbar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
