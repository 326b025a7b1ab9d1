package com.prisario.gallery.album;

import static com.prisario.gallery.TestDevice.photo;
import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.navigationbar.NavigationLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;


import app.resources.ResourceIds;
import gallery.adapter.AlbumGroupAdapter2;

/** The albums jobs' user: a storage folder of five photos in two folders and two videos, and taps. */
final class AlbumUser {
    private AlbumUser() {
    }

    static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static void video(String path, long time) throws Exception {
        File file = file(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        file.setLastModified(time);
    }

    /** A fresh phone holding Camera (3 photos), Trips (2 photos) and Movies (2 videos). */
    static void device() throws Exception {
        TestDevice.setUp();
        photo("DCIM/Camera/IMG_1.jpg", 0xFFFF0000, 1_765_000_000_000L);
        photo("DCIM/Camera/IMG_2.jpg", 0xFF0000FF, 1_765_100_000_000L);
        photo("DCIM/Camera/IMG_3.jpg", 0xFFFFFF00, 1_765_200_000_000L);
        photo("Pictures/Trips/beach.jpg", 0xFF00FF00, 1_760_000_000_000L);
        photo("Pictures/Trips/hill.jpg", 0xFF00FFFF, 1_760_100_000_000L);
        video("Movies/clip1.mp4", 1_764_000_000_000L);
        video("Movies/clip2.mp4", 1_764_100_000_000L);
    }

    /** Starts the app from its launcher and taps the Albums tab. */
    static MainActivity albumsTab() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        NavigationLayout tabs = main.findViewById(R.id.navigationLayout);
        AppStart.tap(tabs.getChildAt(1));
        return main;
    }

    /** The albums in the order the Albums tab lists them, after the special tiles. */
    static List<String> albums(MainActivity main) {
        RecyclerView list = main.findViewById(ResourceIds.Yf);
        AlbumGroupAdapter2 adapter = (AlbumGroupAdapter2) list.getAdapter();
        return adapter.getGroups().stream().filter(group -> !adapter.isSpecialAlbum(group))
                .map(GroupEntity::getBucketName).collect(Collectors.toList());
    }

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** A finger's tap near the view's top end corner, where a photo cell's check mark is. */
    static void tapCheck(View view) throws Exception {
        touch(view, view.getWidth() - 6, 6, 50);
    }

    /** A finger held on the view's centre. */
    static void longPress(View view) throws Exception {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 800);
    }

    private static void touch(View view, float dx, float dy, long hold) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, at[0] + dx, at[1] + dy, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            AppStart.idle(hold);
        }
        AppStart.settle();
    }

    /** A finger's slow drag across the view's middle, by dy (negative: up, the list goes forward). */
    static void drag(View view, float dy) throws Exception {
        fingerDrag(view, dy);
        AppStart.settle();
    }

    /** The same drag, the finger just lifted: what it started has not settled yet. */
    static void fingerDrag(View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f - dy / 2;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            AppStart.idle(50);
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        }
        AppStart.idle(200);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Scrolls the list holding the shown text into view, as a user's swipe would, and taps it. */
    static void tap(Activity activity, String text) throws Exception {
        View view = AppStart.waitFor(activity, text);
        View item = view;
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        RecyclerView list = (RecyclerView) item.getParent();
        list.scrollToPosition(list.getChildAdapterPosition(item));
        AppStart.settle();
        AppStart.tap(AppStart.waitFor(activity, text));
    }
}
