/*
 * Robolectric tests of the collage flow: from the home screen's Albums tab into the collage
 * picker, photos tapped, then the editor's save writing into DCIM/Collages. setUp resets the
 * shared-storage paths and writes three striped 320x240 photos, two in Camera and one in Pictures.
 * Each test opens the picker with a layout choice (Grid, Stitch or Freestyle), taps tiles, then
 * reads the saved file back as a bitmap and checks its size or a pixel. The launched home screen
 * is kept in a field so that results can be handed back to it through EditorSteps.returnTo.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.EditorSteps.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gallery.adapter.BaseImageAdapter;

/** The Collage tile, photos chosen, the editor's collage saved into the Collages folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /**
     * Set by openCollage; the first test delivers the picker's result back to it to check the
     * timeline.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        // freshPaths runs before the photos are written, so the folders the app saves into,
        // DCIM/Collages among them, point at this test's storage.
        EditorSteps.freshPaths();
        photo("DCIM/Camera/red.jpg", 0xFFFF0000);
        photo("DCIM/Camera/green.jpg", 0xFF00C000);
        photo("Pictures/blue.jpg", 0xFF0000FF);
    }

    private CollageSelectActivity openCollage(String choice) throws Exception {
        // The home screen is stored in main before the collage dialog is opened from it.
        main = AppStart.launch();
        return EditorSteps.openCollage(main, choice);
    }

    /** Taps the first count photos of the all-photos grid. */
    private static void choose(CollageSelectActivity select, int count) throws Exception {
        ViewPager pager = select.findViewById(R.id.viewPager);
        // Only page 0 of the pager is read: the grid listing all photos.
        RecyclerView grid = (RecyclerView) pager.getChildAt(0);

        for (int i = 0; i < count; i++) {
            // findViewHolderForAdapterPosition gives null for a position the grid has not laid
            // out, so count must stay within the tiles the grid has bound.
            AppStart.tap(grid.findViewHolderForAdapterPosition(i).itemView);
        }
    }

    @Test
    public void chosenPhotosAreSavedAsOneCollageTheGalleryShows() throws Exception {
        CollageSelectActivity select = openCollage("Grid");
        // All three setup photos are chosen.
        choose(select, 3);
        AppStart.capture(select, "CollageSelectActivity");
        AppStart.tap(select.findViewById(R.id.ok_button));
        PhotoEditorActivity editor = (PhotoEditorActivity) AppStart.follow(select);
        AppStart.capture(editor, "PhotoEditorActivity-collage");
        AppStart.tap(editor.findViewById(R.id.editor_save));

        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Collages").listFiles();
        // Exactly one file: the three photos are saved as one picture, not one file per photo.
        assertEquals(1, saved.length);
        Bitmap collage = EditorSteps.read(saved[0]);
        // Three photos in a 2x2 grid of square cells.
        assertEquals(collage.getWidth(), collage.getHeight());
        // The editor's result goes to the picker first; the picker then finishes, and its own
        // result goes to the home screen.
        EditorSteps.returnTo(select, editor);
        assertTrue(select.isFinishing());
        EditorSteps.returnTo(main, select);
        RecyclerView timeline = main.findViewById(R.id.image_gallery_recycler_view);
        // Three setup photos plus the saved collage.
        assertEquals(4, ((BaseImageAdapter) timeline.getAdapter()).countImages());
    }

    @Test
    public void thePickerListsThePhotosAndNoVideo() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        video.getParentFile().mkdirs();
        // 2048 zero bytes under Movies give a file named as a video; the grid must still count
        // only the three photos.
        Files.write(video.toPath(), new byte[2048]);
        CollageSelectActivity select = openCollage("Grid");
        RecyclerView grid = (RecyclerView) ((ViewPager) select.findViewById(R.id.viewPager)).getChildAt(0);
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void stitchPutsThePhotosOneBelowTheOther() throws Exception {
        CollageSelectActivity select = openCollage("Stitch");
        // Two photos of 320x240, a 4:3 shape.
        choose(select, 2);
        AppStart.tap(select.findViewById(R.id.ok_button));
        PhotoEditorActivity editor = (PhotoEditorActivity) AppStart.follow(select);
        AppStart.tap(editor.findViewById(R.id.editor_save));

        Bitmap stitched = EditorSteps.read(new File(Environment.getExternalStorageDirectory(), "DCIM/Collages").listFiles()[0]);
        // Two 4:3 photos, each as wide as the picture.
        assertEquals(stitched.getWidth() * 3 / 4 * 2, stitched.getHeight());
    }

    @Test
    public void freestyleRefusesSvgsAndAPhotoPastNine() throws Exception {
        // Eight more photos and one SVG, with the three from setUp, give twelve tiles: eleven
        // JPEGs and the SVG.
        for (int i = 0; i < 8; i++) {
            photo("Pictures/more" + i + ".jpg", 0xFF808080);
        }
        File svg = new File(Environment.getExternalStorageDirectory(), "Pictures/logo.svg");
        Files.write(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"8\" height=\"8\"/>".getBytes());
        CollageSelectActivity select = openCollage("Freestyle");
        // Tapping all twelve reaches the SVG and goes past nine accepted photos; both toasts are
        // checked below and the counter stays at 9/9.
        choose(select, 12);

        assertTrue(ShadowToast.showedToast(select.getString(R.string.svg_img_tip)));
        // The string is formatted with 9, the limit the counter shows.
        assertTrue(ShadowToast.showedToast(select.getString(R.string.select_image_more_data, 9)));
        TextView count = select.findViewById(R.id.selected_count);
        assertEquals("9/9 selected", count.getText().toString());
    }

    @Test
    public void templateDownloadedFromTheResourceServerLiesOverTheSavedCollage() throws Exception {
        // The server is started before the editor opens, so the template list is served by it.
        EditorSteps.startResourceServer();
        CollageSelectActivity select = openCollage("Grid");
        choose(select, 2);
        AppStart.tap(select.findViewById(R.id.ok_button));
        PhotoEditorActivity editor = (PhotoEditorActivity) AppStart.follow(select);
        AppStart.tap(editor.findViewById(R.id.editor_template));
        Dialog templates = ShadowDialog.getLatestDialog();
        RecyclerView list = templates.findViewById(R.id.recycler_view);
        // The first tap downloads and unpacks the template, the second picks it.
        AppStart.tap(list.getChildAt(0));
        AppStart.tap(list.getChildAt(0));
        // Picking the template closes the list dialog.
        assertTrue(!templates.isShowing());
        AppStart.capture(editor, "PhotoEditorActivity-template");
        AppStart.tap(editor.findViewById(R.id.editor_save));

        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Collages").listFiles();
        Bitmap collage = EditorSteps.read(saved[0]);
        // The pixel two rows below the top edge, at mid-width; the hex string is the failure
        // message, and the channel bounds are what the template's colour there must meet.
        int top = collage.getPixel(collage.getWidth() / 2, 2);
        assertTrue(Integer.toHexString(top), Color.red(top) > 100 && Color.green(top) < 80 && Color.blue(top) > 120);
    }
}
