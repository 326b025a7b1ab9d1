/*
 * Drives pinch gestures on the Photos timeline grid and checks the column count. In these tests a
 * spread removes a column, a pinch adds one, and a spread that is too short leaves the count
 * alone. The count is kept in ColumnSettings and survives a fresh process. pinch builds a
 * two-finger sequence of raw MotionEvents and sends it through the root view as a touch screen
 * would. grid and columns read the RecyclerView and its span count.
 */
package com.prisario.gallery.photos;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.MainActivity;

import app.gallery.album.ColumnSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import startup.AppInitializer;

/** Pinch-zoom columns on the Photos timeline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinchZoomTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        Screen.fivePhotos();
    }

    private static RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.image_gallery_recycler_view);
    }

    /**
     * Reads the live span count from the grid's layout manager; any layout manager other than a
     * GridLayoutManager makes the cast throw ClassCastException.
     */
    private static int columns(MainActivity main) {
        return ((GridLayoutManager) grid(main).getLayoutManager()).getSpanCount();
    }

    /**
     * Two fingers on the view's middle, one above the other, moved from {@code from} to {@code to}
     * (fractions of the view's height between them) through the window; then lifted.
     */
    private static void pinch(View view, float from, float to) throws Exception {
        // Positions are taken in window coordinates because the events are dispatched to the root
        // view.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float middle = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long start = SystemClock.uptimeMillis();
        // Thirteen events: at step 0 one finger goes down, at step 1 the second finger goes down,
        // steps 2 to 10 are moves, at step 11 the second finger lifts, and at step 12 the last
        // finger lifts.
        for (int step = 0; step <= 12; step++) {
            // The gap between the fingers grows linearly over steps 0 to 10 and then holds for the
            // lifts; for from 0.2 and to 0.7 on a 1000 px view, the half-gap runs from 100 px to
            // 350 px.
            float half = view.getHeight() * (from + (to - from) * Math.min(step, 10) / 10f) / 2f;
            // Pointer index 1 is packed into the action's high bits, which marks the second finger
            // as the one going down or up.
            int action = step == 0 ? MotionEvent.ACTION_DOWN
                    : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : step == 11 ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : step == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Steps 0 and 12 carry only finger 0, so the second finger exists only between its own
            // down and up.
            int fingers = step == 0 || step == 12 ? 1 : 2;
            MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
            MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[fingers];
            for (int i = 0; i < fingers; i++) {
                ids[i] = new MotionEvent.PointerProperties();
                ids[i].id = i;
                ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
                points[i] = new MotionEvent.PointerCoords();
                points[i].x = x;
                // Finger 0 sits above the middle and finger 1 below it at the same x, so only the
                // vertical gap changes.
                points[i].y = middle + (i == 0 ? -half : half);
                points[i].pressure = 1;
                points[i].size = 1;
            }
            // The arguments after the points are meta state, button state, x and y precision,
            // device id, edge flags, source and flags; the touchscreen source marks the events as
            // finger input.
            MotionEvent event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, fingers, ids, points,
                    0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            AppStart.idle(16);
        }
        AppStart.settle();
    }

    @Test
    public void pinchChangesTheColumnsAndTheyOutliveARestart() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        // Four columns is the starting count.
        assertEquals(4, columns(main));

        // Spreading the fingers from a fifth to seven tenths of the height drops one column, and
        // the stored setting changes together with the grid.
        pinch(grid(main), 0.2f, 0.7f);
        assertEquals(3, ColumnSettings.getInstance().getColumnCount());
        AppStart.capture(main, "PinchZoom-spread");
        assertEquals(3, columns(main));
        // Each pinch together adds one column, so two of them take 3 to 4 and then 4 to 5.
        pinch(grid(main), 0.75f, 0.15f);
        pinch(grid(main), 0.75f, 0.15f);
        AppStart.capture(main, "PinchZoom-pinch");
        assertEquals(5, columns(main));

        Application app = RuntimeEnvironment.getApplication();
        // A fresh process, a rerun of the app initializer and a new launch must still show 5
        // columns, so the count has to be restored from the stored setting, not the old grid.
        TestDevice.freshProcess(app);
        new AppInitializer().init(app);
        main = (MainActivity) AppStart.launch();
        assertEquals(5, columns(main));
    }

    @Test
    public void aShortPinchGoesBackAndNoPinchPassesTheFewestColumns() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        // A spread from 0.4 to 0.6 of the height is too short to change the count, so it stays at
        // 4.
        pinch(grid(main), 0.4f, 0.6f);
        assertEquals(4, columns(main));

        pinch(grid(main), 0.2f, 0.7f);
        // Two full spreads take the count from 4 to 3 and then to 2.
        pinch(grid(main), 0.2f, 0.7f);
        assertEquals(2, columns(main));
        // A third spread leaves 2, the fewest, and the stored setting agrees with the grid.
        pinch(grid(main), 0.2f, 0.7f);
        assertEquals(2, columns(main));
        assertEquals(2, ColumnSettings.getInstance().getColumnCount());
    }
}
