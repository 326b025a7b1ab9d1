/*
 * Opens albums and groups from the Albums tab of a freshly launched app and checks each screen
 * against the device that setUp builds: Camera with three photos, Trips with two, Movies with two
 * videos. One test names a new group, with a taken name refused first, fills it with Trips and
 * reads it back. Another opens the details of Trips and compares the shown count, byte size and
 * folder path with the files on storage.
 */
package com.prisario.gallery.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.activity.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Albums tab jobs from the start: open an album, groups of albums. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class AlbumScreensTest {

    @Before
    public void setUp() throws Exception {
        AlbumUser.device();
    }

    @Test
    public void anAlbumOpensWithItsItemsCountedByKind() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        AlbumUser.tap(main, "Camera");
        Activity camera = AppStart.follow(main);
        AppStart.capture(camera, "AlbumImageActivity");
        assertTrue(camera instanceof AlbumImageActivity);
        // Camera's screen must count its three photos by kind. The photos' times give it dated
        // sections, and the next assertion looks for one of them.
        assertTrue(AlbumUser.texts(camera).toString(), AlbumUser.texts(camera).contains("3 photos"));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.recycler_view).getVisibility());
        assertNotNull("each day of the album is shown", AppStart.find(camera, "December 6, 2025"));

        // A second tap through the main screen opens Movies, whose two files must count as 2
        // videos.
        AlbumUser.tap(main, "Movies");
        Activity movies = AppStart.follow(main);
        assertTrue(AlbumUser.texts(movies).toString(), AlbumUser.texts(movies).contains("2 videos"));

        // The Recent tile opens the same album screen class, titled Recent.
        AppStart.tap(AppStart.waitFor(main, "Recent"));
        Activity recent = AppStart.follow(main);
        List<String> shown = AlbumUser.texts(recent);
        assertTrue(shown.toString(), recent instanceof AlbumImageActivity && shown.contains("Recent"));
    }

    @Test
    public void aGroupIsNamedFilledWithAnAlbumAndOpened() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        // The tap on the view with id uc, then the second option of the dialog it shows, leads to
        // the naming dialog.
        AppStart.tap(main.findViewById(app.resources.ResourceIds.uc));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.option_second));
        Dialog name = ShadowDialog.getLatestDialog();
        EditText input = name.findViewById(R.id.dialog_input);
        // Camera is already an album name, so OK shows the refusal toast and leaves the dialog
        // open for another try.
        input.setText("Camera");
        AppStart.tap(name.findViewById(R.id.dialog_ok));
        assertEquals("a taken name is refused", "That name already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        input.setText("Holiday");
        AppStart.tap(name.findViewById(R.id.dialog_ok));
        assertTrue(!name.isShowing());

        AlbumUser.tap(main, "Holiday");
        GroupListActivity group = (GroupListActivity) AppStart.follow(main);
        assertEquals("Holiday", ((android.widget.TextView) group.findViewById(R.id.groupTitle)).getText().toString());
        AppStart.tap(AppStart.waitFor(group, "Add albums"));
        GroupOperationActivity operation = (GroupOperationActivity) AppStart.follow(group);
        // Clearing the recorded starts first means the null check below sees only what the add
        // button's tap started.
        Shadows.shadowOf(operation).clearNextStartedActivities();
        AppStart.tap(operation.findViewById(R.id.groupAddButton));
        assertNull("the add button is hidden here and opens nothing", Shadows.shadowOf(operation).getNextStartedActivity());
        // Trips is picked and Done confirms the choice, which must finish the operation screen.
        AlbumUser.tap(operation, "Trips");
        AppStart.tap(operation.findViewById(R.id.toolbarDone));
        AppStart.capture(operation, "GroupOperationActivity");
        assertTrue(operation.isFinishing());
        AppStart.capture(group, "GroupListActivity");
        List<String> shown = AlbumUser.texts(group);
        // Counting exact Trips texts would catch the album appearing twice. The text after it is
        // its photo count, 2.
        assertEquals("the album is in the group, once: " + shown, 1, shown.stream().filter("Trips"::equals).count());
        assertEquals("with its photos", "2", shown.get(shown.indexOf("Trips") + 1));
    }

    @Test
    public void detailsShowTheAlbumsCountSizeAndFolder() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        // The long press selects Trips. The view with id s0 and the Details popup entry then open
        // its details screen.
        AlbumUser.longPress(AppStart.waitFor(main, "Trips"));
        AppStart.tap(main.findViewById(app.resources.ResourceIds.s0));
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppStart.tap(AppStart.find(menu.getContentView(), "Details"));
        Activity details = AppStart.follow(main);
        AppStart.capture(details, "DetailAlbumActivity");
        List<String> shown = AlbumUser.texts(details);
        // The expected size is the two Trips photo files' lengths added together, rendered by
        // Formatter.formatFileSize with the details screen as context.
        long size = AlbumUser.file("Pictures/Trips/beach.jpg").length() + AlbumUser.file("Pictures/Trips/hill.jpg").length();
        assertTrue(shown.toString(), shown.contains("Trips") && shown.contains("2 items")
                && shown.contains(android.text.format.Formatter.formatFileSize(details, size))
                && shown.contains(AlbumUser.file("Pictures/Trips").getAbsolutePath()));
    }
}
