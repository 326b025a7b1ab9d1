/*
 * Drives the Albums tab on a 360×780 dp screen with native graphics. Before each test,
 * AlbumUser.device prepares the device and its albums. The tests reorder albums by dragging,
 * switch an album from its timeline layout to its own sort order, and make, rename and take apart
 * a group. Where the result must be stored, the process is restarted with freshProcess and the
 * order is read again. The helpers turn touch and menu steps into gestures and taps, and grid
 * reads an album's photo order from its adapter.
 */
package com.prisario.gallery.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources.ResourceIds;
import gallery.adapter.ImageGridAdapter3;

/** Albums jobs from the start: drag to reorder, an album's sort and view, a group's rename and ungroup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class AlbumArrangeTest {

    @Before
    public void setUp() throws Exception {
        AlbumUser.device();
    }

    /** A finger held on one view until it lifts, then moved onto the other's top edge and let go there. */
    private static void drag(View from, View to) throws Exception {
        // Moves from the centre of from to a point 4 px below to's top edge, so the drop lands
        // over the top of the target rather than its middle.
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x0 = a[0] + from.getWidth() / 2f;
        float y0 = a[1] + from.getHeight() / 2f;
        float x1 = b[0] + to.getWidth() / 2f;
        float y1 = b[1] + 4;
        View root = from.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The 800 ms hold turns the press into a drag before any movement is sent.
        AppStart.idle(800);
        // Ten even steps lead from start to end; for example, with x0 = 100 and x1 = 300, step 5
        // is at x = 200. There is 30 ms of idle time after each step.
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10, 0));
            AppStart.idle(30);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        AppStart.settle();
    }

    @Test
    public void anAlbumDraggedToTheFrontStaysThereAfterARestart() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        List<String> before = AlbumUser.albums(main);
        String last = before.get(before.size() - 1);
        // The last album is dropped onto the first one, so it must become the new first album.
        drag(AppStart.find(main, last), AppStart.find(main, before.get(0)));
        AppStart.capture(main, "DraggedAlbum");
        assertEquals(before + " -> " + AlbumUser.albums(main), last, AlbumUser.albums(main).get(0));
        List<String> shown = AlbumUser.texts(main);
        // The on-screen text order is checked as well as the album list.
        assertTrue("shown first: " + shown, shown.indexOf(last) < shown.indexOf(before.get(0)));

        // After the restart, the new order must come from stored state.
        TestDevice.freshProcess(RuntimeEnvironment.getApplication());
        main = AlbumUser.albumsTab();
        assertEquals(AlbumUser.albums(main).toString(), last, AlbumUser.albums(main).get(0));
    }

    /**
     * Opens the album screen's toolbar overflow and taps the named entry in the popup shown last.
     */
    private static void menu(Activity album, String entry) throws Exception {
        AppStart.tap(album.findViewById(ResourceIds.toolbarMore));
        AppStart.tap(AppStart.find(popup().getContentView(), entry));
    }

    private static List<String> grid(Activity album) {
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        // Returns the file names of the adapter's images, in the adapter's order. getItems is cast
        // to a list of ImageEntity without a check.
        return ((List<ImageEntity>) ((ImageGridAdapter3) grid.getAdapter()).getItems()).stream()
                .map(image -> new File(image.getPath()).getName()).collect(Collectors.toList());
    }

    /**
     * Turns off an album's timeline, then sorts it by time, oldest first.
     */
    @Test
    public void anAlbumShownWithoutTimelineTakesItsOwnOrder() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        AlbumUser.tap(main, "Camera");
        Activity camera = AppStart.follow(main);
        menu(camera, "Timeline");
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(ResourceIds.optionDisableItem));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(ResourceIds.confirmButton));
        // With the timeline off, the day header text must not appear at all.
        assertNull("no day headers", AppStart.find(camera, "December 6, 2025"));

        menu(camera, "Sort by");
        Dialog sort = ShadowDialog.getLatestDialog();
        AppStart.tap(sort.findViewById(ResourceIds.sort_time));
        AppStart.tap(sort.findViewById(ResourceIds.sort_ascending));
        AppStart.tap(sort.findViewById(ResourceIds.sort_group));
        AppStart.tap(sort.findViewById(ResourceIds.sort_ok));
        AppStart.capture(camera, "AlbumSortedOldestFirst");
        // Oldest first means IMG_1, IMG_2, IMG_3, the order in which the device photos are listed
        // here.
        assertEquals(Arrays.asList("IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg"), grid(camera));
    }

    private static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Makes a group from Trips, renames it, and moves Trips back out of it.
     */
    @Test
    public void aGroupIsRenamedAndItsAlbumTakenOutAgain() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        AlbumUser.longPress(AppStart.waitFor(main, "Trips"));
        AppStart.tap(main.findViewById(ResourceIds.s0));
        AppStart.tap(AppStart.find(popup().getContentView(), "Create group"));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_input)).setText("Holiday");
        AppStart.tap(name.findViewById(R.id.dialog_ok));
        // Trips now sits inside Holiday, so it is no longer among the top-level albums.
        assertEquals(Arrays.asList("Camera", "Videos", "Movies", "Holiday"), AlbumUser.albums(main));

        AlbumUser.longPress(AppStart.waitFor(main, "Holiday"));
        AppStart.tap(main.findViewById(ResourceIds.v0));
        name = ShadowDialog.getLatestDialog();
        EditText input = name.findViewById(R.id.dialog_input);
        input.setText("Camera");
        AppStart.tap(name.findViewById(R.id.dialog_ok));
        // A name that an album already uses is refused with a toast, and the dialog can be filled
        // in again.
        assertEquals("a taken name is refused", "That name already exists", ShadowToast.getTextOfLatestToast());
        input.setText("Summer");
        AppStart.tap(name.findViewById(R.id.dialog_ok));
        AppStart.capture(main, "GroupRenamed");
        assertEquals(Arrays.asList("Camera", "Videos", "Movies", "Summer"), AlbumUser.albums(main));

        AlbumUser.tap(main, "Summer");
        Activity group = AppStart.follow(main);
        // Inside the group, a long press on Trips selects it for the bottom bar's menu.
        AlbumUser.longPress(AppStart.waitFor(group, "Trips"));
        AppStart.tap(group.findViewById(R.id.bottomMore));
        AppStart.tap(AppStart.find(popup().getContentView(), "Manage group"));
        Activity operation = AppStart.follow(group);
        // The operation screen offers to move the album back to the top level.
        assertTrue(AlbumUser.texts(operation).contains("Move to Albums"));
        AppStart.tap(operation.findViewById(R.id.operationConfirm));
        AppStart.capture(group, "GroupEmptied");
        assertNull(AppStart.find(group, "Trips"));
        // Trips returns to the top level just ahead of the group Summer.
        assertEquals(Arrays.asList("Camera", "Videos", "Movies", "Trips", "Summer"), AlbumUser.albums(main));
    }
}
