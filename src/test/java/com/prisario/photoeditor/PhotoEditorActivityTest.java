package com.prisario.photoeditor;

import static com.prisario.photoeditor.EditorSteps.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.photoeditor.activity.PhotoEditorActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import gallery.adapter.BaseImageAdapter;

/** Job 30: a photo opened in the viewer, edited with the mosaic and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    private File camera;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        photo("DCIM/Camera/red.jpg", 0xFFFF0000);
        photo("DCIM/Camera/green.jpg", 0xFF00C000);
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    /** From the start: the first photo of the timeline, the viewer's Edit, the mosaic panel drawn on. */
    private PhotoEditorActivity openMosaic() throws Exception {
        main = AppStart.launch();
        RecyclerView timeline = main.findViewById(R.id.image_gallery_recycler_view);
        AppStart.tap(timeline.findViewHolderForAdapterPosition(1).itemView);

        EditorSteps.allowAllFiles();
        AppStart.tap(main.findViewById(R.id.preview_image_edit));
        PhotoEditorActivity editor = (PhotoEditorActivity) AppStart.follow(main);
        AppStart.tap(editor.findViewById(R.id.editor_mosaic));
        EditorSteps.stroke(editor.findViewById(R.id.draw_view));
        return editor;
    }

    private List<File> newFiles() {
        return Arrays.stream(camera.listFiles()).filter(f -> f.getName().startsWith("IMG_"))
                .collect(Collectors.toList());
    }

    @Test
    public void mosaicIsPaintedAndSavedAsANewPhotoTheGalleryShows() throws Exception {
        PhotoEditorActivity editor = openMosaic();
        AppStart.tap(editor.findViewById(R.id.btn_done));
        AppStart.capture(editor, "PhotoEditorActivity-mosaic");
        AppStart.tap(editor.findViewById(R.id.editor_save));
        assertTrue(editor.isFinishing());

        List<File> saved = newFiles();
        assertEquals(saved.toString(), 1, saved.size());
        Bitmap picture = EditorSteps.read(saved.get(0));
        assertEquals(320, picture.getWidth());
        // Across the stroke the 8 px stripes are gone: a mosaic cell covers them in one colour.
        int middle = picture.getHeight() / 2;
        assertNotEquals(Color.red(picture.getPixel(160, 20)), Color.red(picture.getPixel(161, 20)), 60);
        assertTrue(Math.abs(Color.red(picture.getPixel(160, middle)) - Color.red(picture.getPixel(161, middle))) < 60);

        EditorSteps.returnTo(main, editor);
        RecyclerView timeline = main.findViewById(R.id.image_gallery_recycler_view);
        assertEquals(3, ((BaseImageAdapter) timeline.getAdapter()).countImages());
    }

    @Test
    public void leavingWithAnUnsavedMosaicAsksAndDiscardWritesNothing() throws Exception {
        PhotoEditorActivity editor = openMosaic();
        AppStart.tap(editor.findViewById(R.id.btn_done));
        AppStart.tap(editor.findViewById(R.id.editor_close));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!editor.isFinishing());
        AppStart.tap(AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Discard"));
        assertTrue(editor.isFinishing());
        assertEquals(0, newFiles().size());
    }
}
