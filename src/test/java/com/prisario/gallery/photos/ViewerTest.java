/*
 * Exercises the full-screen viewer opened from the timeline grid: opening a photo and swiping to
 * the next, the favourite, info and delete buttons, the slideshow, and a viewer closed before the
 * activity is rebuilt from saved state. Each test starts from the setUp fixture photos and a
 * launched MainActivity. A test tells which photo is shown by the colour at the centre of the
 * rendered frame (blue for the first cell, red for the next, cyan for the last) and by the date
 * text in the preview header.
 */
package com.prisario.gallery.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import gallery.adapter.BaseImageAdapter;
import gallery.db.MediaDatabase;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    /**
     * Set afresh in setUp for each test. grid is the timeline RecyclerView whose cells are tapped
     * to open the viewer.
     */
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        Screen.fivePhotos();
        main = (MainActivity) AppStart.launch();
        grid = main.findViewById(R.id.image_gallery_recycler_view);
    }

    /**
     * Samples the middle pixel of the frame Screen.frames renders. A photo fitted to the screen
     * covers the middle, so that colour identifies which photo is shown.
     */
    private int centre() {
        Bitmap frame = Screen.frames(main);
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    @Test
    public void aTapOpensThePhotoFullScreenAndASwipeShowsTheNext() throws Exception {
        AppStart.tap(Screen.cells(grid).get(0));
        AppStart.capture(main, "Viewer");
        int shown = centre();
        // The hex string is the failure message, so a wrong colour is reported by its value.
        assertTrue(Integer.toHexString(shown), Color.blue(shown) > 200 && Color.red(shown) < 40);
        assertEquals("12/7/25", Screen.texts(main.findViewById(R.id.preview_header)).get(0));

        // A left swipe moves to the next, older photo: the header date goes back one day and the
        // centre turns red.
        Screen.swipeLeft(main, main.findViewById(R.id.preview_pager));
        shown = centre();
        assertTrue(Integer.toHexString(shown), Color.red(shown) > 200 && Color.blue(shown) < 40);
        assertEquals("12/6/25", Screen.texts(main.findViewById(R.id.preview_header)).get(0));
    }

    @Test
    public void theViewersFavouriteInfoAndDeleteActOnTheShownPhoto() throws Exception {
        File shown = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_2.jpg");
        AppStart.tap(Screen.cells(grid).get(0));
        AppStart.tap(main.findViewById(R.id.preview_favorite));
        // The GroupEntity built here selects the favourites group. Exactly one entry, carrying
        // IMG_2.jpg's path, shows that the favourite went to the photo the viewer had open.
        List<ImageEntity> favourites = MediaDatabase.getInstance().getImagesByGroup(new GroupEntity(2, "Favourites", "Favorites"), 0, false);
        assertEquals(1, favourites.size());
        assertEquals(shown.getPath(), favourites.get(0).getPath());

        AppStart.tap(main.findViewById(R.id.preview_info));
        // The activity the info tap started, as returned by AppStart.follow. Its texts must
        // include the file name, the full path and the resolution line for the 64 × 48 photo.
        Activity info = AppStart.follow(main);
        AppStart.capture(info, "ViewerInfo");
        List<String> facts = Screen.texts(info.getWindow().getDecorView());
        assertTrue(facts.toString(), facts.contains("IMG_2.jpg") && facts.contains(shown.getPath()) && facts.contains("0.0 MP (64 × 48)"));
        // The rows take room on screen, not only a place in the view tree.
        for (String row : new String[] {"IMG_2.jpg", shown.getPath()}) {
            View view = AppStart.find(info, row);
            assertTrue(row, view.isShown() && view.getHeight() > 0);
        }
        // Finishing the info screen brings the viewer back, so the next tap reaches its recycle
        // button.
        info.finish();

        // The file must be gone from storage as soon as the recycle tap settles; the grid count is
        // checked only afterwards because it updates later.
        AppStart.tap(main.findViewById(R.id.preview_recycle));
        assertFalse(shown.exists());
        // The timeline reloads in the background; on a busy machine that takes longer than a tap's settling.
        for (int i = 0; i < 5 && ((BaseImageAdapter) grid.getAdapter()).countImages() != 4; i++) {
            AppStart.settle();
        }
        // The fixture's five photos minus the deleted one leave four.
        assertEquals(4, ((BaseImageAdapter) grid.getAdapter()).countImages());
    }

    @Test
    public void theSlideshowMovesOnByItself() throws Exception {
        AppStart.tap(Screen.cells(grid).get(0));
        AppStart.tap(main.findViewById(R.id.preview_more));
        // The slideshow is started from the More menu of the photo opened from the first cell.
        AppStart.tap(AppStart.find(Screen.popup(), "Slideshow"));
        // Each photo in turn, newest to oldest, with no touch: the last is hill.jpg (cyan).
        int shown = centre();
        // Waits at most six times 2000 ms. The loop stops as soon as the centre is cyan (green and
        // blue both above 200), so the slideshow gets at most six intervals to reach the last
        // photo.
        for (int i = 0; i < 6 && !(Color.green(shown) > 200 && Color.blue(shown) > 200); i++) {
            AppStart.idle(2000);
            shown = centre();
        }
        // The red-below-40 check separates cyan from white, which would also pass the loop's
        // condition.
        assertTrue(Integer.toHexString(shown), Color.red(shown) < 40 && Color.green(shown) > 200 && Color.blue(shown) > 200);
    }

    @Test
    public void aViewerClosedBeforeTheScreenIsRebuiltStaysClosed() throws Exception {
        AppStart.tap(Screen.cells(grid).get(0));
        // The first save happens while the viewer is open. The second save, made after back has
        // closed the viewer, is the bundle the rebuilt activity receives. The check is therefore
        // that the later state wins.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        main.onBackPressed();
        AppStart.settle();
        assertFalse(main.findViewById(R.id.preview_pager).isShown());
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);

        // setup(state) runs a new MainActivity's lifecycle with the saved bundle; its pager must
        // still be hidden after settling.
        MainActivity rebuilt = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
        AppStart.settle();
        assertFalse(rebuilt.findViewById(R.id.preview_pager).isShown());
    }
}
