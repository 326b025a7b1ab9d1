package com.prisario.gallery.photos;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The media folder of the Photos tests and a finger's way to the views on screen. */
public final class Screen {
    private Screen() {
    }

    /** A JPEG of one colour under the storage folder, modified at {@code time}. */
    public static File photo(String path, int color, long time) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }

    /** Five photos in two folders, as the user has them. */
    public static void fivePhotos() throws Exception {
        photo("DCIM/Camera/IMG_1.jpg", 0xFFFF0000, 1_765_000_000_000L);
        photo("DCIM/Camera/IMG_2.jpg", 0xFF0000FF, 1_765_100_000_000L);
        photo("DCIM/Camera/IMG_3.jpg", 0xFFFFFF00, 1_762_000_000_000L);
        photo("Pictures/Trips/beach.jpg", 0xFF00FF00, 1_760_000_000_000L);
        photo("Pictures/Trips/hill.jpg", 0xFF00FFFF, 1_758_000_000_000L);
    }

    /** The shown view whose text is {@code text}, under root; null if none. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View popup() {
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }
}
