package com.prisario.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * The phone's media scanner, which Robolectric lacks: a file handed to it is indexed by the media
 * provider (the stand-in reads the storage folder on every query) and the provider tells its
 * observers of the change, as on a device. The callback gets each file's own item Uri (images,
 * video or files collection by its media type), or null for a file the provider does not list.
 * Registered in robolectric.properties.
 */
@Implements(MediaScannerConnection.class)
public class PhoneMediaScanner extends ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, null);
        Uri files = MediaStore.Files.getContentUri("external");
        context.getContentResolver().notifyChange(files, null);
        if (callback != null && paths != null) {
            for (String path : paths) {
                callback.onScanCompleted(path, itemUri(context, files, path));
            }
        }
    }

    private static Uri itemUri(Context context, Uri files, String path) {
        try (Cursor row = context.getContentResolver().query(files, new String[]{"_id", "media_type"},
                "_data = ?", new String[]{path}, null)) {
            if (row == null || !row.moveToFirst()) {
                return null;
            }
            int type = row.getInt(1);
            Uri collection = type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? MediaStore.Images.Media.getContentUri("external")
                    : type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? MediaStore.Video.Media.getContentUri("external") : files;
            return ContentUris.withAppendedId(collection, row.getLong(0));
        }
    }
}
