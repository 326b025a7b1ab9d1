package com.prisario.gallery.module.hide.provider;

import android.content.Context;
import android.net.Uri;

import app.gallery.MediaUriUtils;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Content addresses for private items, which the media store does not know: they are handed out
 * through the app's file provider, so other apps can read them only when given the grant.
 */
public final class PrivacyProvider {

    private PrivacyProvider() {
    }

    public static Uri getUri(Context context, ImageEntity item) {
        return MediaUriUtils.getFileProviderUri(context, item.getFilePath());
    }
}
