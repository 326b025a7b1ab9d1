/*
 * Shows read-only details of one album, passed in by start as a parcelable GroupEntity together
 * with a flag that says whether to show its folder path. onInitView sets up the toolbar, reads
 * both extras and fills the text views through showEntity. It then builds a gesture detector that
 * dispatchTouchEvent feeds with every touch, so a long downward fling closes the screen. The same
 * animation pair is applied both when the screen opens and in finish.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import util.DateUtils;
import util.ScreenUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import java.io.File;

import app.resources.Attributes;
import res.R;
import theme.ThemeManager;

public class DetailAlbumActivity extends BaseActivity {
    // 交互相关
    public GestureDetector gestureDetector;

    /**
     * Fills the detail rows from the entity; a null entity leaves the layout as inflated. With
     * hasPath set, the shown path is the parent folder of the entity's path, e.g.
     * /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera; without it, both the path row and its
     * value are hidden.
     */
    private void showEntity(GroupEntity entity, boolean hasPath) {
        if (entity != null) {
            String size = Formatter.formatFileSize(this, entity.getSize());
            ((TextView) findViewById(R.id.detail_name)).setText(entity.getBucketName());
            ((TextView) findViewById(R.id.detail_lastmodify)).setText(DateUtils.format(entity.getLastModify(), "yyyy-MM-dd HH:mm:ss"));
            ((TextView) findViewById(R.id.detail_size)).setText(size);
            ((TextView) findViewById(R.id.detail_album_image_count)).setText(getString(R.string.details_images_and_videos_counts, entity.getCount()));
            if (hasPath) {
                File parent = new File(entity.getPath()).getParentFile();
                // getParentFile returns null for a path with no parent part, such as a bare file
                // name, and then the path text keeps its layout value.
                if (null != parent) {
                    ((TextView) findViewById(R.id.detail_path)).setText(parent.getAbsolutePath());
                }
            } else {
                findViewById(R.id.layout_detail_album_path).setVisibility(View.GONE);
                findViewById(R.id.detail_path).setVisibility(View.GONE);
            }
            // For an album with this id, both the sub count row and its value are hidden.
            if (entity.getAlbumId() == 17) {
                findViewById(R.id.layout_detail_album_sub_count).setVisibility(View.GONE);
                findViewById(R.id.detail_album_sub_count).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The two extras keys must match the ones read in onInitView.
     */
    public static void start(BaseActivity baseActivity, GroupEntity entity, boolean hasPath) {
        Intent intent = new Intent(baseActivity, DetailAlbumActivity.class);
        intent.putExtra("preview_detail", entity);
        intent.putExtra("hasPath_detail", hasPath);
        baseActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gallery_activity_detail_album;
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbarLayout.setup(this, R.string.gallery_detail_title);
        overridePendingTransition(Attributes.enterAnim, Attributes.exitAnim);
        GroupEntity entity = getIntent().getParcelableExtra("preview_detail");
        // A missing flag defaults to true, so the path is shown.
        boolean hasPath = getIntent().getBooleanExtra("hasPath_detail", true);
        showEntity(entity, hasPath);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Closes only when the finger moved down by at least a fifth of the screen height.
                // For example, on a 2000 px tall screen a drag of 400 px or more closes it, while
                // an upward fling gives a negative delta and does nothing.
                if (Math.round(e2.getRawY() - e1.getRawY()) >= ScreenUtil.getScreenHeight(DetailAlbumActivity.this) * 0.2) {
                    finish();
                }
                // Returning false leaves the event unconsumed by the listener.
                return false;
            }
        });
        applyTheme(ThemeManager.getInstance().getStyle());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch first, and its result is ignored, so normal handling still
        // runs through super.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that leaving uses the same animation pair as opening.
        overridePendingTransition(Attributes.enterAnim, Attributes.exitAnim);
    }
}
