/*
 * Drives the Albums tab on a 360×780 dp screen to make, rename, pin, delete and re-cover albums.
 * Each test starts from the albums that AlbumUser.device prepares, including a Trips folder
 * holding beach.jpg and hill.jpg. Results are checked in the album list, in the folders on storage
 * and, for pin and cover, again after a restart with freshProcess. The new-album job goes through
 * AddSelectPictureActivity and copies the chosen photos into a new folder under the gallery root.
 */
package com.prisario.gallery.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.GroupEntity;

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

import app.gallery.GalleryPaths;
import app.resources.ResourceIds;
import gallery.adapter.AlbumGroupAdapter2;

/** Albums tab jobs from the start: new album, rename, pin, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class AlbumEditTest {

    @Before
    public void setUp() throws Exception {
        AlbumUser.device();
    }

    @Test
    public void aNewAlbumIsMadeWithCopiesOfTheChosenPhotos() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        // This button opens a choice dialog; its first option leads to the name dialog.
        AppStart.tap(main.findViewById(ResourceIds.uc));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.option_first));
        Dialog name = ShadowDialog.getLatestDialog();
        EditText input = name.findViewById(R.id.input_text);
        // A name of one space counts as empty and is refused with a toast.
        input.setText(" ");
        AppStart.tap(name.findViewById(R.id.sure_btn));
        assertEquals("an empty name is refused", "Please enter a name", ShadowToast.getTextOfLatestToast());
        input.setText("Beach");
        AppStart.tap(name.findViewById(R.id.sure_btn));

        AddSelectPictureActivity add = (AddSelectPictureActivity) AppStart.follow(main);
        // The unselected Folders tab label must not be white, so it stays readable on the light
        // page.
        assertNotEquals("the unselected tab's word shows on the light page", 0xFFFFFFFF, ((TextView) AppStart.find(add, "Folders")).getCurrentTextColor());
        // The photo list is on the pager's first page.
        RecyclerView photos = ((ViewGroup) add.findViewById(R.id.select_folder_pic_pager)).getChildAt(0).findViewById(R.id.recycler_view);
        AlbumUser.tapCheck(photos.getChildAt(1));
        AlbumUser.tapCheck(photos.getChildAt(2));
        assertTrue(AlbumUser.texts(add).contains("2 selected"));
        AppStart.tap(add.findViewById(R.id.select_folder_pic_confirm));
        // "Copy here" copies the photos rather than moving them, so Camera still counts 3
        // afterwards.
        AppStart.tap(AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Copy here"));
        assertTrue(add.isFinishing());
        AppStart.capture(main, "NewAlbum");
        // File.list returns null if the Beach folder was never made, and then the length check
        // throws.
        String[] copied = new java.io.File(GalleryPaths.getRootPath(), "Beach").list();
        assertEquals(2, copied.length);
        List<String> shown = AlbumUser.texts(main);
        // Each album's count label is the text shown straight after its name.
        assertEquals(shown.toString(), "2", shown.get(shown.indexOf("Beach") + 1));
        assertEquals("3", shown.get(shown.indexOf("Camera") + 1));
    }

    /**
     * Renames Trips after checking that an empty name and a taken name are refused.
     */
    @Test
    public void renameRenamesTheFolderAndRefusesAnEmptyOrTakenName() throws Exception {
        // A photo in Pictures/Hikes creates a Hikes album, so Hikes becomes a taken name.
        TestDevice.photo("Pictures/Hikes/top.jpg", 0xFF808080, 1_750_000_000_000L);
        MainActivity main = AlbumUser.albumsTab();
        AlbumUser.longPress(AppStart.waitFor(main, "Trips"));
        AppStart.tap(main.findViewById(ResourceIds.v0));
        Dialog name = ShadowDialog.getLatestDialog();
        EditText input = name.findViewById(R.id.dialog_input);
        input.setText("");
        AppStart.tap(name.findViewById(R.id.dialog_ok));
        // An empty name keeps the dialog open; no toast is checked here.
        assertTrue("an empty name is refused", name.isShowing());
        input.setText("Hikes");
        AppStart.tap(name.findViewById(R.id.dialog_ok));
        assertEquals("That name already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        input.setText("Travel");
        AppStart.tap(name.findViewById(R.id.dialog_ok));
        assertFalse(name.isShowing());
        // The folder is renamed with both photos inside; the names are sorted because File.list
        // returns them in no fixed order.
        assertArrayEquals(new String[]{"beach.jpg", "hill.jpg"}, java.util.Arrays.stream(AlbumUser.file("Pictures/Travel").list()).sorted().toArray());
        assertFalse(AlbumUser.file("Pictures/Trips").exists());
        assertTrue(AlbumUser.albums(main).toString(), AlbumUser.albums(main).contains("Travel"));
    }

    /**
     * Pins Trips through its popup menu; it must come first both now and after a restart.
     */
    @Test
    public void aPinnedAlbumComesFirstAndStaysSoAfterARestart() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        AlbumUser.longPress(AppStart.waitFor(main, "Trips"));
        AppStart.tap(main.findViewById(ResourceIds.s0));
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppStart.tap(AppStart.find(menu.getContentView(), "Pin"));
        assertEquals(AlbumUser.albums(main).toString(), "Trips", AlbumUser.albums(main).get(0));

        TestDevice.freshProcess(RuntimeEnvironment.getApplication());
        main = AlbumUser.albumsTab();
        AppStart.capture(main, "PinnedAlbum");
        assertEquals(AlbumUser.albums(main).toString(), "Trips", AlbumUser.albums(main).get(0));
    }

    /**
     * Deletes Trips from its selection bar.
     */
    @Test
    public void deleteRemovesTheAlbumAndItsFiles() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        AlbumUser.longPress(AppStart.waitFor(main, "Trips"));
        AppStart.tap(main.findViewById(ResourceIds.q0));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        AppStart.capture(main, "DeletedAlbum");
        assertFalse(AlbumUser.albums(main).toString(), AlbumUser.albums(main).contains("Trips"));
        // The Trips folder must still exist but be empty; on a missing folder list() returns null
        // and this line throws.
        assertEquals(0, AlbumUser.file("Pictures/Trips").list().length);
    }

    /**
     * Picks the last photo in the cover picker and checks, after a restart, that it is stored as
     * the Trips cover.
     */
    @Test
    public void theChosenPhotoBecomesTheCoverAndStaysSoAfterARestart() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        AlbumUser.longPress(AppStart.waitFor(main, "Trips"));
        AppStart.tap(main.findViewById(ResourceIds.s0));
        AppStart.tap(AppStart.find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Change cover"));
        AppStart.tap(AppStart.find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Choose cover"));
        Activity cover = AppStart.follow(main);
        AppStart.capture(cover, "SetCoverActivity");
        RecyclerView photos = cover.findViewById(ResourceIds.Yf);
        // The picker closes as soon as a photo is tapped, with no confirm step.
        AppStart.tap(photos.getChildAt(photos.getChildCount() - 1));
        assertTrue(cover.isFinishing());

        TestDevice.freshProcess(RuntimeEnvironment.getApplication());
        main = AlbumUser.albumsTab();
        RecyclerView list = main.findViewById(ResourceIds.Yf);
        // The cover is read from the restarted album list's adapter, found by the bucket name
        // Trips.
        GroupEntity trips = ((AlbumGroupAdapter2) list.getAdapter()).getGroups().stream()
                .filter(group -> "Trips".equals(group.getBucketName())).findFirst().get();
        assertTrue(trips.getCoverPath(), trips.getCoverPath().endsWith("Trips/beach.jpg"));
    }
}
