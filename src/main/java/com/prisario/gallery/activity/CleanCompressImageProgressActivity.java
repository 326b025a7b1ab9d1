/*
 * Runs a CompressCleaner over the list handed over through CacheStore and shows its progress and
 * outcome. onPreCreate takes the list, and onInitView binds the views and starts the cleaner.
 * Progress and finish events update the status text, and finishing replaces the scan and cleaning
 * icons with the done icon and the saved size. The cleaner is stopped in both finish and
 * onDestroy.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import util.CacheStore;
import util.StatusBarUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.waveview.WaveView;

import com.lb.library.ListUtils;

import java.util.List;

import cleaning.CleanFinishEvent;
import cleaning.CleanProgressEvent;

import compress.CompressCleaner;

import lj.h_2;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

public class CleanCompressImageProgressActivity extends BaseActivity {


    private WaveView waveView;
    private ImageView doneIcon;
    private ImageView cleaningIcon;
    private ImageView scanIcon;
    private TextView statusText;
    private TextView sizeText;
    private List entities;
    private CompressCleaner cleaner;

    public static void start(Activity activity, List entities) {
        Intent intent = new Intent(activity, CleanCompressImageProgressActivity.class);
        CacheStore.put("group_entity", entities);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        contentView.findViewById(ResourceIds.back_button).setOnClickListener(v -> onBackPressed());

        waveView = contentView.findViewById(ResourceIds.wave_view);
        doneIcon = contentView.findViewById(ResourceIds.done_icon);
        cleaningIcon = contentView.findViewById(ResourceIds.cleaning_icon);
        scanIcon = contentView.findViewById(ResourceIds.scan_icon);
        statusText = contentView.findViewById(ResourceIds.status_text);
        sizeText = contentView.findViewById(ResourceIds.size_text);

        // The null check keeps a second call from starting another cleaner over the same entities.
        if (cleaner == null) {
            cleaner = new CompressCleaner();
            cleaner.start(this, entities);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.activity_clean_compress_progress;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Reads the list stored by start under "group_entity"; when ListUtils.size reports zero,
        // it returns true at once, skipping the status bar styling and the base onPreCreate.
        entities = (List) CacheStore.get("group_entity", true);
        if (ListUtils.size(entities) == 0) {
            return true;
        }
        StatusBarUtil.setStatusBarStyle(this, false, 0, true, false, 0);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        // Stopped here and again in onDestroy, so the cleaner is stopped on either way out of the
        // activity.
        if (cleaner != null) {
            cleaner.stop();
        }
        super.finish();
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @h_2
    public void onCleanFinish(CleanFinishEvent event) {
        scanIcon.clearAnimation();
        scanIcon.setVisibility(View.GONE);
        cleaningIcon.setVisibility(View.GONE);
        doneIcon.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.VISIBLE);


        // The saved-size text is the prefix string plus Formatter's readable form of the event's
        // total bytes.
        String size = getString(ResourceIds2.saved_size_prefix) + Formatter.formatFileSize(this, event.getTotalSize());
        sizeText.setText(size);
        // The message depends on whether more than one entity was handled and whether any was
        // compressed: 5 entities with count 3 give the count text with "3", one entity with count
        // 1 gives the single text, and a count of 0 gives the none text in both cases.
        if (event.getEntities().size() > 1) {
            if (event.getCount() > 0) {
                statusText.setText(getString(ResourceIds2.compressed_count, event.getCount() + ""));
            } else {
                statusText.setText(ResourceIds2.compress_none);
            }
        } else {
            if (event.getCount() > 0) {
                statusText.setText(ResourceIds2.compressed_single);
            } else {
                statusText.setText(ResourceIds2.compress_none);
            }
        }
    }

    @h_2
    public void onCleanProgress(CleanProgressEvent event) {
        // For example, a percent of 42 shows the progress text followed by "42%...".
        String text = getString(ResourceIds2.compressing_progress) + event.getPercent() + "%...";
        statusText.setText(text);
    }

    @Override
    protected void onDestroy() {
        if (cleaner != null) {
            cleaner.stop();
        }
        super.onDestroy();
    }
}
