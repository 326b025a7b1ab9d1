/*
 * Checks the cleaner's overview, its lists of small and similar photos, and its compression
 * against files written to shared storage before each test. setUp prepares the device and then
 * writes the photos with the gradient, noise and save helpers. Each test opens the cleaner from
 * the main screen. The displayed sizes are compared with Formatter's rendering of the files' real
 * lengths, so the expected text follows whatever the JPEG encoder actually produced.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.activity.TrashActivityTest.open;
import static com.prisario.gallery.activity.TrashActivityTest.tapText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.photos.Screen;
import com.prisario.gallery.view.navigationbar.NavigationLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import gallery.adapter.ImageGridAdapter;
import skin.Theme;

/**
 * The cleaner on two near-identical photos, two small images and a large photo: the
 * sizes it finds, the similar pair, the small images, and compressing the large photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CleanMainActivityTest {

    /**
     * Creates missing parent folders, then writes the bitmap as a JPEG at the given quality,
     * replacing any file of that name. The path is relative to external storage.
     */
    public static File save(String path, Bitmap bitmap, int quality) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    /** A left-to-right gradient; spot puts a small white square in one corner. */
    public static Bitmap gradient(int width, int height, int from, int to, boolean spot) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The gradient runs from (0,0) to (width, height/3), and CLAMP holds the end colour beyond
        // that line, so most of an 800x600 image takes the final colour.
        paint.setShader(new LinearGradient(0, 0, width, height / 3f, from, to, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        if (spot) {
            Paint white = new Paint();
            white.setColor(0xFFFFFFFF);
            // A 6x6 white square from (4,4) to (10,10) is the only difference between two
            // gradients with the same colours.
            canvas.drawRect(4, 4, 10, 10, white);
        }
        return bitmap;
    }

    public static Bitmap noise(int width, int height, int seed) {
        // A fixed seed gives the same pixels on every run, so file sizes stay the same between
        // runs.
        Random random = new Random(seed);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel is fully opaque with a random RGB; nextInt's bound excludes pure white
            // itself. Random pixels compress poorly, so the JPEG stays large.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Two near-identical photos, two small images, a large photo, and one ordinary photo. */
    static void media() throws Exception {
        // IMG_A and IMG_B differ only by the spot, making the similar pair the first test expects;
        // IMG_C uses other colours and must survive the delete.
        save("DCIM/Camera/IMG_A.jpg", gradient(800, 600, 0xFFFF0000, 0xFF0000FF, false), 90);
        save("DCIM/Camera/IMG_B.jpg", gradient(800, 600, 0xFFFF0000, 0xFF0000FF, true), 90);
        save("DCIM/Camera/IMG_C.jpg", gradient(800, 600, 0xFF000000, 0xFF00FF00, false), 90);
        // Tiny 40x40 and 30x30 images make up the small-images group.
        save("Pictures/Icons/small1.jpg", noise(40, 40, 1), 90);
        save("Pictures/Icons/small2.jpg", noise(30, 30, 2), 90);
        // A 1200x900 noise image at quality 100 gives the large photo that the compression test
        // shrinks.
        save("DCIM/Camera/BIG.jpg", noise(1200, 900, 3), 100);
    }

    /**
     * TestDevice.setUp empties storage first, so the photos must be written after it, or they
     * would be deleted.
     */
    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        TrashActivityTest.allFilesAccessAndSpace();
        media();
    }

    private static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Reads the size label inside the cleaner row with the given view id.
     */
    private static String size(CleanMainActivity clean, int item) {
        return ((TextView) clean.findViewById(item).findViewById(R.id.clean_item_size)).getText().toString();
    }

    /**
     * Launches the app, taps the second item of the bottom navigation, then the "Clean up" entry,
     * and returns the cleaner screen that this opens.
     */
    private static CleanMainActivity openCleaner() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        AppStart.tap(((NavigationLayout) main.findViewById(R.id.navigationLayout)).getChildAt(1));
        tapText(main.getWindow().getDecorView(), "Clean up");
        return open(main, CleanMainActivity.class);
    }

    @Test
    public void theCleanerSizesItsFindsAndDeletesTheChosenSimilarPhoto() throws Exception {
        CleanMainActivity clean = openCleaner();
        AppStart.capture(clean, "CleanMainActivity");
        // The similar row sums both near-identical photos, the small row sums both icons, and the
        // compress row counts only BIG.jpg.
        assertEquals(Formatter.formatFileSize(clean, file("DCIM/Camera/IMG_A.jpg").length() + file("DCIM/Camera/IMG_B.jpg").length()),
                size(clean, R.id.similar_item));
        assertEquals(Formatter.formatFileSize(clean, file("Pictures/Icons/small1.jpg").length() + file("Pictures/Icons/small2.jpg").length()),
                size(clean, R.id.small_item));
        assertEquals(Formatter.formatFileSize(clean, file("DCIM/Camera/BIG.jpg").length()), size(clean, R.id.compress_item));

        AppStart.tap(clean.findViewById(R.id.other_item));
        // A category with nothing found answers with a toast instead of opening a list.
        assertEquals("Nothing to clean up here", ShadowToast.getTextOfLatestToast());

        AppStart.tap(clean.findViewById(R.id.small_item));
        CleanSmallImageActivity small = open(clean, CleanSmallImageActivity.class);
        AppStart.capture(small, "CleanSmallImageActivity");
        // Both icons are listed, so neither the large nor the ordinary photos count as small.
        assertEquals(2, ((ImageGridAdapter) ((RecyclerView) small.findViewById(R.id.recycler_view)).getAdapter()).countImages());
        small.finish();

        AppStart.tap(clean.findViewById(R.id.similar_item));
        CleanSimilarImageActivity similar = open(clean, CleanSimilarImageActivity.class);
        AppStart.capture(similar, "CleanSimilarImageActivity");
        // The group is titled as it is after a delete, too.
        assertNotNull(AppStart.find(similar, "Group 1"));
        // On opening, one photo of the pair is already ticked.
        assertEquals("1 selected", ((TextView) similar.findViewById(R.id.selected_count)).getText().toString());
        // Not every photo is ticked: Select all's disc is an empty ring, the header showing through it.
        View selectAll = similar.findViewById(R.id.select_all);
        float dp = similar.getResources().getDisplayMetrics().density;
        Bitmap frame = Screen.frames(similar);
        // Both points are taken from one captured frame; equal colours at 4dp and 24dp show that
        // no fill covers the centre of the disc.
        assertEquals(Screen.pixel(frame, selectAll, (int) (4 * dp), selectAll.getHeight() / 2),
                Screen.pixel(frame, selectAll, (int) (24 * dp), selectAll.getHeight() / 2));
        RecyclerView grid = similar.findViewById(R.id.recycler_view);
        // The photo not ticked yet: with it, all are, and Select all is ticked.
        View cell = grid.getChildAt(grid.getChildCount() - (grid.getChildAt(grid.getChildCount() - 1).isSelected() ? 2 : 1));
        Screen.tapCheck(cell);
        assertEquals("2 selected", ((TextView) similar.findViewById(R.id.selected_count)).getText().toString());
        AppStart.capture(similar, "CleanSimilarImageActivity-all");
        // With both photos ticked, the centre of the disc takes the theme's colour.
        assertTrue(Screen.themed(Screen.pixel(Screen.frames(similar), selectAll, (int) (24 * dp), selectAll.getHeight() / 2)));
        Screen.tapCheck(cell);
        assertEquals("1 selected", ((TextView) similar.findViewById(R.id.selected_count)).getText().toString());
        AppStart.tap(similar.findViewById(R.id.select_all));
        // These two taps end with nothing ticked, which is why the delete below only shows a
        // toast.
        AppStart.tap(similar.findViewById(R.id.select_all));
        AppStart.tap(similar.findViewById(R.id.delete));
        assertEquals("Nothing selected", ShadowToast.getTextOfLatestToast());
        AppStart.tap(similar.findViewById(R.id.select_all));
        // A tap on Select all with nothing ticked leaves one photo ticked, so the delete removes
        // just one photo of the pair.
        assertEquals("1 selected", ((TextView) similar.findViewById(R.id.selected_count)).getText().toString());
        AppStart.tap(similar.findViewById(R.id.delete));
        TrashActivityTest.confirm();
        // Exactly one of the pair remains, because the XOR is true only when one file exists and
        // the other does not.
        assertTrue(file("DCIM/Camera/IMG_A.jpg").exists() ^ file("DCIM/Camera/IMG_B.jpg").exists());
        assertTrue(file("DCIM/Camera/IMG_C.jpg").exists());
        AppStart.tap(similar.findViewById(R.id.back));
        assertTrue(similar.isFinishing());
        // Closing the list only marks it finishing, so the cleaner is resumed by hand and settled
        // before its similar size is read, which is now zero.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(clean);
        AppStart.settle();
        assertEquals(Formatter.formatFileSize(clean, 0), size(clean, R.id.similar_item));
    }

    @Test
    public void compressReencodesTheLargePhotoSmaller() throws Exception {
        CleanMainActivity clean = openCleaner();
        // The size is read before compressing; the same file is later overwritten in place.
        long before = file("DCIM/Camera/BIG.jpg").length();
        AppStart.tap(clean.findViewById(R.id.compress_item));
        CleanCompressImageActivity compress = open(clean, CleanCompressImageActivity.class);
        AppStart.capture(compress, "CleanCompressImageActivity");
        AppStart.tap(compress.findViewById(R.id.delete));
        // Confirming in the compress list opens the progress screen, and the file has been
        // rewritten by the time it shows.
        Activity progress = open(compress, CleanCompressImageProgressActivity.class);
        AppStart.capture(progress, "CleanCompressImageProgressActivity");
        long after = file("DCIM/Camera/BIG.jpg").length();
        assertTrue(before + " -> " + after, after > 0 && after < before);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file("DCIM/Camera/BIG.jpg").getPath(), bounds);
        // Decoding only the bounds shows that the width is still 1200, so the photo was
        // re-encoded, not scaled down.
        assertEquals(1200, bounds.outWidth);
        assertNotNull(AppStart.find(progress.getWindow().getDecorView(),
                "Saved " + Formatter.formatFileSize(progress, before - after)));
    }

    @Test
    public void afterARestartInDarkTheCleanersListsDrawDarkWithTheirTitlesAndRing() throws Exception {
        // The theme changes to dark and the app restarts before the cleaner opens.
        ThemeTest.restartInDark();
        CleanMainActivity clean = openCleaner();
        AppStart.tap(clean.findViewById(R.id.small_item));
        CleanSmallImageActivity small = open(clean, CleanSmallImageActivity.class);
        AppStart.capture(small, "CleanSmallImageActivity-dark");
        assertEquals(Theme.DARK_BACKGROUND, ThemeTest.background(small));
        // "Icons" is the folder that holds both small images, and its title is white on the dark
        // list.
        assertEquals(0xFFFFFFFF, ((TextView) AppStart.find(small, "Icons")).getCurrentTextColor());
        small.finish();

        AppStart.tap(clean.findViewById(R.id.similar_item));
        CleanSimilarImageActivity similar = open(clean, CleanSimilarImageActivity.class);
        AppStart.capture(similar, "CleanSimilarImageActivity-dark");
        assertEquals(0xFFFFFFFF, ((TextView) AppStart.find(similar, "Group 1")).getCurrentTextColor());
        // Select all unticked: its ring differs from the dark header beside it.
        View selectAll = similar.findViewById(R.id.select_all);
        float dp = similar.getResources().getDisplayMetrics().density;
        Bitmap frame = Screen.frames(similar);
        // At 4dp the pixel is the plain header; at 13dp it falls on the ring, which must stand out
        // from the dark background.
        assertEquals(Theme.DARK_BACKGROUND, Screen.pixel(frame, selectAll, (int) (4 * dp), selectAll.getHeight() / 2));
        assertNotEquals(Theme.DARK_BACKGROUND, Screen.pixel(frame, selectAll, (int) (13 * dp), selectAll.getHeight() / 2));
    }
}
