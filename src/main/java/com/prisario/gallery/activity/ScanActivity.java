/*
 * Runs an image scan in one of three modes chosen by the data_type extra, showing a radar
 * animation and a running count until the scanner reports a result. onPreCreate reads the mode,
 * onInitView builds the matching scanner and texts, and getDefaultExtra queries the images and
 * starts the scan. Scanner callbacks are moved onto the main thread. The result is held back so
 * the scan screen stays up for at least 1.5 seconds, and both finish and onDestroy cancel the
 * pending result, the scanner and the radar.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import dialog.DialogUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.RadarView;
import com.lb.library.AndroidUtil;

import scan.ScanController;
import scan.ScanMode0;
import scan.ScanMode1;
import scan.ScanMode2;

import java.util.List;

import app.gallery.ClickGuard;
import app.gallery.Defaults;

import gallery.db.MediaDatabase;

import app.resources.ResourceIds;
import res.StringIds;
import res.LayoutIds;

public class ScanActivity extends BaseActivity implements ScanController.ScanListener {
    private TextView titleText;
    private TextView subtitleText;
    private ScanController scanner;
    /**
     * Set in onPreCreate before onInitView reads it: 1 and 2 pick their own scanner and texts, and
     * any other value uses mode 0.
     */
    private int scanType;
    private TextView countText;
    private Handler handler;
    /**
     * The delayed showResult task, kept so finish and onDestroy can remove it before it runs.
     */
    private Runnable pendingResult;
    private RadarView radarView;
    /**
     * Set when the scan starts and read by onScanFinished to work out the minimum display delay.
     */
    private long scanStartTime;

    /**
     * Only modes 1 and 0 have starters in this class.
     */
    public static void startScanMode1(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, ScanActivity.class);
        intent.putExtra("data_type", 1);
        baseActivity.startActivity(intent);
    }

    public static void startScanMode0(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, ScanActivity.class);
        intent.putExtra("data_type", 0);
        baseActivity.startActivity(intent);
    }

    @Override
    public void onCountChanged(int count) {
        // Scanner callbacks come from the scan started in getDefaultExtra, so all UI updates are
        // moved to the main thread.
        runOnUiThread(() -> {
            countText.setText(getString(StringIds.scan_count_format, count));
        });

    }

    @Override
    public void onScanProgress(int index, int count) {
        runOnUiThread(() -> {
            if (isDestroyed()) return;
            countText.setText(String.valueOf(index));
            if (count == index) {
                if (scanType == 1) {
                    titleText.setText(StringIds.scan_mode1_finishing);
                    subtitleText.setText(StringIds.scan_mode1_finishing_tip);
                } else {
                    titleText.setText(StringIds.scan_finishing);
                    subtitleText.setText(StringIds.scan_finishing_tip);
                }
            }
        });
    }

    private void showResult(Object finish) {
        runOnUiThread(() -> {
            if (isDestroyed()) return;
            // In mode 2 only an empty result is handled here: the radar stops and a dialog
            // finishes the screen when its button is pressed. The result is cast to a list in
            // every mode.
            if (scanType == 2) {
                if (((List<?>) finish).isEmpty()) {
                    if (radarView != null) {
                        radarView.stop();
                    }
                    DialogUtils.showTwoButtonDialog(ScanActivity.this, getString(StringIds.scan_empty_title), getString(StringIds.scan_empty_message), false, true, v -> {
                        finish();
                    });
                }
            } else {
                // In the other modes the result list and mode go to the result screen, and this
                // screen is closed.
                ScanResultActivity.open(ScanActivity.this, (List<?>) finish, scanType);
                AndroidUtil.end(ScanActivity.this);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_scan;
    }


    @Override
    protected void onInitView(View v, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbarLayout = findViewById(ResourceIds.toolbar_layout);
        titleText = findViewById(ResourceIds.scan_title);
        subtitleText = findViewById(ResourceIds.scan_subtitle);
        if (scanType == 1) {
            scanner = new ScanMode1();
            customToolbarLayout.setupToolbar(this, StringIds.scan_mode1_title);
            titleText.setText(StringIds.scan_mode1_scanning);
            subtitleText.setText(StringIds.scan_mode1_scanning_tip);
        } else if (scanType == 2) {
            scanner = new ScanMode2();
            customToolbarLayout.setupToolbar(this, StringIds.scan_mode2_title);
            titleText.setText(StringIds.scan_mode2_scanning);
            subtitleText.setText(StringIds.scan_mode2_scanning_tip);
        } else {
            scanner = new ScanMode0();
            customToolbarLayout.setupToolbar(this, StringIds.scan_mode0_title);
        }
        countText = findViewById(ResourceIds.scan_count);
        countText.setText("0");
        radarView = findViewById(ResourceIds.radar_view);
        radarView.start();

        handler = new Handler(Looper.getMainLooper());

        // 开始扫描
        reloadData();
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // A missing extra gives 0.
        scanType = getIntent().getIntExtra("data_type", 0);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        // 取消 handler 里延迟显示结果的任务
        if (handler != null && pendingResult != null) {
            handler.removeCallbacks(pendingResult);
            pendingResult = null;
        }
        scanner.cancel();
        radarView.stop();
        super.finish();
    }

    @Override
    protected Object getDefaultExtra(Object param) {
        scanStartTime = System.currentTimeMillis();
        // Mode 1 queries with its own query mode; every other mode uses the default one.
        int galleryType = scanType == 1 ? Defaults.scanQueryModeOne : Defaults.scanQueryDefault;
        List items = MediaDatabase.getInstance().queryImages(galleryType);
        scanner.scan(this, items, this);
        return super.getDefaultExtra(param);
    }

    @Override
    public void onScanFinished(Object finish) {
        // Holds the result until 1.5 s after the scan started. For example, a scan that finishes
        // after 400 ms is shown 1100 ms later, while one that finishes after 2000 ms gives -500
        // and is shown at once.
        long remaining = 1500 - (System.currentTimeMillis() - scanStartTime);
        if (remaining > 0) {
            pendingResult = () -> showResult(finish);
            handler.postDelayed(pendingResult, remaining);
        } else {
            showResult(finish);
        }
    }

    @Override
    public void onBackPressed() {
        // Fast repeat presses are ignored. Otherwise back asks for confirmation with a message
        // chosen by mode, and only confirming calls finish.
        if (ClickGuard.isFastClick()) {
            return;
        }
        String message = scanType == 1 ? getString(StringIds.scan_exit_mode1_message) : (scanType == 2 ? getString(StringIds.scan_exit_mode2_message) : getString(StringIds.scan_exit_message));
        DialogUtils.showTwoButtonDialog(this, getString(StringIds.scan_exit_title), message, true, false, v -> finish());
    }

    @Override
    protected void onDestroy() {
        // Repeats the cleanup from finish, for the case where the activity is destroyed without
        // finish being called.
        if (handler != null && pendingResult != null) {
            handler.removeCallbacks(pendingResult);
            pendingResult = null;
        }
        scanner.cancel();
        radarView.stop();
        super.onDestroy();
    }
}
