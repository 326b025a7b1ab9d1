package com.prisario.gallery;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * The phone's media scanner, which Robolectric lacks: a file handed to it is indexed by the media
 * provider (the stand-in reads the storage folder on every query) and the provider tells its
 * observers of the change, as on a device. Registered in robolectric.properties.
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
                callback.onScanCompleted(path, files);
            }
        }
    }
}
