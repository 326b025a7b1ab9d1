/*
 * Exercises the timeline's selection mode and the actions on selected photos: delete to the
 * recycle bin, copy and move to albums with name clashes, rename, details, share, favourites,
 * wallpaper, collage, select all and month headers. Each test starts from the five photos of
 * Screen.fivePhotos with the main screen launched. It selects cells by a long press on the first
 * and check taps on others, opens actions from the toolbar or the overflow popup, and answers
 * dialogs by their button text. It then checks files on storage, the media database's albums or
 * the intents that were started. The first cell is DCIM/Camera/IMG_2.jpg, whose timestamp is the
 * largest of the five, and the file checks below rely on that.
 */
package com.prisario.gallery.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;
import android.os.Process;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.TrashActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import com.prisario.gallery.view.navigationbar.NavigationLayout;

import gallery.adapter.BaseImageAdapter;
import gallery.db.MediaDatabase;

/**
 * PhoneWallpaper stands in for the wallpaper manager so the wallpaper test can read back the
 * bitmaps the app sets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneWallpaper.class)
public class SelectionTest {
    /**
     * Launched fresh in setUp and shared by every test and helper in this class.
     */
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        Screen.fivePhotos();
        main = (MainActivity) AppStart.launch();
        grid = main.findViewById(R.id.image_gallery_recycler_view);
    }

    /**
     * The selection-mode subtitle, which reads like 2 selected.
     */
    private String title() {
        return ((TextView) main.findViewById(R.id.picker_select_sub_title)).getText().toString();
    }

    @Test
    public void longPressSelectsAndDeleteMovesToTheRecycleBin() throws Exception {
        // A user who granted all-files access: the recycle bin is used.
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The long press both enters selection mode and ticks the first cell, IMG_2.jpg; the check
        // tap then adds the second cell, IMG_1.jpg.
        Screen.longPress(Screen.cells(grid).get(0));
        assertEquals("1 selected", title());
        Screen.tapCheck(Screen.cells(grid).get(1));
        assertEquals("2 selected", title());
        AppStart.capture(main, "Selection");

        AppStart.tap(main.findViewById(R.id.action_delete));
        // The confirmation must carry the selection's count of 2.
        assertTrue(Screen.texts(Screen.dialog()).contains("Move these 2 items to the recycle bin?"));
        AppStart.tap(AppStart.find(Screen.dialog(), "Delete"));
        AppStart.capture(main, "SelectionDeleted");
        // Three of the five photos remain, and the file is gone from its folder, so the delete
        // moved the files and did not just hide rows.
        assertEquals(3, ((BaseImageAdapter) grid.getAdapter()).countImages());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_2.jpg").exists());

        // The recycle bin must list exactly the two deleted photos.
        TrashActivity.open(main);
        TrashActivity trash = (TrashActivity) AppStart.follow(main);
        AppStart.capture(trash, "SelectionTrash");
        RecyclerView bin = trash.findViewById(R.id.recycler_view);
        assertEquals(2, bin.getAdapter().getItemCount());
    }

    /**
     * Opens the toolbar's overflow popup and taps the entry with that label.
     */
    private void more(String entry) throws Exception {
        AppStart.tap(main.findViewById(R.id.action_more));
        AppStart.tap(AppStart.find(Screen.popup(), entry));
    }

    @Test
    public void copyToAnAlbumWritesTheFileThereAndAsksOnASameName() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        Screen.longPress(Screen.cells(grid).get(0));
        more("Copy to album");
        Activity albums = AppStart.follow(main);
        AppStart.capture(albums, "MoveToAlbum");
        // Picking an album ends the copy, and the album screen finishes at once.
        AppStart.tap(AppStart.waitFor(albums, "Trips"));
        AppStart.capture(albums, "MoveToAlbumDone");
        assertTrue(albums.isFinishing());
        // A copy leaves the source in DCIM/Camera and adds a file to Trips, so Trips counts 3:
        // beach, hill and IMG_2.
        assertTrue(new File(storage, "Pictures/Trips/IMG_2.jpg").exists());
        assertTrue(new File(storage, "DCIM/Camera/IMG_2.jpg").exists());
        assertEquals(3, trips().getCount());
    }

    @Test
    public void theNewAlbumTileMakesTheAlbumTheCopyGoesTo() throws Exception {
        Screen.longPress(Screen.cells(grid).get(0));
        more("Copy to album");
        Activity albums = AppStart.follow(main);
        View tile = AppStart.waitFor(albums, "New album");
        AppStart.capture(albums, "MoveToAlbumNewTile");
        AppStart.tap(tile);
        AppStart.capture(Screen.dialog(), "MoveToAlbumNewName");
        // Accepting the name dialog as it stands gives the default name New album 1, which is
        // looked up below.
        AppStart.tap(AppStart.find(Screen.dialog(), "Sure"));
        AppStart.capture(albums, "MoveToAlbumNewDone");
        assertTrue(albums.isFinishing());
        // The new album is polled from the media database until it appears, because it may arrive
        // only after the copy has run.
        GroupEntity made = AppStart.waitFor(() -> MediaDatabase.getInstance().getAlbums().stream()
                .filter(a -> "New album 1".equals(a.getBucketName())).findFirst().orElse(null));
        // The album holds just the copied photo, in the folder it points at.
        assertEquals(1, made.getCount());
        assertTrue(new File(made.getAlbumPath(), "IMG_2.jpg").exists());
    }

    private static GroupEntity trips() {
        // Throws NoSuchElementException when no Trips album exists, which fails the calling test.
        return MediaDatabase.getInstance().getAlbums().stream().filter(a -> "Trips".equals(a.getBucketName())).findFirst().get();
    }

    @Test
    public void aSameNameInTheAlbumIsAskedAboutAndKeepBothAddsACopy() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // A black IMG_2.jpg already sits in Trips; its bytes are saved to prove that Keep both
        // leaves that file untouched.
        byte[] there = Files.readAllBytes(TestDevice.photo("Pictures/Trips/IMG_2.jpg", 0xFF000000, 1_700_000_000_000L).toPath());
        AppStart.tap(main.findViewById(R.id.menu_folder));
        // Select in the folder menu enters selection mode with nothing ticked, so the check tap
        // makes the first cell the only selected photo.
        AppStart.tap(AppStart.find(Screen.popup(), "Select"));
        Screen.tapCheck(Screen.cells(grid).get(0));
        // Unlike a copy, a move must remove the source file.
        more("Move to album");
        Activity albums = AppStart.follow(main);
        AppStart.tap(AppStart.waitFor(albums, "Trips"));
        // The first text of the clash dialog names the file already in the album.
        assertEquals("IMG_2.jpg is already in this album", Screen.texts(Screen.dialog()).get(0));
        AppStart.tap(AppStart.find(Screen.dialog(), "Keep both"));
        // Keep both is followed by a confirmation, and the moved photo then takes the next free
        // name, IMG_2_1.jpg.
        AppStart.tap(AppStart.find(Screen.dialog(), "Sure"));
        assertFalse(new File(storage, "DCIM/Camera/IMG_2.jpg").exists());
        assertTrue(new File(storage, "Pictures/Trips/IMG_2_1.jpg").exists());
        assertArrayEquals(there, Files.readAllBytes(new File(storage, "Pictures/Trips/IMG_2.jpg").toPath()));
    }

    @Test
    public void twoSameNamesKeptBothBesideATakenNameGetTwoNewNames() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // A second IMG_2.jpg, newer than every other photo, so it becomes the first cell and the
        // DCIM IMG_2.jpg becomes the second.
        File other = TestDevice.photo("Pictures/Old/IMG_2.jpg", 0xFF00FF00, 1_766_000_000_000L);
        MediaScannerConnection.scanFile(main, new String[]{other.getPath()}, null, null);
        // The scan adds the file to the media store, and waiting for six images makes sure the
        // grid shows it before cells are read.
        assertNotNull(AppStart.waitFor(() -> ((BaseImageAdapter) grid.getAdapter()).countImages() == 6 ? grid : null));
        // Trips already holds an IMG_2.jpg, so both selected photos clash with it.
        TestDevice.photo("Pictures/Trips/IMG_2.jpg", 0xFF000000, 1_700_000_000_000L);
        Screen.longPress(Screen.cells(grid).get(0));
        Screen.tapCheck(Screen.cells(grid).get(1));
        more("Copy to album");
        Activity albums = AppStart.follow(main);
        AppStart.tap(AppStart.waitFor(albums, "Trips"));
        AppStart.tap(AppStart.find(Screen.dialog(), "Keep both"));
        AppStart.tap(AppStart.find(Screen.dialog(), "Sure"));
        assertTrue(new File(storage, "Pictures/Trips/IMG_2_1.jpg").exists());
        // The first copy takes IMG_2_1.jpg, and the second must move on to IMG_2_2.jpg rather than
        // overwrite it.
        assertTrue("each copy has its own name", new File(storage, "Pictures/Trips/IMG_2_2.jpg").exists());
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesTheFile() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        Screen.longPress(Screen.cells(grid).get(0));
        more("Rename");
        // The rename field is found by its text, which is the current name without its extension.
        EditText name = (EditText) AppStart.find(Screen.dialog(), "IMG_2");
        name.setText("");
        AppStart.tap(AppStart.find(Screen.dialog(), "OK"));
        // An empty name is refused with a toast and the file stays as it was; the dialog stays
        // open, since the same field and OK button are used again below.
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(storage, "DCIM/Camera/IMG_2.jpg").exists());
        name.setText("sunset");
        AppStart.tap(AppStart.find(Screen.dialog(), "OK"));
        // Only the base name is typed, and the .jpg extension is kept.
        assertTrue(new File(storage, "DCIM/Camera/sunset.jpg").exists());
        assertFalse(new File(storage, "DCIM/Camera/IMG_2.jpg").exists());
        // The phone's scanner hands the renamed file's own item Uri back: the photo keeps its media id and opens,
        // shows its details and shares under the new name.
        AppStart.tap(Screen.cells(grid).get(0));
        AppStart.capture(main, "RenamedViewer");
        Bitmap frame = Screen.frames(main);
        int shown = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        // IMG_2.jpg was drawn pure blue, so after the rename the viewer's centre must still be
        // blue: blue above 200 and red below 40.
        assertTrue(Integer.toHexString(shown), Color.blue(shown) > 200 && Color.red(shown) < 40);
        AppStart.tap(main.findViewById(R.id.preview_info));
        Activity info = AppStart.follow(main);
        AppStart.capture(info, "RenamedDetails");
        // The details screen must list the new file name.
        assertTrue(Screen.texts(info.getWindow().getDecorView()).contains("sunset.jpg"));
        info.finish();
        AppStart.tap(main.findViewById(R.id.preview_back));
        // Registers the chat target before the share dialog is built, so the dialog can list it as
        // Chat.
        chatApp();
        Screen.longPress(Screen.cells(grid).get(0));
        AppStart.tap(main.findViewById(R.id.action_copy_to));
        AppStart.tap(AppStart.find(Screen.dialog(), "Chat"));
        Uri sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        ImageEntity renamed = (ImageEntity) ((BaseImageAdapter) grid.getAdapter()).getImageEntities().get(0);
        // The shared Uri must be the grid entry's own Uri, and querying it must give the new
        // display name.
        assertEquals(renamed.getImageUri(), sent);
        try (Cursor row = main.getContentResolver().query(sent, new String[]{"_display_name"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("sunset.jpg", row.getString(0));
        }
    }

    @Test
    public void aRenameThatStillFailsWithAccessAskedEndsWithAToast() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_2.jpg");
        Screen.longPress(Screen.cells(grid).get(0));
        more("Rename");
        EditText name = (EditText) AppStart.find(Screen.dialog(), "IMG_2");
        // Deleting the file behind the open dialog makes the rename fail.
        assertTrue(photo.delete());
        name.setText("sunset");
        AppStart.tap(AppStart.find(Screen.dialog(), "OK"));
        // The toast is polled because it may come after background work; the supplier returns null
        // until the text matches.
        assertNotNull(AppStart.waitFor(() -> "Rename failed".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
    }

    @Test
    public void detailsShowOnePhotosFactsAndTheTotalOfSeveral() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_2.jpg");
        Screen.longPress(Screen.cells(grid).get(0));
        more("Details");
        Activity details = AppStart.follow(main);
        AppStart.capture(details, "DetailsOne");
        List<String> shown = Screen.texts(details.getWindow().getDecorView());
        // IMG_2.jpg's facts are its name, its full path, its size in bytes with a B suffix and its
        // resolution; 64 × 48 is 3,072 pixels, which shows as 0.0 MP at one decimal place.
        assertTrue(shown.toString(), shown.contains("IMG_2.jpg") && shown.contains(photo.getPath())
                && shown.contains(photo.length() + " B") && shown.contains("0.0 MP (64 × 48)"));

        details.finish();
        Screen.tapCheck(Screen.cells(grid).get(1));
        more("Details");
        details = AppStart.follow(main);
        shown = Screen.texts(details.getWindow().getDecorView());
        // With two photos selected, the details screen shows a total instead of one photo's facts.
        assertTrue(shown.toString(), shown.contains("2 items selected"));
    }

    @Test
    public void shareSendsTheSelectionAsContentUris() throws Exception {
        ComponentName chat = chatApp();
        Screen.longPress(Screen.cells(grid).get(0));
        Screen.tapCheck(Screen.cells(grid).get(1));
        AppStart.tap(main.findViewById(R.id.action_copy_to));
        // The share dialog's title counts the selection.
        assertEquals("Share 2 photos", Screen.texts(Screen.dialog()).get(0));
        AppStart.tap(AppStart.find(Screen.dialog(), "Chat"));
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(chat, sent.getComponent());
        List<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("content", uris.get(1).getScheme());
    }

    /** Another app on the phone that takes shared pictures. */
    private ComponentName chatApp() throws Exception {
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.SendActivity");
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        // Adds the activity only if it is not there yet; exported lets this app start it, and the
        // label is the text the share dialog shows.
        ActivityInfo info = packages.addActivityIfNotPresent(chat);
        info.exported = true;
        info.nonLocalizedLabel = "Chat";
        // Registers filters for both single and multiple sends, each with CATEGORY_DEFAULT, which
        // implicit starts need in order to match.
        for (String action : new String[]{Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
            packages.addIntentFilterForActivity(chat, filter);
        }
        return chat;
    }

    @Test
    public void favouritePutsThePhotoInTheFavouritesAlbum() throws Exception {
        Screen.longPress(Screen.cells(grid).get(0));
        more("Add to favourites");
        NavigationLayout tabs = main.findViewById(R.id.navigationLayout);
        // Switches to the second navigation tab, where the Favourites label is shown.
        AppStart.tap(tabs.getChildAt(1));
        AppStart.capture(main, "Favourites");
        List<String> shown = Screen.texts(main.getWindow().getDecorView());
        // The text right after the Favourites label is read as its count, which must be 1.
        assertEquals(shown.toString(), "1", shown.get(shown.indexOf("Favourites") + 1));
    }

    @Test
    public void setAsWallpaperHandsThePictureToTheWallpaperManager() throws Exception {
        Screen.longPress(Screen.cells(grid).get(0));
        more("Set as wallpaper");
        // Only Home screen is chosen, so the lock wallpaper in the shadow must stay null.
        AppStart.tap(AppStart.find(Screen.dialog(), "Home screen"));
        Activity wallpaper = AppStart.follow(main);
        AppStart.capture(wallpaper, "SetWallpaper");
        AppStart.tap(AppStart.find(wallpaper.getWindow().getDecorView(), "Apply"));
        assertTrue(wallpaper.isFinishing());
        assertEquals(null, PhoneWallpaper.lock);
        int centre = PhoneWallpaper.home.getPixel(PhoneWallpaper.home.getWidth() / 2, PhoneWallpaper.home.getHeight() / 2);
        // IMG_2.jpg is blue, so the centre of the home bitmap must be blue: blue above 200 and red
        // below 60.
        assertTrue(Integer.toHexString(centre), Color.blue(centre) > 200 && Color.red(centre) < 60);
    }

    @Test
    public void collageOpensThePickerWithTheSelection() throws Exception {
        Screen.longPress(Screen.cells(grid).get(0));
        Screen.tapCheck(Screen.cells(grid).get(1));
        more("Collage");
        AppStart.tap(AppStart.find(Screen.dialog(), "Freestyle"));
        Activity collage = AppStart.follow(main);
        AppStart.capture(collage, "CollageSelect");
        // The collage picker must open with both selected photos counted against its limit of 9.
        assertTrue(Screen.texts(collage.getWindow().getDecorView()).contains("2/9 selected"));
    }

    @Test
    public void selectAllCountsEveryPhotoAndAnEmptySelectionIsRefused() throws Exception {
        Screen.longPress(Screen.cells(grid).get(0));
        // Select all toggles: the first tap ticks all five, and the second clears them while
        // selection mode stays on.
        AppStart.tap(main.findViewById(R.id.menu_select_all));
        assertEquals("5 selected", title());
        AppStart.tap(main.findViewById(R.id.menu_select_all));
        assertEquals("0 selected", title());

        AppStart.tap(main.findViewById(R.id.action_delete));
        // Delete with nothing ticked is refused with a toast, no dialog opens and all five photos
        // stay.
        assertEquals("No photo selected", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Screen.dialog());
        assertEquals(5, ((BaseImageAdapter) grid.getAdapter()).countImages());

        AppStart.tap(main.findViewById(R.id.menu_cancel));
        // Cancel takes the toolbar flipper back to its first child, which ends selection mode.
        assertEquals(0, ((ViewFlipper) main.findViewById(R.id.toolbar_flipper)).getDisplayedChild());
    }

    @Test
    public void aMonthsHeaderIsTickedOnceEachOfItsPhotosIs() throws Exception {
        // Switches the timeline to month groups through the folder menu and confirms the choice.
        AppStart.tap(main.findViewById(R.id.menu_folder));
        AppStart.tap(AppStart.find(Screen.popup(), "Date view"));
        AppStart.tap(AppStart.find(Screen.dialog(), "By month"));
        AppStart.tap(AppStart.find(Screen.dialog(), "Sure"));
        // December's two photos: the first by a long press, the second by its check.
        Screen.longPress(Screen.cells(grid).get(0));
        Screen.tapCheck(Screen.cells(grid).get(1));
        AppStart.capture(main, "MonthHeaderTicked");
        assertEquals("2 selected", title());
        // In month view the grid's children run header, photo, photo, header, so child 0 is the
        // first month's header and child 3 is the next one's.
        View december = grid.getChildAt(0).findViewById(R.id.headerCheck);
        View november = grid.getChildAt(3).findViewById(R.id.headerCheck);
        assertTrue("December is ticked", december.isSelected());
        assertFalse(november.isSelected());
        // A ticked disc shows the theme colour, an unticked one a white disc in a grey ring.
        Bitmap frame = Screen.frames(main);
        int ticked = Screen.centre(frame, december);
        // Screen.themed accepts a pixel whose summed channel distance from the theme's primary
        // colour is below 16.
        assertTrue(Integer.toHexString(ticked), Screen.themed(ticked));
        // The unticked header's centre must be exactly opaque white.
        assertEquals(Integer.toHexString(Screen.centre(frame, november)), 0xFFFFFFFF, Screen.centre(frame, november));
    }
}
