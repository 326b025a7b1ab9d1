/*
 * Hosts two tabbed pages for picking a photo, a video list and an image album page, and handles
 * the storage permission flow that gates their loading. setupPages builds the pages. It then
 * either asks for permission with request code 2000 or reloads EntityDao straight away.
 * onActivityResult and onPermissionsGranted reload once permission arrives. A request-code 5
 * result with RESULT_OK is passed back to the caller before the activity ends. onDestroy detaches
 * both pages.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import theme.ThemeStyle;

import dialog.DialogUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.events.MainThreadBus;
import app.events.MediaPermissionEvent;

import app.albums.ui.AsyncContentView;
import app.albums.ui.ImageAlbumPage;
import app.albums.ui.VideoListPage;

import app.resources.ResourceIds;
import resources.StringIds;
import resources.LayoutIds;

import gallery.adapter.CollagePagerAdapter;

import gallery.db.EntityDao;

import theme.ThemeManager;

import skin.Theme;

import permission.PermissionDeniedDialog;
import permission.PermissionHelper;

public class PickPhotoActivity extends BaseActivity {
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * The two page views created in setupPages. They are typed as AsyncContentView when detached
     * in onDestroy.
     */
    private List pages;

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout layout = findViewById(ResourceIds.toolbarLayout);
        layout.setTitleRes(this, StringIds.pickPhoto);
        tabStrip = findViewById(ResourceIds.tabStrip);
        viewPager = findViewById(ResourceIds.viewPager);
        setupPages();
        onThemeChanged(ThemeManager.getInstance().getStyle());
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityPickPhoto;
    }

    @Override
    protected boolean shouldRequestPermissionsOnStart() {
        // Permission is requested by setupPages itself, which shows the denied dialog only when
        // access is missing.
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // On API 34 and above, either partial visual selection or the full media permissions count
        // as enough. Only that path posts MediaPermissionEvent before reloading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (PermissionHelper.hasPermissions(this, VISUAL_SELECTED_PERMISSION) || PermissionHelper.hasPermissions(this, MEDIA_PERMISSIONS)) {
                MainThreadBus.getInstance().post(new MediaPermissionEvent());
                EntityDao.getInstance().reload();
            } else if (PermissionHelper.hasPermissions(this, getRequiredPermissions())) {
                EntityDao.getInstance().reload();
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        } else if (PermissionHelper.hasPermissions(this, getRequiredPermissions())) {
            EntityDao.getInstance().reload();
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        Theme theme = (Theme) themeStyle;
        tabStrip.setTextColors(theme.getAccentColor(), theme.getTextColor());
        tabStrip.setIndicatorColor(theme.getAccentColor());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 5 is PickImageActivity's request, so a picked image's data is handed straight back
        // to this activity's caller.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            AndroidUtil.end(this);
        } else if (requestCode == 2000) {
            if (PermissionHelper.hasPermissions(this, getRequiredPermissions())) {
                EntityDao.getInstance().reload();
                return;
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupPages() {
        VideoListPage videoAlbumPage = new VideoListPage(this);
        ImageAlbumPage imageAlbumPage = new ImageAlbumPage(this);
        pages = new ArrayList<>(2);
        pages.add(videoAlbumPage);
        pages.add(imageAlbumPage);
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(StringIds.videos));
        titles.add(getString(StringIds.albums));
        CollagePagerAdapter adapter = new CollagePagerAdapter(pages, titles);
        // A limit of 2 keeps both pages alive while swiping between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // Loading is skipped only when the required permissions are missing and, on Android R or
        // later, all-files access has not been granted either.
        if (!PermissionHelper.hasPermissions(this, getRequiredPermissions()) && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager())) {
            PermissionDeniedDialog dialog = new PermissionDeniedDialog.Builder(this, 2000, getRequiredPermissions()).setDialogParams(DialogUtils.createTwoTitleBuilder(this)).build();
            PermissionHelper.requestPermissions(dialog);
        } else {
            EntityDao.getInstance().reload();
        }
    }

    @Override
    protected void onDestroy() {
        // Each page is detached before super.onDestroy, so no page outlives the activity.
        for (AsyncContentView page : (List<AsyncContentView>) pages) {
            page.detach();
        }
        super.onDestroy();
    }
}
