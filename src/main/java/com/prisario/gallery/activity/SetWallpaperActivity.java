/*
 * Crops an image and sets it as the device wallpaper for the home screen, the lock screen or both.
 * Static start methods pack the file URI, the target flags and the EXIF orientation into an
 * intent. onPreCreate reads them, ending the activity if the URI is missing. onInitView sets the
 * title from the flags and loads the image into the crop view. Apply crops the visible area and
 * hands the bitmap to a pool thread that calls WallpaperManager, then finishes the activity
 * whatever the outcome.
 */
package com.prisario.gallery.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import util.WindowUtil;
import util.ToastUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.crop.MaxImageView;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHelper;

import java.io.File;

import callback.CropCallback;
import callback.LoadCallback;

import ui.WindowHelper;

import app.resources.ResourceIds;
import res.ResourceLayouts;
import app.resources.ResourceIds2;

import executor.ThreadPool;

public class SetWallpaperActivity extends BaseActivity {
    private MaxImageView imageView;
    private Uri imageUri;
    /**
     * Target screens; a missing extra defaults to true, and both false is treated as home only.
     */
    private boolean homeScreen, lockScreen;
    /**
     * Rotation passed to the loader so the image is shown upright.
     */
    private int imageOrientation;
    /**
     * Set while a wallpaper write is in flight so a second apply is refused.
     */
    private boolean isSettingWallpaper;
    private View contentView;
    private View progressView;

    public static void startBoth(BaseActivity activity, final ImageEntity imageEntity) {
        Intent intent = new Intent();
        // Both flags true selects the home-and-lock title and both wallpaper flags on API 24 and
        // up.
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", true);
        start(activity, imageEntity, intent);
    }

    public static void startHomeScreen(BaseActivity activity, final ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", false);
        start(activity, imageEntity, intent);
    }

    public static void startLockScreen(BaseActivity activity, final ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", false);
        intent.putExtra("lock_screen", true);
        start(activity, imageEntity, intent);
    }

    /**
     * Flags already in the given intent are kept. A null intent gets none, and onPreCreate then
     * defaults both targets to true. Orientation is passed so the image loads upright.
     */
    public static void start(BaseActivity activity, final ImageEntity imageEntity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Sets the target here so an intent built by the caller can still be reused.
        intent.setComponent(new ComponentName(activity, SetWallpaperActivity.class));
        intent.setData(Uri.fromFile(new File(imageEntity.getPath())));
        intent.putExtra("image_orientation", imageEntity.getOrientation());
        activity.startActivity(intent);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        findViewById(ResourceIds.wallpaper_back).setOnClickListener(view1 -> onBackPressed());
        contentView = findViewById(ResourceIds.wallpaper_apply);
        contentView.setOnClickListener(view12 -> applyCrop());
        TextView titleText = findViewById(ResourceIds.wallpaper_title);
        // Separate home and lock wallpapers exist only from API 24, so older versions always show
        // the home-screen title.
        if (Build.VERSION.SDK_INT >= 24) {
            if (homeScreen && lockScreen) {
                titleText.setText(ResourceIds2.set_home_and_lock);
            } else if (lockScreen) {
                titleText.setText(ResourceIds2.set_lock_screen);
            } else {
                titleText.setText(ResourceIds2.set_home_screen);
            }
        } else {
            titleText.setText(ResourceIds2.set_home_screen);
        }
        progressView = findViewById(ResourceIds.progress_layout);
        this.imageView = findViewById(ResourceIds.wallpaper_image);
        // The apply button and progress view start in states the load callback changes; a load
        // failure toasts and closes the screen.
        this.imageView.loadImage(this, this.imageUri, this.imageOrientation, new LoadCallback() {

            @Override
            public void onLoaded() {
                // 8 is View.GONE, hiding the spinner once the image is ready.
                progressView.setVisibility(8);
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                ToastUtils.show(SetWallpaperActivity.this, ResourceIds2.operation_failed);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return ResourceLayouts.activity_set_wallpaper;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        imageUri = intent.getData();
        // Without a file URI there is nothing to crop, so the activity ends and the base
        // pre-create step is skipped.
        if (imageUri == null) {
            ToastUtils.show(this, ResourceIds2.operation_failed);
            AndroidUtil.end(this);
            return true;
        }
        homeScreen = intent.getBooleanExtra("home_screen", true);
        lockScreen = intent.getBooleanExtra("lock_screen", true);
        imageOrientation = intent.getIntExtra("image_orientation", 0);
        WindowUtil.setupWindow(this);
        WindowHelper.setImmersiveStatus(this, true);
        WindowHelper.setImmersiveNavigation(this, true);
        WindowHelper.setImmersiveCutout(this, true);
        return super.onPreCreate(savedInstanceState);
    }

    protected void applyCrop() {
        // The spinner shows until the wallpaper task finishes or the crop fails.
        this.progressView.setVisibility(View.VISIBLE);
        this.imageView.crop(new CropCallback() {

            @Override
            public void onError() {
                ToastUtils.show(SetWallpaperActivity.this, ResourceIds2.operation_failed);
                finish();
            }

            @Override
            public void onCropped(Bitmap bitmap) {
                setWallpaperBitmap(bitmap);
            }
        });
    }

    public void setWallpaperBitmap(final Bitmap bitmap) {
        // A null crop or a write already running only hides the spinner and shows failure.
        if (isSettingWallpaper || bitmap == null) {
            ToastUtils.show(this, ResourceIds2.operation_failed);
            progressView.setVisibility(View.GONE);
            return;
        }
        final WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
        isSettingWallpaper = true;
        ThreadPool.getExecutor().execute(() -> {
            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    // Null crop hint uses the whole bitmap and true allows backup; lock-only gives
                    // FLAG_LOCK, both give FLAG_LOCK | FLAG_SYSTEM, and any other mix, including
                    // both false, gives FLAG_SYSTEM.
                    wallpaperManager.setBitmap(bitmap, null, true, homeScreen && lockScreen ? WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM : (lockScreen ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM));
                } else {
                    wallpaperManager.setBitmap(bitmap);
                }
                // The application context is used because the activity may already be finishing.
                ToastUtils.show(AppHelper.getInstance().getContext(), ResourceIds2.set_wallpaper_success);
            } catch (Exception e) {
                ToastUtils.show(AppHelper.getInstance().getContext(), ResourceIds2.operation_failed);
            } finally {
                // Runs after success or failure alike: frees the bitmap, clears the guard and
                // closes the activity on the UI thread.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                isSettingWallpaper = false;
                runOnUiThread(this::finish);
            }
        });
    }

}
