package com.prisario.gallery.photos;

import static com.prisario.gallery.TestDevice.photo;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import library.skin.theme.manager.SkinManager;

/** The media folder of the Photos tests and a finger's way to the views on screen. */
public final class Screen {
    private Screen() {
    }

    /** Five photos in two folders. */
    public static void fivePhotos() throws Exception {
        photo("DCIM/Camera/IMG_1.jpg", 0xFFFF0000, 1_765_000_000_000L);
        photo("DCIM/Camera/IMG_2.jpg", 0xFF0000FF, 1_765_100_000_000L);
        photo("DCIM/Camera/IMG_3.jpg", 0xFFFFFF00, 1_762_000_000_000L);
        photo("Pictures/Trips/beach.jpg", 0xFF00FF00, 1_760_000_000_000L);
        photo("Pictures/Trips/hill.jpg", 0xFF00FFFF, 1_758_000_000_000L);
    }

    /** A finger held on the view's centre past the long-press time, then lifted; then settles. */
    public static void longPress(View view) throws Exception {
        press(view, view.getWidth() / 2f, view.getHeight() / 2f, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** A finger's swipe from right to left across the view's middle (to the next page). */
    public static void swipeLeft(Activity activity, View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        float from = at[0] + view.getWidth() * 0.8f;
        float to = at[0] + view.getWidth() * 0.1f;
        View root = view.getRootView();
        long start = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0);
        root.dispatchTouchEvent(down);
        down.recycle();
        for (int i = 1; i <= 10; i++) {
            AppStart.idle(10);
            MotionEvent move = MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0);
            root.dispatchTouchEvent(move);
            move.recycle();
        }
        MotionEvent up = MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0);
        root.dispatchTouchEvent(up);
        up.recycle();
        frames(activity);
        AppStart.settle();
    }

    /** A tap on a grid cell's check corner (top right). */
    public static void tapCheck(View cell) throws Exception {
        press(cell, cell.getWidth() - 6, 6, 50);
    }

    private static void press(View view, float dx, float dy, long hold) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + dx;
        float y = at[1] + dy;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        AppStart.idle(hold);
        MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        AppStart.settle();
    }

    /** The grid cells of the timeline, in order (section headers left out). */
    public static List<View> cells(RecyclerView grid) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildViewHolder(grid.getChildAt(i)).getItemViewType() == 2) {
                cells.add(grid.getChildAt(i));
            }
        }
        return cells;
    }

    /** The texts shown under root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root != null && root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                out.add(((TextView) root).getText().toString());
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /**
     * Draws the window frame by frame for a while, as the screen does: scrolling that runs from
     * draw (a pager settling on a tab) moves on. Returns the last frame.
     */
    public static Bitmap frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            root.draw(new Canvas(frame));
            AppStart.idle(16);
        }
        return frame;
    }

    /** The frame's pixel at the view's centre. */
    public static int centre(Bitmap frame, View view) {
        return pixel(frame, view, view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The frame's pixel at x, y inside the view. */
    public static int pixel(Bitmap frame, View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return frame.getPixel(at[0] + x, at[1] + y);
    }

    /** Whether the pixel shows the theme colour (a ticked disc). */
    public static boolean themed(int pixel) {
        int theme = SkinManager.getInstance().getPrimaryColor();
        return Math.abs(Color.red(pixel) - Color.red(theme)) + Math.abs(Color.green(pixel) - Color.green(theme))
                + Math.abs(Color.blue(pixel) - Color.blue(theme)) < 16;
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
