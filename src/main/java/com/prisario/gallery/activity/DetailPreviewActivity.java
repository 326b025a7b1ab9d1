/*
 * Opens the shared detail screen for a single image by caching a one-item list under
 * "preview_detail" before starting the activity, then sets up the window after the parent's view
 * setup.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import util.CacheStore;
import util.WindowUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class DetailPreviewActivity extends DetailActivity {
    public static void start(BaseActivity baseActivity, ImageEntity entity) {
        Intent intent = new Intent(baseActivity, DetailPreviewActivity.class);
        List list = new ArrayList();
        list.add(entity);
        // The entity goes into the cache, not the intent, and this key is the same one
        // DetailPrivacyActivity uses.
        CacheStore.put("preview_detail", list);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        super.onInitView(root, savedInstanceState);
        WindowUtil.setupWindow(this);
    }
}
