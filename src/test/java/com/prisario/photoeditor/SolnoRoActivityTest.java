/*
 * Robolectric tests of the Multi-fit editor reached through the collage dialog: its frame, adjust
 * and photo panels, Back inside the frame panel, and frames downloaded from the resource server.
 * setUp resets the storage paths and writes two striped 320x240 photos, and openMultiFit starts
 * the editor with one of them chosen. Tests either read the editor's state through getFrame and
 * getSelectedImages, or save and check the files written to DCIM/Collages pixel by pixel.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.EditorSteps.photo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.photoeditor.activity.SolnoRoActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ResourceServer;

/** Multi-fit: the SolnoRo editor's frame, adjust and photo panels change what Save writes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolnoRoActivityTest {
    /**
     * Home screen launched by openMultiFit, held for the length of one test.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        EditorSteps.freshPaths();
        photo("DCIM/Camera/red.jpg", 0xFFFF0000);
        photo("DCIM/Camera/green.jpg", 0xFF00C000);
    }

    private SolnoRoActivity openMultiFit() throws Exception {
        main = AppStart.launch();
        CollageSelectActivity select = EditorSteps.openCollage(main, "Multi-fit");
        RecyclerView grid = (RecyclerView) ((ViewPager) select.findViewById(R.id.viewPager)).getChildAt(0);
        // Only the first photo is chosen here; the photo panel adds the second one later.
        AppStart.tap(grid.findViewHolderForAdapterPosition(0).itemView);
        AppStart.tap(select.findViewById(R.id.ok_button));
        return (SolnoRoActivity) AppStart.follow(select);
    }

    @Test
    public void frameAdjustAndAddedPhotoChangeWhatSaveWrites() throws Exception {
        SolnoRoActivity editor = openMultiFit();
        // A black frame.
        AppStart.tap(editor.findViewById(R.id.solnoro_frame));
        RecyclerView colors = editor.findViewById(R.id.rv_frame_color);
        // Child 1 of the colour list; the back test below shows it gives Color.BLACK.
        AppStart.tap(colors.getChildAt(1));
        AppStart.tap(editor.findViewById(R.id.btn_done));
        // Brightness up.
        AppStart.tap(editor.findViewById(R.id.solnoro_adjust));
        // Child 1 of the adjust bar is tapped at 90% of its width, near its right end.
        EditorSteps.tapAt(((ViewGroup) editor.findViewById(R.id.adjust_bar)).getChildAt(1), 0.9f);
        // The other photo added.
        AppStart.tap(editor.findViewById(R.id.solnoro_pick));
        RecyclerView grid = editor.findViewById(R.id.image_grid);
        AppStart.tap(grid.getChildAt(0));
        // The second tile is tapped only if the first tap left fewer than two selected, so either
        // way both photos end up chosen.
        if (editor.getSelectedImages().size() < 2) {
            AppStart.tap(grid.getChildAt(1));
        }
        AppStart.capture(editor, "SolnoRoActivity");
        AppStart.tap(editor.findViewById(R.id.solnoro_save));

        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Collages").listFiles();
        // Save writes one file per selected photo: two.
        assertEquals(2, saved.length);
        for (File file : saved) {
            Bitmap picture = EditorSteps.read(file);
            // A border of 4% of 240 px on each side, black; inside, no channel is left at 0.
            assertEquals(338, picture.getWidth());
            // (2, 2) lies inside the 9 px border, so every channel must be near 0.
            int corner = picture.getPixel(2, 2);
            assertTrue(Integer.toHexString(corner), Math.max(Color.red(corner), Math.max(Color.green(corner), Color.blue(corner))) < 16);
            // (13, 109) is 4 px inside the border and 100 px below it; the red photo has green and
            // blue at 0, so all channels above 30 show the brightness raise.
            int inside = picture.getPixel(9 + 4, 9 + 100);
            assertTrue(Integer.toHexString(inside), Math.min(Color.red(inside), Math.min(Color.green(inside), Color.blue(inside))) > 30);
        }
    }

    @Test
    public void backInTheFramePanelRestoresTheFrameItStartedWith() throws Exception {
        SolnoRoActivity editor = openMultiFit();
        AppStart.tap(editor.findViewById(R.id.solnoro_frame));
        AppStart.tap(((RecyclerView) editor.findViewById(R.id.rv_frame_color)).getChildAt(1));
        // Black applies as soon as the colour is tapped, before any Done.
        assertEquals(Color.BLACK, editor.getFrame().getColor());
        editor.onBackPressed();
        AppStart.settle();
        // Back restores the starting state, and the editor opened with no frame, hence null.
        assertNull(editor.getFrame());
    }

    /** The frame panel's downloadable frame, tapped in the list and then in its picker. */
    private static void tapFrameToDownload(SolnoRoActivity editor) throws Exception {
        AppStart.tap(editor.findViewById(R.id.solnoro_frame));
        RecyclerView frames = editor.findViewById(R.id.rv_frame_list);
        // Child 1 of the frame list opens a popup picker instead of applying a frame.
        AppStart.tap(frames.getChildAt(1));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        RecyclerView grid = picker.getContentView().findViewById(R.id.recyclerView);
        AppStart.tap(grid.getChildAt(0));
    }

    @Test
    public void frameDownloadedFromTheResourceServerFramesTheSavedPicture() throws Exception {
        // The server starts before the editor opens, so the download goes to it.
        EditorSteps.startResourceServer();
        SolnoRoActivity editor = openMultiFit();
        tapFrameToDownload(editor);
        // The downloaded frame is an image frame, not a plain colour.
        assertTrue(editor.getFrame().isImage());
        AppStart.capture(editor, "SolnoRoActivity-frame");
        AppStart.tap(editor.findViewById(R.id.btn_done));
        AppStart.tap(editor.findViewById(R.id.solnoro_save));

        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Collages").listFiles();
        Bitmap picture = EditorSteps.read(saved[0]);
        // The gold frame's border is a tenth of the picture's width.
        int border = picture.getPixel(10, picture.getHeight() / 2);
        assertTrue(Integer.toHexString(border), Color.red(border) > 200 && Color.green(border) > 150 && Color.blue(border) < 80);
    }

    @Test
    public void withTheServerStoppedTheFrameDownloadFailsWithItsMessage() throws Exception {
        EditorSteps.startResourceServer();
        // Stopped right after starting, so the address is set but nothing answers there.
        ResourceServer.stop();
        SolnoRoActivity editor = openMultiFit();
        tapFrameToDownload(editor);
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.download_failed)));
        // A failed download leaves the editor with no frame.
        assertNull(editor.getFrame());
    }
}
