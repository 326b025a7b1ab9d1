/*
 * Drives the full-screen viewer's gestures and tools with synthetic touch events and real rendered
 * frames: double-tap zoom, rotation, closing when the shown file disappears, the EXIF details
 * reached from the viewer for other apps' files, and motion-photo playback on a long press. Tests
 * that need the viewer call openNewest, which launches MainActivity, stores it in main and taps
 * the first grid cell. touch and doubleTap build MotionEvents centred on a view and send them to
 * its root, with short idle gaps between them. Photos are told apart by red and blue thresholds
 * rather than exact colours.
 */
package com.prisario.gallery.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.DetailPreviewActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.video.MotionCoverTest;
import com.prisario.gallery.view.LivePhotoMediaContainer;
import com.prisario.gallery.view.LivePhotoPlayerView;

import control.MotionPlayState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The full-screen viewer's zoom and rotate, the EXIF details, and a motion photo's playing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerToolsTest {
    /**
     * Set by openNewest; a test that reads it must call openNewest first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        Screen.fivePhotos();
    }

    /** Starts the app and taps the newest photo of the timeline. */
    private View openNewest() throws Exception {
        main = (MainActivity) AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.image_gallery_recycler_view);
        AppStart.tap(Screen.cells(grid).get(0));
        return main.findViewById(R.id.preview_pager);
    }

    /**
     * Builds a single-pointer event at the view's centre in window coordinates and dispatches it
     * from the root view, so it travels down the hierarchy like a real touch. A down and its
     * matching up must share the same downTime to form one gesture.
     */
    private static void touch(View view, long downTime, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Two down/up pairs, each with its own downTime and 40 ms of idle after every event, so they
     * arrive as two separate taps close together.
     */
    private static void doubleTap(View view) {
        for (int i = 0; i < 2; i++) {
            long down = SystemClock.uptimeMillis();
            touch(view, down, MotionEvent.ACTION_DOWN);
            AppStart.idle(40);
            touch(view, down, MotionEvent.ACTION_UP);
            AppStart.idle(40);
        }
    }

    /**
     * Returns the view's y in window coordinates; the tests use it as a pixel row in the rendered
     * frame.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * Thresholds rather than exact values, so small shifts from JPEG compression and scaling still
     * match.
     */
    private static boolean blue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 40;
    }

    private static boolean red(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 40;
    }

    @Test
    public void aDoubleTapZoomsThePhotoToFillTheScreenBetweenTheBars() throws Exception {
        View pager = openNewest();
        Bitmap frame = Screen.frames(main);
        int x = frame.getWidth() / 2;
        // Rows 2 px below the top bar and 3 px above the bottom bar, just inside the space between
        // the bars, where a width-fitted 64 × 48 photo leaves background.
        int belowTopBar = top(main.findViewById(R.id.preview_top_bar)) + main.findViewById(R.id.preview_top_bar).getHeight() + 2;
        int aboveBottomBar = top(main.findViewById(R.id.preview_bottom_bar)) - 3;
        // The blue 64 × 48 photo fits the width: a band with the background above and below it.
        assertTrue(blue(frame.getPixel(x, frame.getHeight() / 2)));
        assertFalse(blue(frame.getPixel(x, belowTopBar)) || blue(frame.getPixel(x, aboveBottomBar)));

        doubleTap(pager);
        frame = Screen.frames(main);
        AppStart.capture(main, "Viewer-zoomed");
        // After the zoom both rows are blue, so the photo now fills the height between the bars.
        assertTrue(blue(frame.getPixel(x, belowTopBar)) && blue(frame.getPixel(x, aboveBottomBar)));
    }

    @Test
    public void theViewerClosesWhenItsOnlyPhotoIsDeletedWhileTheAppIsAway() throws Exception {
        // Deleting the other four files leaves IMG_2.jpg as the only photo, so the viewer has no
        // other photo to show once it goes.
        for (String other : new String[] {"DCIM/Camera/IMG_1.jpg", "DCIM/Camera/IMG_3.jpg", "Pictures/Trips/beach.jpg", "Pictures/Trips/hill.jpg"}) {
            new File(Environment.getExternalStorageDirectory(), other).delete();
        }
        View pager = openNewest();
        assertTrue(pager.isShown());
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_2.jpg").delete();
        // Pause then resume stands for the app leaving and coming back. The test expects the
        // resume to notice the missing file and close the viewer.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppStart.settle();
        assertFalse(pager.isShown());
    }

    @Test
    public void rotateTurnsTheShownPhotoAQuarterClockwise() throws Exception {
        // The newest photo, red over blue: turned clockwise, its red half goes to the right.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_9.jpg");
        // Builds a 64 × 48 bitmap whose rows 0–23 are red and rows 24–47 blue. setPixels with
        // stride 64 writes the top 64 × 24 block.
        Bitmap halves = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLUE);
        int[] red = new int[64 * 24];
        Arrays.fill(red, Color.RED);
        halves.setPixels(red, 0, 64, 0, 0, 64, 24);
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The modification time is what makes this the newest photo, which openNewest relies on.
        file.setLastModified(1_765_200_000_000L);
        openNewest();
        Bitmap frame = Screen.frames(main);
        // x is a quarter of the frame's width and y its middle. Before rotation, the points 30 px
        // above and below fall in the red and blue halves. After a clockwise quarter turn the red
        // top becomes the right side, so the left-quarter column is blue at both points and 3 * x,
        // three quarters across, is red.
        int x = frame.getWidth() / 4;
        int y = frame.getHeight() / 2;
        assertTrue(red(frame.getPixel(x, y - 30)) && blue(frame.getPixel(x, y + 30)));

        AppStart.tap(main.findViewById(R.id.preview_rotate));
        frame = Screen.frames(main);
        AppStart.capture(main, "Viewer-rotated");
        assertTrue(blue(frame.getPixel(x, y - 30)) && blue(frame.getPixel(x, y + 30)) && red(frame.getPixel(3 * x, y)));
    }

    @Test
    public void theDetailsOfAPhotoOpenedFromAnotherAppShowItsExif() throws Exception {
        // EXIF values and the text each should become: exposure 0.008 s as 1/125s, focal length
        // 45/10 as 4.5mm, flash 1 as Flash, program 3 as Aperture priority, and sensitivity 200 as
        // ISO200.
        File photo = TestDevice.photo("Download/camera.jpg", 0xFF336699, 1_766_000_000_000L);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Acme");
        exif.setAttribute(ExifInterface.TAG_MODEL, "Acme One");
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.008");
        exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "45/10");
        exif.setAttribute(ExifInterface.TAG_FLASH, "1");
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_PROGRAM, "3");
        exif.setAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, "200");
        exif.saveAttributes();
        AppStart.launch();

        // Only the viewer for other apps' files starts DetailPreviewActivity (its details button).
        Intent view = OpenAndPickTest.resolve(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photo), "image/jpeg"));
        // Builds whichever activity class the VIEW intent resolves to, with that intent, so the
        // test follows the same handler the resolution picks.
        Activity viewer = Robolectric.buildActivity(Class.forName(view.getComponent().getClassName()).asSubclass(Activity.class), view).setup().get();
        AppStart.settle();
        AppStart.tap(viewer.findViewById(R.id.detail_button));
        Activity details = AppStart.follow(viewer);
        AppStart.capture(details, "DetailPreviewActivity");
        assertTrue(details instanceof DetailPreviewActivity);
        List<String> shown = Screen.texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("camera.jpg", photo.getPath(),
                "Acme", "Acme One", "1/125s", "4.5mm", "Flash", "Aperture priority", "ISO200")));
    }

    @Test
    public void aLongPressPlaysAMotionPhotoOverItUntilTheFingerLiftsAndADoubleTapZoomsIt() throws Exception {
        // MotionCoverTest.motionPhoto writes a motion photo at this path, and openNewest is then
        // expected to open it.
        File motion = MotionCoverTest.motionPhoto("DCIM/Camera/MVIMG_1.jpg");
        openNewest();
        ViewGroup live = main.findViewById(R.id.livePhotoContainer);
        long down = SystemClock.uptimeMillis();
        touch(live, down, MotionEvent.ACTION_DOWN);
        // Held past the long press; the video is copied out of the photo in the background.
        for (int i = 0; i < 50 && !(live.getChildAt(live.getChildCount() - 1) instanceof LivePhotoPlayerView); i++) {
            Thread.sleep(100);
            // The first wait idles 300 ms to get past the long-press delay; later waits idle 10
            // ms. Up to 50 rounds with 100 ms real sleeps leave time for the background copy.
            AppStart.idle(i == 0 ? 300 : 10);
        }
        AppStart.capture(main, "Viewer-motion-playing");
        assertTrue(MotionPlayState.isPlaying(motion.getPath()));
        LivePhotoPlayerView player = (LivePhotoPlayerView) live.getChildAt(live.getChildCount() - 1);
        assertTrue(player.getPlayer().getPlayWhenReady());
        // The media item's path lies under the app's cache directory, so playback uses the video
        // copied out of the photo, not the photo file.
        assertTrue(player.getPlayer().getCurrentMediaItem().localConfiguration.uri.getPath().startsWith(main.getCacheDir().getPath()));

        // The up reuses the down's downTime so that it ends the same gesture. Lifting the finger
        // must stop playback and detach the player view.
        touch(live, down, MotionEvent.ACTION_UP);
        AppStart.idle(100);
        assertFalse(MotionPlayState.isPlaying(motion.getPath()));
        assertTrue(player.getParent() == null);
        // A motion photo zooms as a whole, its player with it.
        AppStart.idle(1000);
        doubleTap(live);
        AppStart.idle(500);
        // A scale above 1.5 on the container shows that the zoom applies to the container that
        // held the player.
        assertTrue(((LivePhotoMediaContainer) live).getScale() > 1.5f);
    }
}
