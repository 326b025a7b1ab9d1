/*
 * Checks that the timeline menu's Date view and Columns choices change the photo grid, and that
 * both choices survive a restart of the process. It reads the grid two ways: it counts the group
 * header entries in the adapter, and it reads the GridLayoutManager span count. The test starts
 * from five headers and four columns and applies each choice through choose. It then resets the
 * process with TestDevice.freshProcess and AppInitializer.init before launching again, so the last
 * two checks can only pass if the choices were stored outside the activity.
 */
package com.prisario.gallery.photos;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.BaseImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import gallery.adapter.BaseImageAdapter;
import startup.AppInitializer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineOptionsTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        Screen.fivePhotos();
    }

    /**
     * Counts the adapter items whose isGroup is true, the header rows. A change of grouping shows
     * up as a change in this count, 5 to 4 in the test below.
     */
    private static long headers(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.image_gallery_recycler_view);
        return ((BaseImageAdapter) grid.getAdapter()).getItems().stream().filter(e -> ((BaseImageEntity) e).isGroup()).count();
    }

    private static int columns(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.image_gallery_recycler_view);
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }

    /**
     * Follows the order the UI needs: open the folder menu, pick the entry from its popup, pick
     * the row in the dialog that opens, then confirm with Sure. The capture is taken while that
     * dialog is showing.
     */
    private static void choose(MainActivity main, String menuEntry, String row) throws Exception {
        AppStart.tap(main.findViewById(R.id.menu_folder));
        AppStart.tap(AppStart.find(Screen.popup(), menuEntry));
        AppStart.capture(main, "TimelineOptions-" + menuEntry);
        AppStart.tap(AppStart.find(Screen.dialog(), row));
        AppStart.tap(AppStart.find(Screen.dialog(), "Sure"));
    }

    @Test
    public void dateViewAndColumnsChangeTheGridAndOutliveARestart() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        assertEquals(5, headers(main));
        assertEquals(4, columns(main));

        choose(main, "Date view", "By month");
        assertEquals(4, headers(main));
        choose(main, "Columns", "3 columns");
        assertEquals(3, columns(main));
        AppStart.capture(main, "TimelineOptions");

        // The process is reset and the initializer run again before relaunching, so the 4 headers
        // and 3 columns must come from stored settings and not from objects kept in memory.
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.freshProcess(app);
        new AppInitializer().init(app);
        main = (MainActivity) AppStart.launch();
        assertEquals(4, headers(main));
        assertEquals(3, columns(main));
    }
}
