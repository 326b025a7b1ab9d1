/*
 * Shows the name, dates, size, resolution, duration, location and camera data of one image or
 * video, passed in as a parcelable ImageEntity, and lets the user add or rename its label.
 * onInitView reads the entity, closes at once if it is absent, caches the label views and calls
 * showDetails, which fills each row or hides it when its value is missing. Tapping the label row
 * opens the rename dialog from the base class. Its callback redraws the label through refreshLabel
 * and posts the entity on the main thread bus. A downward fling of a fifth of the screen height
 * closes the screen.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import util.FileUtils;
import util.ScreenUtil;
import util.WindowUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.events.ImageHolder;
import app.events.MainThreadBus;
import app.gallery.DateFormatter;

import app.resources.Attributes;
import app.resources.Drawables;
import res.R;

public class DetailLabelActivity extends BaseGalleryActivity implements View.OnClickListener {
    private TextView nameView;
    private TextView pathView;
    private TextView labelView;
    public ImageView labelIcon;
    private TextView labelTitle;
    public GestureDetector gestureDetector;

    /**
     * Set once in onInitView from the intent. showDetails, refreshLabel and onClick all read it
     * and expect it to be non-null.
     */
    private ImageEntity entity;

    /**
     * Any exception thrown while reading the file, the entity or the EXIF data is caught and
     * printed, so rows after the failing step keep their layout values.
     */
    private void showDetails() {
        try {
            // 文件原path
            String path = entity.getPath();

            // The last modified time is read from the file on disk, while the date taken comes
            // from the entity.
            nameView.setText(FileUtils.getFileName(entity.getPath()));
            ((TextView) findViewById(R.id.detail_lastmodify)).setText(DateFormatter.format(new File(entity.getPath()).lastModified(), "yyyy-MM-dd HH:mm"));
            ((TextView) findViewById(R.id.detail_label_date)).setText(DateFormatter.format(entity.getDateTaken(), "yyyy-MM-dd HH:mm"));
            // The location row is hidden both for an empty address and for the "unknow_address"
            // value.
            if (!TextUtils.isEmpty(entity.getAddress()) && !entity.getAddress().equals("unknow_address")) {
                ((TextView) findViewById(R.id.detail_label_location)).setText(entity.getDisplayAddress());
            } else {
                findViewById(R.id.layout_detail_label_location).setVisibility(View.GONE);
            }
            // formatFileSize gives a locale-aware text such as "2.5 MB", which is upper-cased
            // here.
            String size = Formatter.formatFileSize(this, entity.getSize()).toUpperCase();
            ((TextView) findViewById(R.id.detail_size)).setText(size);
            int width = entity.getWidth();
            int height = entity.getHeight();
            NumberFormat df = new DecimalFormat("0.0");
            ((TextView) findViewById(R.id.detail_label_resolution)).setText(getString(R.string.details_resolution, df.format(width * height / 1000.0f / 1000.0f), width, height));
            // The text is set first, and the row is then hidden when either side is zero.
            if (width == 0 || height == 0) {
                findViewById(R.id.layout_detail_label_resolution).setVisibility(View.GONE);
            }
            refreshLabel();
            pathView.setText(entity.getPath());
            long duration = entity.getDuration();
            // A zero duration hides this row; otherwise the row shows the formatted duration.
            if (duration == 0L) {
                findViewById(R.id.layout_detail_label_orientation).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.detail_label_orientation)).setText(DateFormatter.formatDuration(duration));
            }

            // EXIF data is read from the file's path, and each following field shows its row only
            // when a value is present.
            ExifInfo exifInfo = ExifInfo.fromPath(path);
            // Only the device field is tested with isEmpty, so an empty device string also hides
            // its row; the other fields hide their rows only on null.
            if (!TextUtils.isEmpty(exifInfo.getDevice())) {
                ((TextView) findViewById(R.id.detail_label_devices)).setText(exifInfo.getDevice());
            } else {
                findViewById(R.id.layout_detail_label_devices).setVisibility(View.GONE);
            }
            if (exifInfo.getModel() != null) {
                ((TextView) findViewById(R.id.detail_label_model)).setText(exifInfo.getModel());
            } else {
                findViewById(R.id.layout_detail_label_model).setVisibility(View.GONE);
            }
            if (exifInfo.getAperture() != null) {
                ((TextView) findViewById(R.id.detail_label_aperture_value)).setText(exifInfo.getAperture());
            } else {
                findViewById(R.id.layout_detail_label_aperture_value).setVisibility(View.GONE);
            }
            if (exifInfo.getIso() != null) {
                ((TextView) findViewById(R.id.detail_label_iso_value)).setText(exifInfo.getIso());
            } else {
                findViewById(R.id.layout_detail_label_iso_value).setVisibility(View.GONE);
            }
            // Shutter speed and white balance need the context, and each is fetched twice: once
            // for the test and once for the text.
            if (exifInfo.getShutterSpeed(this) != null) {
                ((TextView) findViewById(R.id.detail_label_shutter_current)).setText(exifInfo.getShutterSpeed(this));
            } else {
                findViewById(R.id.layout_detail_label_shutter_current).setVisibility(View.GONE);
            }
            if (exifInfo.getWhiteBalance(this) != null) {
                ((TextView) findViewById(R.id.detail_label_white_balance)).setText(exifInfo.getWhiteBalance(this));
            } else {
                findViewById(R.id.layout_detail_label_white_balance).setVisibility(View.GONE);
            }
            if (exifInfo.getFocalLength() != null) {
                ((TextView) findViewById(R.id.detail_label_focal_length)).setText(exifInfo.getFocalLength());
            } else {
                findViewById(R.id.layout_detail_label_focal_length).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the label row between two states. With no label, the label text is hidden and the
     * row offers to add one with the add icon; with a label, the text shows it and the row offers
     * renaming with the edit icon. It runs once from showDetails and again after each rename.
     */
    private void refreshLabel() {
        String tag = entity.getLabel();
        if (TextUtils.isEmpty(tag)) {
            labelView.setVisibility(View.GONE);
            labelTitle.setText(R.string.new_string);
            labelIcon.setImageResource(Drawables.labelAdd);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(tag);
            labelTitle.setText(R.string.gallery_rename_hint);
            labelIcon.setImageResource(Drawables.labelEdit);
        }
    }

    /**
     * The "group_entity" key must match the one read in onInitView.
     */
    public static void start(BaseActivity baseActivity, ImageEntity entity) {
        Intent intent = new Intent(baseActivity, DetailLabelActivity.class);
        intent.putExtra("group_entity", entity);
        baseActivity.startActivity(intent);
    }

    public static void open(BaseActivity baseActivity, ImageEntity entity) {
        start(baseActivity, entity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gallery_activity_detail_label;
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        super.onInitView(root, savedInstanceState);
        overridePendingTransition(Attributes.enterAnim, Attributes.exitAnim);
        WindowUtil.setupWindow(this);
        // getParcelableExtra returns null when the extra is missing, and then the screen finishes
        // before any view is looked up.
        entity = getIntent().getParcelableExtra("group_entity");
        if (entity == null) {
            finish();
            return;
        }
        toolbarLayout.setTitleText(getString(R.string.gallery_detail_title));
        nameView = (TextView) findViewById(R.id.detail_name);
        pathView = (TextView) findViewById(R.id.detail_path);
        labelView = (TextView) findViewById(R.id.detail_label_label);
        labelIcon = (ImageView) findViewById(R.id.detail_label);
        labelTitle = (TextView) findViewById(R.id.detail_label_title);
        findViewById(R.id.layout_detail_label).setOnClickListener(this);
        showDetails();
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The same rule as the album screen: the screen closes when the downward drag is
                // at least 20 percent of the screen height.
                if (Math.round(e2.getRawY() - e1.getRawY()) >= ScreenUtil.getScreenHeight(DetailLabelActivity.this) * 0.2) {
                    finish();
                }
                return false;
            }
        });
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // The dim flag is cleared before super.onPreCreate, so the window behind is not darkened.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the detector first, and super still handles it so taps reach the
        // label row.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(Attributes.enterAnim, Attributes.exitAnim);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_detail_label) {
            // The second argument tells the dialog whether the entity has no label yet. The
            // callback ignores isRenamed and always redraws the label and posts the entity wrapped
            // in ImageHolder.
            showRenameDialog(entity, TextUtils.isEmpty(entity.getLabel()), isRenamed -> {
                refreshLabel();
                MainThreadBus.getInstance().post(ImageHolder.of(entity));
            }, null);
        }
    }
}
