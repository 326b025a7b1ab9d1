/*
 * Robolectric tests of the duplicate and similar-photo scans started from Settings. setUp builds
 * the media of CleanMainActivityTest and adds a second IMG_A under Pictures/Copies, so the
 * duplicate scan finds one group of two files. The scan helper goes from launcher to menu to
 * Settings, scrolls the chosen row into view, taps it and opens the scan screen. Each test reads
 * the found count there, then opens the result screen and checks its title and item count. The
 * duplicate test also toggles selection, shows that deleting with nothing selected is refused, and
 * deletes one of the two files.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.activity.TrashActivityTest.open;
import static com.prisario.gallery.activity.TrashActivityTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The gallery scan from Settings: a photo and its copy in another folder come back as one
 * group, whose selection acts as on the timeline.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        CleanMainActivityTest.media();
        // An 800 by 600 gradient from red to blue, drawn by the same helper the clean tests use.
        Bitmap copy = CleanMainActivityTest.gradient(800, 600, 0xFFFF0000, 0xFF0000FF, false);
        // Saved with quality 90 under another folder but with the same file name as the photo in
        // DCIM/Camera.
        CleanMainActivityTest.save("Pictures/Copies/IMG_A.jpg", copy, 90);
    }

    /** From the launcher: Settings, then the scan row with that id. */
    private static ScanActivity scan(int rowId) throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        AppStart.tap(main.findViewById(R.id.menu_folder));
        // The menu opens in a popup, and Settings is picked there by its text.
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Settings");
        SettingActivity settings = open(main, SettingActivity.class);
        View row = settings.findViewById(rowId);
        // Asks for the whole row to be scrolled into view at once (the true flag), so the tap
        // lands on it.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        AppStart.settle();
        AppStart.tap(row);
        return open(settings, ScanActivity.class);
    }

    /** The title of the result screen's bar (the select bar stands over it while photos are selected). */
    private static String title(ScanResultActivity result) {
        // Reads the toolbar's own title, so the select bar standing over it does not change the
        // result.
        return ((Toolbar) result.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void theDuplicateScanFromSettingsGroupsTheCopyAndDeletesTheSelectedOne() throws Exception {
        ScanActivity scan = scan(R.id.scan_layout);
        AppStart.capture(scan, "ScanActivity");
        // The photo and its copy: the line ends on the count, not on the photos looked at.
        assertEquals("2 files found", ((TextView) scan.findViewById(R.id.scan_count)).getText().toString());
        ScanResultActivity result = open(scan, ScanResultActivity.class);
        AppStart.capture(result, "ScanResultActivity");
        assertEquals("Duplicate photos", title(result));
        assertNotNull(AppStart.find(result, "Group 1"));
        RecyclerView list = result.findViewById(R.id.recyclerView);
        // Three items: the group header and its two photos.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView title = result.findViewById(R.id.titleText);
        // One photo of the group starts selected.
        assertEquals("1 selected", title.getText().toString());

        // After two taps on the select button no photo is selected, and deleting with none
        // selected only shows a toast.
        AppStart.tap(result.findViewById(R.id.selectButton));
        AppStart.tap(result.findViewById(R.id.selectButton));
        assertEquals("0 selected", title.getText().toString());
        AppStart.tap(result.findViewById(R.id.deleteButton));
        assertEquals("Please select photos first", ShadowToast.getTextOfLatestToast());

        // A third tap selects one photo again.
        AppStart.tap(result.findViewById(R.id.selectButton));
        assertEquals("1 selected", title.getText().toString());
        AppStart.tap(result.findViewById(R.id.deleteButton));
        File original = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_A.jpg");
        File copy = new File(Environment.getExternalStorageDirectory(), "Pictures/Copies/IMG_A.jpg");
        // Exclusive or: exactly one of the two files must be left, whichever of them was selected.
        assertTrue(original.exists() ^ copy.exists());
        // The deleted photo's row leaves the list, so three items become two.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theSimilarScanCountsItsPhotosAndTitlesItsResultSimilar() throws Exception {
        ScanActivity scan = scan(R.id.scan_all_item);
        // The photo, its copy and the one with a mark: three photos in one group.
        assertEquals("3 files found", ((TextView) scan.findViewById(R.id.scan_count)).getText().toString());
        ScanResultActivity result = open(scan, ScanResultActivity.class);
        AppStart.capture(result, "ScanResultActivity-similar");
        assertEquals("Similar photos", title(result));
        // Four items: one group header and its three photos.
        assertEquals(4, ((RecyclerView) result.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
