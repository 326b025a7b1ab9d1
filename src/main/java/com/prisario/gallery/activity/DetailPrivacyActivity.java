/*
 * Opens the detail screen for one image in the same way as the preview variant: it caches a
 * one-item list under "preview_detail". It also joins the event bus so it can react to lock
 * events. A CancelLockEvent closes the screen. A LockPrivateEvent opens the lock screen again, but
 * only when this screen is on top and a privacy password is set.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import util.CacheStore;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import events.LockPrivateEvent;
import events.CancelLockEvent;

import lj.h_2;

import app.gallery.GalleryActions;

public class DetailPrivacyActivity extends DetailActivity {

    public static void start(BaseActivity baseActivity, ImageEntity entity) {
        Intent intent = new Intent(baseActivity, DetailPrivacyActivity.class);
        List list = new ArrayList();
        list.add(entity);
        CacheStore.put("preview_detail", list);
        baseActivity.startActivity(intent);
    }

    public static void open(BaseActivity baseActivity, ImageEntity entity) {
        start(baseActivity, entity);
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        // Returning true opts this screen into the bus, so the two handlers below receive events.
        return true;
    }

    @h_2
    public void onCancelLock(CancelLockEvent event) {
        // The screen closes when the lock flow is cancelled.
        finish();
    }

    @h_2
    public void onLockPrivate(LockPrivateEvent event) {
        onPermissionFlowDone();
    }

    /**
     * Locks again like the private screens do: the lock screen opens when this screen is on top
     * and a privacy password is set.
     */
    public void onPermissionFlowDone() {
        if (isTopActivity() && GalleryActions.hasPrivacyPassword()) {
            LockActivity.start(this);
        }
    }
}
