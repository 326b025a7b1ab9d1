/*
 * Shows file details for images handed over through CacheStore, and closes at once if the list is
 * missing or empty. With one image it fills rows from the entity (name, dates, size, resolution,
 * address, description, path, duration) and from EXIF data read off the file, hiding each row that
 * has no value. With more than one image it shows only the count and the total size. A downward
 * fling closes the page, and opening and closing both use the same pair of transition animations.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import util.CacheStore;
import util.FileUtils;
import util.ScreenUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.DateFormatter;

import app.resources.Attributes;
import res.Layouts;
import app.resources.ResourceIds;
import res.Strings;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

public class DetailActivity extends BaseGalleryActivity {
    /**
     * Created in onInitView; dispatchTouchEvent passes it every touch.
     */
    public GestureDetector gestureDetector;

    /**
     * More than one image shows only the count and total size. Otherwise images.get(0) fills every
     * row, so the list must not be empty; onInitView ensures this. Any exception is logged, and rows
     * after the failing one stay unfilled.
     */
    private void showFileInfo(List images) {
        try{
            // Exactly one image takes the single-image branch.
            if (images.size() > 1) {
                findViewById(ResourceIds.multi_info_layout).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.multi_info_layout).setVisibility(View.VISIBLE);
                Iterator iterator = images.iterator();
                long totalSize = 0;
                // Sizes are summed in bytes; for example, images of 1,500,000 and 700,000 bytes
                // give 2,200,000, which Formatter turns into a short readable string that is then
                // upper-cased.
                while (iterator.hasNext())
                    totalSize += ((ImageEntity) iterator.next()).getSize();
                String fmtSize = Formatter.formatFileSize(this, totalSize).toUpperCase();
                ((TextView) findViewById(ResourceIds.multi_info_count)).setText(this.getString(Strings.detail_selected_count, new Object[]{Integer.valueOf(images.size())}));
                ((TextView) findViewById(ResourceIds.multi_info_size)).setText(fmtSize);
            } else {
                findViewById(ResourceIds.single_info_layout).setVisibility(View.VISIBLE);
                ImageEntity entity = (ImageEntity) images.get(0);
                String fmtSize = Formatter.formatFileSize(this, entity.getSize()).toUpperCase();
                String path = entity.getPath();
                ((TextView) findViewById(ResourceIds.detail_name)).setText(FileUtils.getFileName(path));
                ((TextView) findViewById(ResourceIds.detail_file_time)).setText(DateFormatter.formatDate(new File(path).lastModified(), "yyyy-MM-dd HH:mm"));
                ((TextView) findViewById(ResourceIds.detail_time)).setText(DateFormatter.formatDate(entity.getDateModified(), "yyyy-MM-dd HH:mm"));
                // A blank address, or the literal "unknow_address", hides the location row.
                if (TextUtils.isEmpty(entity.getAddress()) || entity.getAddress().equals("unknow_address")) {
                    findViewById(ResourceIds.location_row).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(ResourceIds.detail_location)).setText(entity.getLocation());
                }
                ((TextView) findViewById(ResourceIds.detail_size)).setText(fmtSize);
                int width = entity.getWidth();
                int height = entity.getHeight();
                // Megapixels with one decimal: 4000 by 3000 gives 12,000,000 / 1,000,000 = 12.0.
                NumberFormat format = new DecimalFormat("0.0");
                ((TextView) findViewById(ResourceIds.detail_resolution)).setText(this.getString(Strings.detail_resolution_format, new Object[]{format.format(width * height / 1000.0f / 1000.0f), Integer.valueOf(width), Integer.valueOf(height)}));
                // The text is set first, and the row is hidden afterwards if either side is zero.
                if (width == 0 || height == 0) {
                    findViewById(ResourceIds.resolution_row).setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(entity.getDescription())) {
                    findViewById(ResourceIds.description_row).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(ResourceIds.detail_description)).setText(entity.getDescription());
                }
                ((TextView) findViewById(ResourceIds.detail_path)).setText(path);
                // A zero duration hides the row.
                if (entity.getDuration() == 0) {
                    findViewById(ResourceIds.duration_row).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(ResourceIds.detail_duration)).setText(DateFormatter.formatDuration(entity.getDuration()));
                }
                ExifInfo exInfo = ExifInfo.fromPath(path);
                // Make is hidden when null or empty; the EXIF rows below are hidden only when
                // their value is null.
                if (!TextUtils.isEmpty(exInfo.getMake())) {
                    ((TextView) findViewById(ResourceIds.detail_make)).setText(exInfo.getMake());
                } else {
                    findViewById(ResourceIds.make_row).setVisibility(View.GONE);
                }
                if (exInfo.getModel() != null) {
                    ((TextView) findViewById(ResourceIds.detail_model)).setText(exInfo.getModel());
                } else {
                    findViewById(ResourceIds.model_row).setVisibility(View.GONE);
                }
                if (exInfo.getExposure() != null) {
                    ((TextView) findViewById(ResourceIds.detail_exposure)).setText(exInfo.getExposure());
                } else {
                    findViewById(ResourceIds.exposure_row).setVisibility(View.GONE);
                }
                if (exInfo.getFocalLength() != null) {
                    ((TextView) findViewById(ResourceIds.detail_focal_length)).setText(exInfo.getFocalLength());
                } else {
                    findViewById(ResourceIds.focal_length_row).setVisibility(View.GONE);
                }
                if (exInfo.getFlashMode(this) != null) {
                    ((TextView) findViewById(ResourceIds.detail_flash)).setText(exInfo.getFlashMode(this));
                } else {
                    findViewById(ResourceIds.flash_row).setVisibility(View.GONE);
                }
                if (exInfo.getExposureProgram(this) != null) {
                    ((TextView) findViewById(ResourceIds.detail_exposure_program)).setText(exInfo.getExposureProgram(this));
                } else {
                    findViewById(ResourceIds.exposure_program_row).setVisibility(View.GONE);
                }
                if (exInfo.getIso() != null) {
                    ((TextView) findViewById(ResourceIds.detail_iso)).setText(exInfo.getIso());
                } else {
                    findViewById(ResourceIds.iso_row).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // The exception is only logged; rows not reached keep their layout defaults.
            e.printStackTrace();
        }
    }

    /**
     * Images go through CacheStore under "preview_detail", which onInitView reads back.
     */
    public static void start(BaseActivity activity, List images) {
        Intent intent = new Intent(activity, DetailActivity.class);
        CacheStore.put("preview_detail", images);
        activity.startActivity(intent);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // The base setup runs first, which is why toolbarLayout can be used two lines later.
        super.onInitView(view, savedInstanceState);
        overridePendingTransition(Attributes.enterAnim, Attributes.exitAnim);
        toolbarLayout.setTitle(this.getString(Strings.details));
        List images = (List) CacheStore.get("preview_detail", false);
        // A missing or empty list closes the page before showFileInfo could call get(0) on it.
        if (images == null || images.isEmpty())
            this.finish();
        else {
            showFileInfo(images);
            // A downward fling longer than a fifth of the screen closes the page.
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Only downward movement counts: on a 2000 px screen the threshold is 400 px,
                    // so a 450 px downward fling closes the page and any upward fling gives a
                    // negative value. Returning false leaves the event unconsumed.
                    if (Math.round(e2.getRawY() - e1.getRawY()) >= ScreenUtil.getScreenHeight(DetailActivity.this) * 0.2)
                        finish();
                    return false;
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return Layouts.gallery_activity_detail;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first, then normal dispatch continues, so child views
        // still receive touches.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // The same enter and exit animations used when opening are applied when closing.
        super.finish();
        overridePendingTransition(Attributes.enterAnim, Attributes.exitAnim);
    }

}
