package com.prisario.gallery.activity;

import android.content.Intent;

import util.CacheStore;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import events.LockPrivateEvent;
import events.CancelLockEvent;

import bus.Subscribe;

/**
 * Detail screen that follows lock events: it closes on CancelLockEvent and calls
 * onPermissionFlowDone on LockPrivateEvent.
 */
public class DetailPrivacyActivity extends DetailActivity {

    public static void start(BaseActivity baseActivity, ImageEntity entity) {
        Intent intent = new Intent(baseActivity, DetailPrivacyActivity.class);
        List list = new ArrayList();
        list.add(entity);
        CacheStore.put("preview_detail", list);
        baseActivity.startActivity(intent);
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        onPermissionFlowDone();
    }
}
