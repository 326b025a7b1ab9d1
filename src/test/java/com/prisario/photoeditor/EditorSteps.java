package com.prisario.photoeditor;

import static com.prisario.gallery.AppStart.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.view.navigationbar.NavigationLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.gallery.album.AlbumStoryHelper;
import remote.DownloadUrls;
import stubs.server.ResourceServer;

/** What a user does in the editor's tests: photos on the phone, taps, a finger's stroke, going back. */
final class EditorSteps {
    private EditorSteps() {
    }

    /** A 320x240 JPEG of thin black and white stripes over color, so a mosaic shows in it. */
    static File photo(String path, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int x = 0; x < 320; x += 8) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, 0xFFFFFFFF);
                bitmap.setPixel(x + 1, y, 0xFF000000);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The picture in file, as the gallery decodes it. */
    static Bitmap read(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The resource server stand-in on this machine, serving stubs/server; the setting points at it. */
    static void startResourceServer() throws Exception {
        String address = ResourceServer.start(new File("stubs/server"));
        System.setProperty("resource.server", address);
        DownloadUrls.baseUrl = address;
    }

    /**
     * The folders on shared storage (Camera, Collages, ...) as a fresh process works them out for
     * this test's storage: they are fixed when the class loads, in an earlier test of the run.
     */
    static void freshPaths() throws Exception {
        String old = AlbumStoryHelper.cameraPath.substring(0, AlbumStoryHelper.cameraPath.length() - "/DCIM/Camera".length());
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (Field field : AlbumStoryHelper.class.getFields()) {
            Object value = Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) ? field.get(null) : null;
            if (value instanceof String && ((String) value).startsWith(old)) {
                field.set(null, storage + ((String) value).substring(old.length()));
            }
        }
    }

    /** The user has let the app manage all files (the system screen the editor asks for). */
    static void allowAllFiles() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** From the home screen: the Albums tab, the Collage tile, the given choice in the collage dialog. */
    static CollageSelectActivity openCollage(Activity main, String choice) throws Exception {
        NavigationLayout tabs = main.findViewById(R.id.navigationLayout);
        AppStart.tap(tabs.getChildAt(1));
        AppStart.tap(find(main.getWindow().getDecorView(), "Collage"));
        AppStart.tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice));
        return (CollageSelectActivity) AppStart.follow(main);
    }

    /** A finger's tap at fraction x of the view's width, halfway down. */
    static void tapAt(View view, float x) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float px = at[0] + view.getWidth() * x;
        float py = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
        AppStart.settle();
    }

    /** A finger drawn across the middle of the view, left to right. */
    static void stroke(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float y = at[1] + view.getHeight() / 2f;
        float left = at[0] + 10;
        float right = at[0] + view.getWidth() - 10;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, left + (right - left) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, right, y, 0));
        AppStart.settle();
    }

    /** The screen that from started for a result has closed: from gets its result, as on a phone. */
    static void returnTo(Activity from, Activity closed) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        AppStart.settle();
    }
}
