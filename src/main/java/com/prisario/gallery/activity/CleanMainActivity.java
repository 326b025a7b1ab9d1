/*
 * Shows the cleaning dashboard with four categories, 0 similar, 1 small, 2 compress and 3 other,
 * each bound to a CleanItemView, plus a combined size. onInitView calls onExtraChanged for each
 * category, and the overrides getDefaultExtra and onExtraUpdated handle the same ids. Categories 1
 * to 3 load from MediaDatabase grouped by index; category 0 starts a Scanner whose callbacks drive
 * the similar item. Media changes rescan similar images at once when this activity is on top, and
 * otherwise on the next onResume.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import util.CacheStore;
import util.StatusBarUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.clean.view.AnimationSizeView;
import com.prisario.gallery.module.clean.view.CleanItemView;

import com.lb.library.AppHelper;

import scan.ScanCallbacks;
import scan.Scanner;

import app.device.DeviceCheck;
import app.gallery.Defaults;
import app.gallery.album.AlbumStoryHelper;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import java.util.List;

import gallery.db.MediaDatabase;

import events.MediaDataChangeEvent;
import app.events.IndexedImage;

import data.ScanCompleteEvent;

import skin.Theme;

import theme.ThemeManager;

import lj.h_2;

public class CleanMainActivity extends BaseActivity implements ScanCallbacks.ScanCallback, CleanItemView.OnCleanListener {

    /**
     * pendingType and pendingList hold a clean request while all-files access is being requested;
     * onActivityResult replays them.
     */
    private int pendingType;

    private AnimationSizeView sizeView;
    private CleanItemView similarItem;
    private Scanner scanner;
    private CleanItemView smallItem;
    /**
     * Running sum of the four items' totals, kept up to date by onExtraUpdated.
     */
    private long totalSize;
    /**
     * Set when data changes while the scan is not restarted at once; onResume then rescans similar
     * images and clears it.
     */
    private boolean dirty = false;
    /**
     * Highest values seen from the scanner's two callbacks; lower values that arrive later are
     * ignored, so the shown percent never goes back. Both are reset when a scan finishes.
     */
    private int scanProgress = 0;
    private int scanCount = 0;
    private CleanItemView compressItem;
    private CleanItemView otherItem;
    private List pendingList;

    public static void start(Context context) {
        Intent intent = new Intent(context, CleanMainActivity.class);
        context.startActivity(intent);
    }

    public static void open(BaseActivity activity) {
        start(activity);
    }

    @Override
    public void onClean(List list, int type) {
        // On API 30 and above without all-files access, the request is stored and access is
        // requested with request code 2013; nothing opens until onActivityResult sees that access
        // was granted.
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                DeviceCheck.requestManageStorage(this, 2013);
                this.pendingList = list;
                this.pendingType = type;
                return;
            }
        }
        // Each type opens its own screen; types 1 and 3 share CleanSmallImageActivity and are told
        // apart by the type passed to it.
        if (type == 0) {
            CleanSimilarImageActivity.start(this, list);
        } else if (type == 1) {
            CleanSmallImageActivity.start(this, type, list);
        } else if (type == 2) {
            CleanCompressImageActivity.start(this, list);
        } else if (type == 3) {
            CleanSmallImageActivity.start(this, type, list);
        }
    }

    @Override
    public void onScanCountChanged(int sacnCount, int totalCount) {
        if (scanCount > sacnCount) {
            return;
        }
        this.scanCount = sacnCount;
        runOnUiThread(() -> {
            if (similarItem != null) {
                // Counting fills the first half of the percent: 30 of 60 gives 3000 / 60 / 2 = 25.
                int percent = sacnCount * 100 / totalCount / 2;
                similarItem.setSizeText(getString(ResourceIds2.scanning_percent, percent));
            }
        });
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        findViewById(ResourceIds.back_button).setOnClickListener(v -> onBackPressed());
        sizeView = findViewById(ResourceIds.size_view);
        similarItem = findViewById(ResourceIds.similar_item);
        similarItem.setListener(this);
        similarItem.setCleanType(0);

        smallItem = findViewById(ResourceIds.small_item);
        smallItem.setListener(this);
        smallItem.setCleanType(1);

        compressItem = findViewById(ResourceIds.compress_item);
        compressItem.setListener(this);
        compressItem.setCleanType(2);

        otherItem = findViewById(ResourceIds.other_item);
        otherItem.setListener(this);
        otherItem.setCleanType(3);

        // The ids match the clean types set on the items above.
        onExtraChanged(1);
        onExtraChanged(2);
        onExtraChanged(3);
        onExtraChanged(0);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.activity_clean_main;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        Theme theme = (Theme) ThemeManager.getInstance().getStyle();
        StatusBarUtil.setLightStatusBar(this, theme.isLightStatus());
        setNavigationBarStyle(theme.getNavigationStyle(), theme.isLightStatus());
        return super.onPreCreate(savedInstanceState);
    }

    @h_2
    public void cleanResult(ScanCompleteEvent event) {
        // Applies the list stored in CacheStore under "group_entity" to the category named by the
        // event.
        onExtraUpdated(event.getType(), CacheStore.get("group_entity", false));
    }

    @Override
    public void onScanProgress(int progress) {
        if (scanProgress > progress) {
            return;
        }
        this.scanProgress = progress;
        runOnUiThread(() -> {
            if (similarItem != null) {
                // The scan fills the second half: progress 40 shows 50 + 40 / 2 = 70.
                int percent = 50 + progress / 2;
                similarItem.setSizeText(getString(ResourceIds2.scanning_percent, percent));
            }
        });
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    public void finish() {
        scanner.stop();
        super.finish();
    }

    @Override
    protected Object getDefaultExtra(Object data) {
        if (data != null) {
            // Type 0 only starts the Scanner, reusing one instance, and then falls through to the
            // base result; its list arrives later through onScanFinished. Types 1 to 3 return
            // their grouped lists directly.
            int id = (int) data;
            if (id == 0) {
                if (scanner == null) {
                    scanner = new Scanner();
                }
                List list = MediaDatabase.getInstance().getImages(Defaults.similarScanQuery);
                scanner.start(this, list, this);
            } else if (id == 1) {
                return AlbumStoryHelper.groupByIndex(MediaDatabase.getInstance().getSmallImages());
            } else if (id == 2) {
                return AlbumStoryHelper.groupByIndex(MediaDatabase.getInstance().getCompressImages());
            } else if (id == 3) {
                return AlbumStoryHelper.groupByIndex(MediaDatabase.getInstance().getOtherImages());
            }
        }
        return super.getDefaultExtra(data);
    }

    @Override
    protected void onExtraUpdated(Object type, Object data) {
        if (type != null && data != null) {
            int id = (int) type;
            List list = (List) data;
            if (id == 0) {
                // Each branch subtracts the item's old total before replacing its list, then adds
                // the new total: with a total of 30 and similar going from 10 to 4, the total
                // becomes 24. Only similar animates the size; the other categories set it
                // directly.
                totalSize -= similarItem.getTotalSize();
                similarItem.setItems(list);
                totalSize += similarItem.getTotalSize();
                sizeView.animateSize(totalSize);
            } else if (id == 1) {
                totalSize -= smallItem.getTotalSize();
                smallItem.setItems(list);
                totalSize += smallItem.getTotalSize();
                sizeView.setSize(totalSize);
            } else if (id == 2) {
                totalSize -= compressItem.getTotalSize();
                compressItem.setItems(list);
                totalSize += compressItem.getTotalSize();
                sizeView.setSize(totalSize);
            } else if (id == 3) {
                totalSize -= otherItem.getTotalSize();
                otherItem.setItems(list);
                totalSize += otherItem.getTotalSize();
                sizeView.setSize(totalSize);
            }
        }
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Override
    public void onScanFinished(Object data) {
        List list = (List) data;
        runOnUiThread(() -> {
            // The update is skipped once the activity is destroyed, and the counters reset so the
            // next scan's progress starts from zero.
            if (!isDestroyed()) {
                onExtraUpdated(0, list);
                scanProgress = 0;
                scanCount = 0;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replays the stored request once access is granted; if access is declined, the request is
        // left unused.
        if (requestCode == 2013 && Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                onClean(pendingList, pendingType);
            }
        }
    }

    @h_2
    public void onDataChange(IndexedImage event) {
        // Indexed-image changes only mark the data as dirty.
        dirty = true;
    }

    @h_2
    public void onDataChange(MediaDataChangeEvent event) {
        // While this activity is on top, similar images are rescanned at once and the item shows
        // loading; otherwise only dirty is set, for onResume.
        if (AppHelper.getInstance().getTopActivity() == this) {
            onExtraChanged(0);
            similarItem.showLoading();
            return;
        }
        dirty = true;
    }

    @Override
    protected void onDestroy() {
        scanner.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dirty is cleared after the rescan starts, so one round of changes triggers one rescan.
        if (dirty) {
            onExtraChanged(0);
            similarItem.showLoading();
            dirty = false;
        }
    }
}
