/*
 * Runs the gallery's recycle bin end to end under Robolectric with native graphics, so cell pixels
 * can be read back. Before each test, setUp resets the device, grants all-files access and writes
 * three solid-colour JPEGs into DCIM/Camera. Each test then works through the app's own screens
 * and checks three places: the bin list's adapter, the files in the bin folder that binFiles
 * lists, and the camera folder. The AlbumCache singleton and the stored retention setting are
 * shared between the app and the inBin helper. Some tests restart the process with freshProcess so
 * that only stored state is left.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.AppStart.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.gallery.AppPreferences;
import app.gallery.GalleryPaths;
import cache.AlbumCache;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.privacy.PrivacySpaceTest;

/**
 * The recycle bin: photos deleted from the timeline, then restored, deleted for good and
 * emptied in TrashActivity; its retention setting and purge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrashActivityTest {

    /**
     * Writes a width×height image filled with one ARGB colour as a quality-90 JPEG at path under
     * external storage and returns the file. Missing parent folders are created first, so paths
     * such as the hidden bin folder work.
     */
    static File photo(String path, int color, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The user has given the app all-files access (as the bin and the cleaner ask), and the phone has room. */
    static void allFilesAccessAndSpace() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the MANAGE_EXTERNAL_STORAGE app op is set here, to MODE_ALLOWED for this process's
        // uid and package. A screen that checks it then sees the access as already granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Presses the centre of the view, holds it for 800 ms of idle time and then lifts, so the app
     * sees a long press rather than a tap.
     */
    static void longPress(View view) throws Exception {
        int[] at = new int[2];
        // Both events go to the root view, which works in window coordinates, so the centre is the
        // view's window position plus half its size.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        AppStart.idle(800);
        // The up event keeps the down event's start time, so it closes the same gesture.
        MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(up);
        AppStart.settle();
    }

    /** Builds and settles the activity of type that from started, passing over progress screens. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent next;
        // Started intents queue up in order. This skips every one that has no component or targets
        // another class, and stops at the first one for type or when the queue is empty.
        while ((next = shadowOf(from).peekNextStartedActivity()) != null
                && (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName()))) {
            // getNextStartedActivity removes the head of the queue, unlike peekNextStartedActivity
            // in the loop condition.
            shadowOf(from).getNextStartedActivity();
        }
        // If AppStart.follow returns an activity of another class, the cast throws
        // ClassCastException and the test fails.
        return type.cast(AppStart.follow(from));
    }

    /**
     * Finds the view showing the text and fails with that text as the message if there is none. If
     * the view is a plain label, the tap goes to its direct parent, one level up only.
     */
    static void tapText(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull(text, view);
        AppStart.tap(view.isClickable() ? view : (View) view.getParent());
    }

    /**
     * Taps the positive button of the dialog shown last. Dialog layouts that have no
     * dialog_positive are answered through their dialog_apply button.
     */
    static void confirm() throws Exception {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View positive = dialog.findViewById(R.id.dialog_positive);
        AppStart.tap(positive != null ? positive : dialog.findViewById(R.id.dialog_apply));
    }

    /**
     * Opens the overflow menu and taps entry in the popup window shown last, which is the menu
     * just opened.
     */
    static void tapMenu(Activity activity, String entry) throws Exception {
        AppStart.tap(activity.findViewById(R.id.menu_more));
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry);
    }

    private static String[] binFiles() {
        String[] names = new File(GalleryPaths.getRootDirectory(), ".recycle/image").list();
        // File.list returns null when the folder does not exist, so a bin that was never created
        // counts as zero files.
        return names == null ? new String[0] : names;
    }

    /** A photo the user deleted daysAgo from originalPath, as the bin keeps it. */
    private static void inBin(String originalPath, int daysAgo) throws Exception {
        // Writes a grey 64×48 JPEG into the bin folder under the original file's name. Later tests
        // expect binFiles to list it there.
        File file = photo("GalleryTabPro/.recycle/image/" + new File(originalPath).getName(), 0xFF808080, 64, 48);
        ImageEntity entity = new ImageEntity();
        entity.setPath(file.getPath());
        entity.setOriginalPath(new File(Environment.getExternalStorageDirectory(), originalPath).getPath());
        entity.setSize(file.length());
        // The multiplier is a long, so daysAgo is widened before multiplying. For example, 45 days
        // is 3,888,000,000 ms, more than the int maximum of 2,147,483,647.
        entity.setDeleteTime(System.currentTimeMillis() - daysAgo * 86_400_000L);
        // The entry goes only into the AlbumCache singleton; no photo is written at originalPath.
        AlbumCache.getInstance().add(entity);
    }

    @Before
    public void setUp() throws Exception {
        // The device is reset before the access grant and the photos, so each test starts from the
        // same storage.
        TestDevice.setUp();
        allFilesAccessAndSpace();
        photo("DCIM/Camera/IMG_1.jpg", 0xFFFF0000, 64, 48);
        photo("DCIM/Camera/IMG_2.jpg", 0xFF0000FF, 64, 48);
        // The three photos have distinct colours (red, blue, green) and the same size.
        photo("DCIM/Camera/IMG_3.jpg", 0xFF00FF00, 64, 48);
    }

    /** Deletes every photo from the timeline, then opens the Recycle bin tile on the Albums tab. */
    private TrashActivity deleteAllAndOpenBin() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        RecyclerView timeline = main.findViewById(R.id.image_gallery_recycler_view);
        // A long press on a timeline cell starts selection mode, which is what makes select-all
        // and delete available.
        longPress(timeline.getChildAt(1));
        AppStart.tap(main.findViewById(R.id.menu_select_all));
        AppStart.tap(main.findViewById(R.id.action_delete));
        confirm();
        NavigationLayout tabs = main.findViewById(R.id.navigationLayout);
        // The second navigation tab holds the albums, where the Recycle bin tile is shown.
        AppStart.tap(tabs.getChildAt(1));
        tapText(main.getWindow().getDecorView(), "Recycle bin");
        return open(main, TrashActivity.class);
    }

    /**
     * Runs the bin's main jobs in turn: selection display, restore with and without a selection,
     * delete forever, and empty. The three deleted photos are checked at each step.
     */
    @Test
    public void deletedPhotosAreRestoredDeletedForeverAndEmptied() throws Exception {
        TrashActivity trash = deleteAllAndOpenBin();
        RecyclerView list = trash.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, binFiles().length);
        // Under the 30-day setting, a photo deleted moments ago shows 29 days left.
        assertNotNull(find(list, "29 days left"));
        assertNotNull(find(trash.getWindow().getDecorView(), "Items are deleted forever after 30 days"));
        AppStart.capture(trash, "TrashActivity");

        longPress(list.getChildAt(0));
        AppStart.capture(trash, "TrashActivity-selected");
        // The selected cell's disc shows the theme colour, an unselected one a white disc.
        Bitmap frame = Screen.frames(trash);
        // The selection disc is sampled at its centre in a captured frame: the selected cell's
        // disc must be a theme colour and the next cell's must be opaque white.
        int ticked = Screen.centre(frame, list.getChildAt(0).findViewById(R.id.imageCheck));
        assertTrue(Integer.toHexString(ticked), Screen.themed(ticked));
        assertEquals(0xFFFFFFFF, Screen.centre(frame, list.getChildAt(1).findViewById(R.id.imageCheck)));
        // Tapping the only selected cell again clears the selection, so restore is refused with a
        // toast and all three files stay in the bin.
        AppStart.tap(list.getChildAt(0));
        AppStart.tap(trash.findViewById(R.id.trash_restore));
        assertEquals("Nothing selected", ShadowToast.getTextOfLatestToast());
        assertEquals(3, binFiles().length);

        longPress(list.getChildAt(0));
        AppStart.tap(trash.findViewById(R.id.trash_restore));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, binFiles().length);
        // Deleting moved all three photos out of DCIM/Camera, so the single restored one is the
        // only file there.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list().length);

        longPress(list.getChildAt(0));
        AppStart.tap(trash.findViewById(R.id.trash_delete));
        confirm();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, binFiles().length);

        tapMenu(trash, "Empty recycle bin");
        confirm();
        assertEquals(0, binFiles().length);
        assertEquals(View.VISIBLE, trash.findViewById(R.id.empty_view).getVisibility());
        // Emptying the bin leaves the restored photo in the camera folder untouched.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list().length);
    }

    /**
     * Restores from the full-screen viewer that opens inside TrashActivity when a cell is tapped.
     */
    @Test
    public void aPhotoIsRestoredFromItsFullScreenView() throws Exception {
        TrashActivity trash = deleteAllAndOpenBin();
        AppStart.tap(((RecyclerView) trash.findViewById(R.id.recycler_view)).getChildAt(0));
        // The bin's viewer offers no delete bar.
        assertTrue(trash.findViewById(R.id.preview_pager).isShown());
        assertFalse(trash.findViewById(R.id.preview_action_bar).isShown());
        AppStart.tap(trash.findViewById(R.id.preview_more));
        tapText(Screen.popup(), "Restore");
        tapText(Screen.dialog(), "OK");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The restore finishes after several rounds of settling, so this waits for up to five
        // rounds until the camera folder holds the one restored file.
        for (int i = 0; i < 5 && camera.list().length != 1; i++) {
            AppStart.settle();
        }
        assertEquals(1, camera.list().length);
        assertEquals(2, binFiles().length);
    }

    /**
     * Changes the retention setting through the settings screen and checks both the labels and the
     * purge.
     */
    @Test
    public void theRetentionSettingChangesTheDaysLeftAndZeroPurgesTheBin() throws Exception {
        TrashActivity trash = deleteAllAndOpenBin();
        tapMenu(trash, "Settings");
        SettingActivity settings = open(trash, SettingActivity.class);
        AppStart.tap(settings.findViewById(R.id.recycle_bin_item));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppStart.tap(dialog.findViewById(R.id.duration_60_layout));
        AppStart.tap(dialog.findViewById(R.id.dialog_ok));
        assertEquals("60 days", ((TextView) settings.findViewById(R.id.recycle_bin_text)).getText().toString());
        settings.finish();
        // Resuming the bin by hand stands in for coming back from the finished settings screen, so
        // the bin re-reads the new setting.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(trash);
        AppStart.settle();
        RecyclerView list = trash.findViewById(R.id.recycler_view);
        // With 60 days kept, a photo deleted just now shows 59 days left, one below the setting as
        // in the 30-day case.
        assertNotNull(find(list, "59 days left"));
        assertNotNull(find(trash.getWindow().getDecorView(), "Items are deleted forever after 60 days"));

        // 0 days: every item is past it, and is deleted for good once the user confirms.
        tapMenu(trash, "Settings");
        settings = open(trash, SettingActivity.class);
        AppStart.tap(settings.findViewById(R.id.recycle_bin_item));
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppStart.tap(dialog.findViewById(R.id.duration_zero_layout));
        AppStart.tap(dialog.findViewById(R.id.dialog_ok));
        // Choosing zero days deletes nothing by itself; the files go only after the confirmation
        // that follows.
        assertEquals(3, binFiles().length);
        confirm();
        assertEquals(0, binFiles().length);
        // The purge also empties the cache's trash list, not just the folder.
        assertTrue(AlbumCache.getInstance().getTrashList().isEmpty());
    }

    /**
     * Seeds the bin before a restart and checks that opening it removes what is older than the
     * kept days.
     */
    @Test
    public void theBinOpensPurgingWhatIsPastTheKeptDaysStoredBeforeTheStart() throws Exception {
        AppPreferences.getInstance().setTrashTime(40);
        inBin("DCIM/Camera/OLD.jpg", 45);
        inBin("DCIM/Camera/RECENT.jpg", 31);
        // After the restart, the app must read the 40-day setting and both bin entries from stored
        // state.
        TestDevice.freshProcess(RuntimeEnvironment.getApplication());
        MainActivity main = (MainActivity) AppStart.launch();
        AppStart.tap(((NavigationLayout) main.findViewById(R.id.navigationLayout)).getChildAt(1));
        tapText(main.getWindow().getDecorView(), "Recycle bin");
        TrashActivity trash = open(main, TrashActivity.class);
        // OLD.jpg, deleted 45 days ago, is past 40 days and is purged; RECENT.jpg, deleted 31 days
        // ago, stays.
        assertEquals("[RECENT.jpg]", java.util.Arrays.toString(binFiles()));
        RecyclerView list = trash.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // This fits the other cases, kept days minus days elapsed minus one: 40 − 31 − 1 = 8.
        assertNotNull(find(list, "8 days left"));
    }

    /**
     * Checks that a photo moved out of the camera folder through the privacy flow does not add to
     * the bin tile's count.
     */
    @Test
    public void theBinTileCountsWhatTheBinListsAndNotHiddenPhotos() throws Exception {
        PrivacySpaceTest.lockSetUp();
        inBin("DCIM/Camera/OLD.jpg", 1);
        MainActivity main = (MainActivity) AppStart.launch();
        longPress(((RecyclerView) main.findViewById(R.id.image_gallery_recycler_view)).getChildAt(1));
        AppStart.tap(main.findViewById(R.id.action_save));
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The move finishes after several rounds of settling, so this waits for up to fifteen
        // rounds until one of the three camera files has left.
        for (int i = 0; i < 15 && camera.list().length > 2; i++) {
            AppStart.settle();
        }
        assertEquals("hidden", 2, camera.list().length);
        AppStart.tap(((NavigationLayout) main.findViewById(R.id.navigationLayout)).getChildAt(1));
        View tile = (View) find(main.getWindow().getDecorView(), "Recycle bin").getParent();
        AppStart.capture(main, "RecycleBinTile");
        // The tile counts only the single seeded bin entry, the same number the bin list shows.
        assertEquals("1", ((TextView) tile.findViewById(R.id.albumCount)).getText().toString());
        tapText(main.getWindow().getDecorView(), "Recycle bin");
        assertEquals(1, ((RecyclerView) open(main, TrashActivity.class).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * Covers restoring to a folder that no longer exists and to a name that a file now uses.
     */
    @Test
    public void restoreRecreatesTheFolderAndKeepsAFileThatTookTheName() throws Exception {
        // Pictures/Gone was never created, so the restore has to make it.
        inBin("Pictures/Gone/A.jpg", 1);
        // setUp already wrote DCIM/Camera/IMG_1.jpg, so the restored copy cannot take that name.
        inBin("DCIM/Camera/IMG_1.jpg", 1);
        // The bin is built directly, without going through MainActivity, and reads its entries
        // from the cache.
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        AppStart.settle();
        tapMenu(trash, "Select");
        AppStart.tap(trash.findViewById(R.id.selectButton));
        AppStart.tap(trash.findViewById(R.id.trash_restore));
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, "Pictures/Gone/A.jpg").isFile());
        // The existing file keeps its name and the restored one is saved as "IMG_1 (1).jpg" beside
        // it.
        assertTrue(new File(storage, "DCIM/Camera/IMG_1 (1).jpg").isFile() && new File(storage, "DCIM/Camera/IMG_1.jpg").isFile());
        assertEquals(0, binFiles().length);
    }
}
