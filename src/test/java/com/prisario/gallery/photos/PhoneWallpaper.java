package com.prisario.gallery.photos;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's wallpaper service for the tests: keeps the picture last set for the home and lock
 * screens. (Robolectric's own WallpaperManager shadow does not load on SDK 35.)
 */
@Implements(WallpaperManager.class)
public class PhoneWallpaper {
    static Bitmap home;
    static Bitmap lock;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
            home = copy;
        }
        if ((which & WallpaperManager.FLAG_LOCK) != 0) {
            lock = copy;
        }
        return 1;
    }
}
