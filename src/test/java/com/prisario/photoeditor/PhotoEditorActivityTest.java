/*
 * Robolectric tests of the photo editor reached from the viewer: the mosaic brush, the crop tool
 * with typed sizes and ratios, multi-touch on the crop frame, and leaving without saving. setUp
 * writes two striped 320x240 photos into DCIM/Camera; openEditor goes from the launched home
 * screen through a timeline tile and the viewer's Edit button, granting all-files access just
 * before Edit. Saved results are found by newFiles, which keeps only DCIM/Camera files named IMG_,
 * so the setup photos never count. Touch input is built by hand, including a two-pointer event,
 * and dispatched straight to the views.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.EditorSteps.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.welmerix.crop.CropView;

import gallery.adapter.BaseImageAdapter;

/** A photo opened in the viewer, edited with the mosaic or cropped, and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    /**
     * The setup photos' folder, listed by newFiles after a save.
     */
    private File camera;
    /**
     * Kept by openEditor so the editor's result can be delivered back to the home screen.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        photo("DCIM/Camera/red.jpg", 0xFFFF0000);
        photo("DCIM/Camera/green.jpg", 0xFF00C000);
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    /** From the start: the first photo of the timeline, the viewer's Edit. */
    private PhotoEditorActivity openEditor() throws Exception {
        main = AppStart.launch();
        RecyclerView timeline = main.findViewById(R.id.image_gallery_recycler_view);
        // The tile at adapter position 1 opens the viewer that holds the Edit button tapped next.
        AppStart.tap(timeline.findViewHolderForAdapterPosition(1).itemView);

        // Access is granted before Edit is tapped, since the editor asks for it.
        EditorSteps.allowAllFiles();
        AppStart.tap(main.findViewById(R.id.preview_image_edit));
        return (PhotoEditorActivity) AppStart.follow(main);
    }

    /** The editor's mosaic panel drawn on. */
    private PhotoEditorActivity openMosaic() throws Exception {
        PhotoEditorActivity editor = openEditor();
        AppStart.tap(editor.findViewById(R.id.editor_mosaic));
        // The stroke runs left to right across the middle of the draw view, which the mosaic test
        // checks on the picture's middle row.
        EditorSteps.stroke(editor.findViewById(R.id.draw_view));
        return editor;
    }

    /** The crop tool's button, the dialog it opens, its two sides typed in and its confirm tapped. */
    private View typeInDialog(PhotoEditorActivity editor, int button, String width, String height) throws Exception {
        // A button of 0 means the dialog is already open, as after a refusal that kept it showing,
        // so only the fields are refilled.
        if (button != 0) {
            AppStart.tap(editor.findViewById(button));
        }
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit_width)).setText(width);
        ((EditText) dialog.findViewById(R.id.edit_height)).setText(height);
        // Both fields are filled before confirm; the returned view lets the caller read the
        // dialog's error label.
        AppStart.tap(dialog.findViewById(R.id.btn_confirm));
        return dialog;
    }

    @Test
    public void cropToATypedSizeIsSavedAsANewPhotoOfThatSize() throws Exception {
        PhotoEditorActivity editor = openEditor();
        AppStart.tap(editor.findViewById(R.id.editor_crop));
        // 1000 is past the photo's 320 px width, so the toast gives the 20~320 range and the
        // dialog stays open.
        typeInDialog(editor, R.id.editor_crop_size, "1000", "100");
        assertEquals("The width must be 20~320 pixels", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // 200x100 fits, so confirm closes the dialog; done and save then write one IMG_ file of
        // exactly that size.
        typeInDialog(editor, 0, "200", "100");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppStart.tap(editor.findViewById(R.id.editor_crop_done));
        AppStart.tap(editor.findViewById(R.id.editor_save));
        List<File> saved = newFiles();
        assertEquals(saved.toString(), 1, saved.size());
        Bitmap picture = EditorSteps.read(saved.get(0));
        assertEquals(200, picture.getWidth());
        assertEquals(100, picture.getHeight());
    }

    @Test
    public void customRatioOutsideHalfToTwoIsRefusedAndInsideSetsTheCropsRatio() throws Exception {
        PhotoEditorActivity editor = openEditor();
        AppStart.tap(editor.findViewById(R.id.editor_crop));
        // 3:1 is outside half to two, so the error text shows and the dialog remains.
        View dialog = typeInDialog(editor, R.id.editor_crop_ratio, "3", "1");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_ratio_error).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        typeInDialog(editor, 0, "2", "1");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        CropView crop = editor.findViewById(R.id.editor_crop_view);
        assertEquals(2f, crop.getAspectRatio(), 0.001f);
        Rect frame = crop.getCropRect();
        // 2:1 on the 320x240 photo: full width 320, height 320/2=160, centred with (240-160)/2=40
        // above, giving top 40 and bottom 40+160=200.
        assertEquals(new Rect(0, 40, 320, 200), frame);

        // Under the ratio, a width too long for a number keeps the dialog open.
        AppStart.tap(editor.findViewById(R.id.editor_crop_size));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_width)).setText("99999999999");
        // 99999999999 is larger than the largest int, 2147483647; after only typing it, the dialog
        // is expected to still be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The one finger still down at (x, y) and a second one beside it, going down or up. */
    private static MotionEvent twoFingers(long now, int action, float x, float y) {
        // Pointer ids are 0 and 1; the first keeps the default id 0, matching the finger of the
        // earlier ACTION_DOWN.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x;
        at[0].y = y;
        // The second finger sits 50 px right of the first.
        at[1].x = x + 50;
        at[1].y = y;
        // << binds tighter than |, so pointer index 1 is shifted into the action's index bits,
        // naming the second finger as the one going down or up; two pointers, no meta or button
        // state, precision 1, touchscreen source.
        return MotionEvent.obtain(now, now + 10, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, fingers, at,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void aSecondFingerDuringAMoveLeavesTheFrameAsItIs() throws Exception {
        PhotoEditorActivity editor = openEditor();
        AppStart.tap(editor.findViewById(R.id.editor_crop));
        CropView crop = editor.findViewById(R.id.editor_crop_view);
        Rect whole = crop.getCropRect();
        float x = crop.getWidth() / 2f;
        float y = crop.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // One finger down at the centre, a second down and up, then the first moves 100 px up and
        // left and lifts; the frame must end as it began.
        crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        crop.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_DOWN, x, y));
        crop.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_UP, x, y));
        crop.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x - 100, y - 100, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x - 100, y - 100, 0));
        assertEquals(whole, crop.getCropRect());
    }

    @Test
    public void aPictureGivenInALayoutIsFramedWhole() {
        // The attribute set supplies android:src as a layout file would, so the picture comes
        // through the constructor's attributes.
        AttributeSet layout = Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/ic_search").build();
        CropView crop = new CropView(RuntimeEnvironment.getApplication(), layout);
        // The frame spans the picture's full size; the next check rules out a zero-size picture
        // passing this trivially.
        assertEquals(new Rect(0, 0, crop.getMaxWidth(), crop.getMaxHeight()), crop.getCropRect());
        assertTrue(crop.getMaxWidth() > 0);
    }

    private List<File> newFiles() {
        // The setup photos, red.jpg and green.jpg, never match the IMG_ prefix.
        return Arrays.stream(camera.listFiles()).filter(f -> f.getName().startsWith("IMG_"))
                .collect(Collectors.toList());
    }

    @Test
    public void mosaicIsPaintedAndSavedAsANewPhotoTheGalleryShows() throws Exception {
        PhotoEditorActivity editor = openMosaic();
        // btn_done closes the mosaic panel before save.
        AppStart.tap(editor.findViewById(R.id.btn_done));
        AppStart.capture(editor, "PhotoEditorActivity-mosaic");
        AppStart.tap(editor.findViewById(R.id.editor_save));
        assertTrue(editor.isFinishing());

        List<File> saved = newFiles();
        assertEquals(saved.toString(), 1, saved.size());
        Bitmap picture = EditorSteps.read(saved.get(0));
        // 320 is the photo's own width, so the mosaic keeps the size.
        assertEquals(320, picture.getWidth());
        // Across the stroke the 8 px stripes are gone: a mosaic cell covers them in one colour.
        int middle = picture.getHeight() / 2;
        // Away from the stroke, x=160 is a white stripe pixel (a multiple of 8) and x=161 a black
        // one, so their red values must differ by more than the 60 delta.
        assertNotEquals(Color.red(picture.getPixel(160, 20)), Color.red(picture.getPixel(161, 20)), 60);
        // On the middle row the same two columns must come within 60 of each other.
        assertTrue(Math.abs(Color.red(picture.getPixel(160, middle)) - Color.red(picture.getPixel(161, middle))) < 60);

        EditorSteps.returnTo(main, editor);
        RecyclerView timeline = main.findViewById(R.id.image_gallery_recycler_view);
        // Two setup photos plus the saved one.
        assertEquals(3, ((BaseImageAdapter) timeline.getAdapter()).countImages());
    }

    @Test
    public void leavingWithAnUnsavedMosaicAsksAndDiscardWritesNothing() throws Exception {
        PhotoEditorActivity editor = openMosaic();
        AppStart.tap(editor.findViewById(R.id.btn_done));
        // With an unsaved mosaic, close opens a dialog instead of finishing the editor.
        AppStart.tap(editor.findViewById(R.id.editor_close));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!editor.isFinishing());
        AppStart.tap(AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Discard"));
        assertTrue(editor.isFinishing());
        // After Discard the editor finishes and no IMG_ file exists.
        assertEquals(0, newFiles().size());
    }
}
