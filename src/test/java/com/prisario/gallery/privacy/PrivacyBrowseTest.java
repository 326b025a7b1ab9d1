/*
 * Tests the private space after photos have been hidden: private albums and their tiles, unhide,
 * move and delete inside an album, adding photos into a chosen album, the details screen, the Sort
 * by, View as and Album order dialogs, and the AlbumCache rules underneath. Most UI tests build
 * their state with twoHidden or threeHidden, which set up the lock and hide photos from the
 * timeline. They then seed private albums straight through AlbumCache before calling
 * openPrivateSpace. Photos are recognised by cell colour through colours and shows, while the
 * PrivacySpaceTest helpers do the tapping, waiting and file lookups. The last tests call
 * AlbumCache and AlbumStoryHelper directly, without the UI.
 */
package com.prisario.gallery.privacy;

import static com.prisario.gallery.TestDevice.photo;
import static com.prisario.gallery.activity.MemoriesTest.assertColour;
import static com.prisario.gallery.activity.MemoriesTest.colourOf;
import static com.prisario.gallery.privacy.PrivacySpaceTest.cells;
import static com.prisario.gallery.privacy.PrivacySpaceTest.hidden;
import static com.prisario.gallery.privacy.PrivacySpaceTest.hideTwo;
import static com.prisario.gallery.privacy.PrivacySpaceTest.lockSetUp;
import static com.prisario.gallery.privacy.PrivacySpaceTest.longPress;
import static com.prisario.gallery.privacy.PrivacySpaceTest.menu;
import static com.prisario.gallery.privacy.PrivacySpaceTest.next;
import static com.prisario.gallery.privacy.PrivacySpaceTest.openPrivateSpace;
import static com.prisario.gallery.privacy.PrivacySpaceTest.storage;
import static com.prisario.gallery.privacy.PrivacySpaceTest.text;
import static com.prisario.gallery.privacy.PrivacySpaceTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.DetailPrivacyActivity;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.ThemeTest;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.photos.Screen;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.gallery.GalleryPaths;
import app.gallery.album.AlbumStoryHelper;
import cache.AlbumCache;
import skin.Theme;
import widget.ImageItemView;

/** Inside the opened private space: one private album, an item's details, sort and view-as. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyBrowseTest {
    /**
     * Colours of IMG_1 and IMG_2. IMG_2 has the later time, so a newest-first list shows BLUE
     * before RED.
     */
    static final int RED = 0xFFFF0000;
    static final int BLUE = 0xFF0000FF;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        photo("DCIM/Camera/IMG_1.jpg", RED, 1_765_000_000_000L);
        photo("DCIM/Camera/IMG_2.jpg", BLUE, 1_765_100_000_000L);
        // The green beach.jpg has the earliest time and is the only photo in Pictures/Trips.
        photo("Pictures/Trips/beach.jpg", 0xFF00FF00, 1_760_000_000_000L);
    }

    /** The colours the private space's cells show, top to bottom. */
    static List<Integer> colours(Activity activity) {
        List<Integer> out = new ArrayList<>();
        for (ImageItemView cell : cells(activity)) {
            out.add(colourOf(cell));
        }
        return out;
    }

    /** Whether the first two cells show these colours, in this order. */
    static boolean shows(Activity activity, int first, int second) {
        try {
            assertColour(first, colours(activity).get(0));
            assertColour(second, colours(activity).get(1));
            return true;
        } catch (AssertionError | IndexOutOfBoundsException e) {
            return false;
        }
    }

    /** Lock set up, the two newest photos hidden from the timeline; the timeline. */
    static Activity twoHidden() throws Exception {
        lockSetUp();
        Activity main = AppStart.launch();
        hideTwo(main);
        // One cell left (beach.jpg) and no Hide text on screen mark the hide as finished.
        until(() -> cells(main).size() == 1 && text(main, "Hide") == null);
        return main;
    }

    @Test
    public void aPrivateAlbumTileOpensItsHiddenItems() throws Exception {
        Activity main = twoHidden();
        // A user who sorted both hidden photos into a private album before.
        AlbumCache.getInstance().createAlbum(AlbumCache.getInstance().getImages(true), "Trips");
        PrivacyActivity privacy = openPrivateSpace(main);
        // Taps the tile that holds the title text rather than the text view itself.
        AppStart.tap((View) text(privacy, "Trips").getParent());
        Activity album = next(privacy);
        assertTrue(album instanceof AlbumPrivacyActivity);
        // BLUE then RED: newest first, IMG_2 before IMG_1.
        until(() -> shows(album, BLUE, RED));
        AppStart.capture(album, "PrivacyBrowse-album");
        assertNotNull(text(album, "2 items"));
        assertTrue(shows(album, BLUE, RED));

        // View as: the album's items grouped by day.
        AppStart.tap(album.findViewById(R.id.title_more));
        // The More popup is read through the Robolectric shadow of the application's latest popup
        // window.
        View popup = shadowOf(album.getApplication()).getLatestPopupWindow().getContentView();
        AppStart.tap(AppStart.find(popup, "View as"));
        Dialog viewAs = ShadowDialog.getLatestDialog();
        // optionEnableItem turns on grouping by day, so a header appears for each photo's day.
        AppStart.tap(viewAs.findViewById(R.id.optionEnableItem));
        AppStart.tap(viewAs.findViewById(R.id.confirmButton));
        until(() -> text(album, "December 6, 2025") != null);
        AppStart.capture(album, "PrivacyBrowse-album-days");
        assertNotNull(text(album, "December 7, 2025"));
        assertNotNull(text(album, "December 6, 2025"));
    }

    @Test
    public void inDarkThePrivateSpaceShowsItsTitlesAndAlbumsAndAnAlbumsBarIsOneRow() throws Exception {
        // Dark is set before anything is hidden, so the private space is built under it.
        ThemeTest.restartInDark();
        Activity main = threeHidden();
        // Two of the hidden photos in a private album, one loose.
        AlbumCache.getInstance().createAlbum(AlbumCache.getInstance().getImages(true).subList(0, 2), "Secret trip");
        PrivacyActivity privacy = openPrivateSpace(main);
        until(() -> text(privacy, "Photos") != null);
        AppStart.capture(privacy, "PrivacyBrowse-albums-dark");
        Bitmap frame = Screen.frames(privacy);
        // Each title must be white text, and the pixel at 2,2 inside its bounds must be the dark
        // background, checking what is behind the text and not only the text colour.
        for (String title : new String[] {"Albums", "Photos"}) {
            assertEquals(title, 0xFFFFFFFF, text(privacy, title).getCurrentTextColor());
            assertEquals(title, Theme.DARK_BACKGROUND, Screen.pixel(frame, text(privacy, title), 2, 2));
        }
        TextView name = text(privacy, "Secret trip");
        assertEquals(0xFFFFFFFF, name.getCurrentTextColor());
        // The album name's background is sampled near its right edge at half height, away from the
        // glyphs.
        assertEquals(Theme.DARK_BACKGROUND, Screen.pixel(frame, name, name.getWidth() - 2, name.getHeight() / 2));

        // The album's bar: its name, then More at the end of the same row, as tall as a plain bar.
        AppStart.tap((View) name.getParent());
        Activity album = next(privacy);
        AppStart.capture(album, "PrivacyBrowse-album-bar-dark");
        View bar = album.findViewById(R.id.toolbar);
        View title = album.findViewById(R.id.title_text);
        View more = album.findViewById(R.id.title_more);
        int[] at = new int[2];
        int[] moreAt = new int[2];
        title.getLocationInWindow(at);
        more.getLocationInWindow(moreAt);
        // More starts at or after the title's right edge and their vertical ranges overlap, so
        // both sit on one row. A bar height equal to its minimum height shows that the bar did not
        // grow.
        assertTrue(moreAt[0] >= at[0] + title.getWidth());
        assertTrue(moreAt[1] < at[1] + title.getHeight() && at[1] < moreAt[1] + more.getHeight());
        assertEquals(bar.getMinimumHeight(), bar.getHeight());
        assertEquals("Secret trip", ((TextView) title).getText().toString());
    }

    /** Lock set up, all three photos hidden from the timeline; the timeline. */
    static Activity threeHidden() throws Exception {
        lockSetUp();
        Activity main = AppStart.launch();
        until(() -> cells(main).size() == 3);
        for (ImageItemView cell : cells(main)) {
            // Long-pressing each of the three cells selects them all, and action_save then hides
            // them. An empty grid with no Hide text marks the end.
            longPress(cell);
        }
        AppStart.tap(main.findViewById(R.id.action_save));
        until(() -> cells(main).isEmpty() && text(main, "Hide") == null);
        return main;
    }

    /** All three photos hidden and sorted into the private album "Secret trip"; the private space. */
    static PrivacyActivity threeInAnAlbum() throws Exception {
        Activity main = threeHidden();
        // All hidden entries read back from AlbumCache go into one album.
        AlbumCache.getInstance().createAlbum(AlbumCache.getInstance().getImages(true), "Secret trip");
        return openPrivateSpace(main);
    }

    /** Opens the album "Secret trip" and selects its newest photo (IMG_2.jpg). */
    static Activity selectNewest(PrivacyActivity privacy) throws Exception {
        AppStart.tap((View) text(privacy, "Secret trip").getParent());
        Activity album = next(privacy);
        // Waits for all three cells before the long press, so index 0 is the newest photo, IMG_2.
        until(() -> cells(album).size() == 3);
        longPress(cells(album).get(0));
        return album;
    }

    /** The count on the private space's tile of "Secret trip". */
    static String tileCount(PrivacyActivity privacy) {
        // Finds the tile through the name's parent and reads its albumCount text.
        return ((TextView) ((View) text(privacy, "Secret trip").getParent()).findViewById(R.id.albumCount)).getText().toString();
    }

    @Test
    public void anItemUnhiddenInAPrivateAlbumGoesBackToItsFolder() throws Exception {
        PrivacyActivity privacy = threeInAnAlbum();
        Activity album = selectNewest(privacy);
        AppStart.capture(album, "PrivacyBrowse-album-selected");
        // Unhide returns IMG_2.jpg to DCIM/Camera while IMG_1.jpg stays in the hidden folder; the
        // album screen and the tile both drop to 2.
        AppStart.tap(text(album, "Unhide"));
        until(() -> storage("DCIM/Camera/IMG_2.jpg").exists() && cells(album).size() == 2);
        AppStart.capture(album, "PrivacyBrowse-album-unhidden");
        assertTrue(storage("DCIM/Camera/IMG_2.jpg").exists());
        assertTrue(hidden("image/IMG_1.jpg").exists());
        assertEquals(2, cells(album).size());
        assertNotNull(text(album, "2 items"));
        assertEquals("2", tileCount(privacy));
    }

    @Test
    public void anItemMovedToAnotherPrivateAlbumKeepsItsFileAndGoesHomeOnUnhide() throws Exception {
        Activity main = threeHidden();
        List<ImageEntity> hidden = AlbumCache.getInstance().getImages(true);
        // Hidden entries in the order AlbumCache gives them: the first two go to Secret trip, the
        // third to Vault.
        AlbumCache.getInstance().createAlbum(hidden.subList(0, 2), "Secret trip");
        AlbumCache.getInstance().createAlbum(hidden.subList(2, 3), "Vault");
        PrivacyActivity privacy = openPrivateSpace(main);
        AppStart.tap((View) text(privacy, "Secret trip").getParent());
        Activity trip = next(privacy);
        until(() -> cells(trip).size() == 2);
        longPress(cells(trip).get(0));
        AppStart.tap(text(trip, "Move to album"));
        Dialog picker = ShadowDialog.getLatestDialog();
        AppStart.tap((View) AppStart.find(picker.getWindow().getDecorView(), "Vault").getParent());
        AppStart.tap(picker.findViewById(R.id.dialog_confirm));
        until(() -> cells(trip).size() == 1);
        AppStart.capture(trip, "PrivacyBrowse-moved-to-vault");
        // Vault now has two entries, and no "IMG_2 (1).jpg" copy was made, so the move changes the
        // album without copying the file.
        assertEquals(2, AlbumCache.getInstance().getImages("Vault").size());
        assertTrue(hidden("image/IMG_2.jpg").exists());
        assertFalse(hidden("image/IMG_2 (1).jpg").exists());

        AppStart.tap((View) text(privacy, "Vault").getParent());
        Activity vault = next(privacy);
        until(() -> cells(vault).size() == 2);
        // Index 0 in Vault is the moved IMG_2. Unhide returns it to DCIM/Camera and removes it
        // from the hidden folder.
        longPress(cells(vault).get(0));
        AppStart.tap(text(vault, "Unhide"));
        until(() -> storage("DCIM/Camera/IMG_2.jpg").exists() && cells(vault).size() == 1);
        AppStart.capture(vault, "PrivacyBrowse-vault-unhidden");
        assertTrue(storage("DCIM/Camera/IMG_2.jpg").exists());
        assertFalse(hidden("image/IMG_2.jpg").exists());
    }

    @Test
    public void anItemDeletedInAPrivateAlbumGoesToTheRecycleBin() throws Exception {
        PrivacyActivity privacy = threeInAnAlbum();
        Activity album = selectNewest(privacy);
        AppStart.tap(text(album, "Delete"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppStart.capture(dialog.getWindow().getDecorView(), "PrivacyBrowse-album-delete");
        // The dialog's message says the item goes to the recycle bin, not that it is deleted at
        // once.
        assertEquals("Move this item to the recycle bin?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        AppStart.tap(dialog.findViewById(R.id.dialog_positive));
        until(() -> cells(album).size() == 2);
        AppStart.capture(album, "PrivacyBrowse-album-deleted");
        assertEquals(2, cells(album).size());
        assertNotNull(text(album, "2 items"));
        assertEquals("2", tileCount(privacy));
        // On disk: the file stays in the private folder, and the entry read back is in the bin.
        assertTrue(hidden("image/IMG_2.jpg").exists());
        // Two of the three entries remain in what loadImages(false) reads back, and the trash
        // list's first entry is IMG_2.jpg.
        assertEquals(2, AlbumCache.getInstance().loadImages(false).size());
        assertEquals("IMG_2.jpg", new java.io.File(AlbumCache.getInstance().getTrashList().get(0).getPath()).getName());
    }

    @Test
    public void photosAddedWhilePrivateAlbumsExistGoIntoThePickedOne() throws Exception {
        Activity main = twoHidden();
        AlbumCache.getInstance().createAlbum(AlbumCache.getInstance().getImages(true), "Holiday");
        PrivacyActivity privacy = openPrivateSpace(main);
        AppStart.tap(privacy.findViewById(R.id.add_button));
        Activity add = next(privacy);
        // In the add screen the test opens Albums, then the Trips folder's cover, and selects its
        // last cell, beach.jpg, the only photo still in that folder.
        AppStart.tap(AppStart.waitFor(add, "Albums"));
        AppStart.tap(((View) AppStart.waitFor(add, "Trips").getParent()).findViewById(R.id.albumCover));
        longPress(cells(add).get(cells(add).size() - 1));
        AppStart.tap(add.findViewById(R.id.privacyConfirm));
        // Private albums exist, so the app asks which one the photo goes into.
        Dialog picker = ShadowDialog.getLatestDialog();
        AppStart.capture(picker.getWindow().getDecorView(), "PrivacyBrowse-album-picker");
        AppStart.tap((View) AppStart.find(picker.getWindow().getDecorView(), "Holiday").getParent());
        AppStart.tap(picker.findViewById(R.id.dialog_confirm));
        // The wait ends when beach.jpg is in the hidden folder and Holiday shows; the album then
        // holds the two earlier photos plus beach.jpg, 3 items.
        until(() -> hidden("image/beach.jpg").exists() && text(privacy, "Holiday") != null);
        AppStart.tap((View) text(privacy, "Holiday").getParent());
        Activity album = next(privacy);
        until(() -> text(album, "3 items") != null);
        assertNotNull(text(album, "3 items"));
    }

    @Test
    public void detailsShowAHiddenItem() throws Exception {
        PrivacyActivity privacy = openPrivateSpace(twoHidden());
        // The first cell is the newest hidden photo, IMG_2; preview_info in its viewer opens the
        // details.
        AppStart.tap(cells(privacy).get(0));
        AppStart.tap(privacy.findViewById(R.id.preview_info));
        Activity details = next(privacy);
        AppStart.capture(details, "PrivacyBrowse-details");
        assertTrue(details instanceof DetailPrivacyActivity);
        String path = hidden("image/IMG_2.jpg").getPath();
        // Expected facts: the file name, its length in bytes followed by " B", and the hidden
        // path. Each must be found on screen with a height above zero.
        for (String fact : new String[] {"IMG_2.jpg", new java.io.File(path).length() + " B", path}) {
            View shown = AppStart.find(details, fact);
            assertTrue(fact, shown != null && shown.getHeight() > 0);
        }
    }

    /** Opens Sort by and taps these rows, then OK. */
    static void sort(PrivacyActivity privacy, int... rows) throws Exception {
        // Rows are view ids tapped in the given order, so a type and an order can be set in one
        // pass before sure_btn confirms.
        menu(privacy, "Sort by");
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int row : rows) {
            AppStart.tap(dialog.findViewById(row));
        }
        AppStart.tap(dialog.findViewById(R.id.sure_btn));
    }

    @Test
    public void sortChangesTheOrderOfHiddenItems() throws Exception {
        PrivacyActivity privacy = openPrivateSpace(twoHidden());
        // Date ascending puts RED, the older IMG_1, first. The second call taps only the
        // descending row and must bring BLUE back to the front.
        sort(privacy, R.id.sort_type_date2, R.id.sort_order_asc2);
        until(() -> shows(privacy, RED, BLUE));
        AppStart.capture(privacy, "PrivacyBrowse-oldest-first");
        assertTrue(shows(privacy, RED, BLUE));
        sort(privacy, R.id.sort_order_dec2);
        until(() -> shows(privacy, BLUE, RED));
        assertTrue(shows(privacy, BLUE, RED));
    }

    /** Picks an option of View as and confirms. */
    static void viewAs(PrivacyActivity privacy, int option) throws Exception {
        menu(privacy, "View as");
        Dialog viewAs = ShadowDialog.getLatestDialog();
        AppStart.tap(viewAs.findViewById(option));
        AppStart.tap(viewAs.findViewById(R.id.confirmButton));
        // Both layouts show two cells, so the helper waits until both cells are present again
        // after the dialog closes.
        until(() -> cells(privacy).size() == 2);
    }

    @Test
    public void viewAsSwitchesBetweenTheGridAndTheDays() throws Exception {
        PrivacyActivity privacy = openPrivateSpace(twoHidden());
        viewAs(privacy, R.id.optionEnableItem);
        AppStart.capture(privacy, "PrivacyBrowse-days");
        assertNotNull(text(privacy, "December 7, 2025"));
        assertNotNull(text(privacy, "December 6, 2025"));
        viewAs(privacy, R.id.optionDisableItem);
        AppStart.capture(privacy, "PrivacyBrowse-grid");
        // In grid view the day header is gone while both cells stay.
        assertEquals(null, text(privacy, "December 7, 2025"));
        assertEquals(2, cells(privacy).size());
    }

    /** The private album names shown, in their order on screen. */
    static List<String> albums(Activity activity, String... names) {
        List<String> shown = new ArrayList<>();
        for (String text : Screen.texts(activity.getWindow().getDecorView())) {
            if (List.of(names).contains(text)) {
                shown.add(text);
            }
        }
        return shown;
    }

    @Test
    public void albumOrderChangesTheOrderOfPrivateAlbums() throws Exception {
        Activity main = threeHidden();
        // A user who sorted the hidden photos, newest first, into three private albums before.
        List<ImageEntity> hidden = AlbumCache.getInstance().getImages(true);
        String[] names = {"Beta", "Gamma", "Alpha"};
        for (int i = 0; i < 3; i++) {
            AlbumCache.getInstance().createAlbum(hidden.subList(i, i + 1), names[i]);
        }
        PrivacyActivity privacy = openPrivateSpace(main);
        AppStart.capture(privacy, "PrivacyBrowse-albums");
        // At first Beta, Gamma, Alpha, the order the albums were created in. After sort_time and
        // sort_ascending the test expects Alpha, Beta, Gamma.
        assertEquals(List.of("Beta", "Gamma", "Alpha"), albums(privacy, names));
        menu(privacy, "Album order");
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppStart.tap(dialog.findViewById(R.id.sort_time));
        AppStart.tap(dialog.findViewById(R.id.sort_ascending));
        AppStart.tap(dialog.findViewById(R.id.sort_ok));
        until(() -> albums(privacy, names).equals(List.of("Alpha", "Beta", "Gamma")));
        AppStart.capture(privacy, "PrivacyBrowse-albums-by-name");
        assertEquals(List.of("Alpha", "Beta", "Gamma"), albums(privacy, names));
    }

    /** A hidden entry with these dates and size. */
    static ImageEntity entry(String path, long taken, long modified, long size) {
        ImageEntity entry = new ImageEntity();
        entry.setPath(path);
        entry.setDateTaken(taken);
        entry.setLastModify(modified);
        entry.setSize(size);
        return entry;
    }

    @Test
    public void theGridSortRuleOrdersByTheChosenFieldAndReverses() {
        // Three entries whose taken, modified and size fields each order them differently, traced
        // through the expected results. Mode 3 ascending gives c, a, b, sizes 10, 20, 30. Mode 4
        // ascending gives a, b, c, modified 1, 2, 3. Mode 5 with true gives a, c, b, taken 3, 2,
        // 1, the reverse order.
        ImageEntity a = entry("a", 3, 1, 20);
        ImageEntity b = entry("b", 1, 2, 30);
        ImageEntity c = entry("c", 2, 3, 10);
        List<ImageEntity> list = new ArrayList<>(List.of(a, b, c));
        AlbumStoryHelper.sortImages(list, 3, false);
        assertEquals(List.of(c, a, b), list);
        AlbumStoryHelper.sortImages(list, 4, false);
        assertEquals(List.of(a, b, c), list);
        AlbumStoryHelper.sortImages(list, 5, true);
        assertEquals(List.of(a, c, b), list);
    }

    @Test
    public void aPrivateAlbumOfTheCachesOwnEntriesIsKeptOnDisk() throws Exception {
        AlbumCache cache = AlbumCache.getInstance();
        // One entry under the hidden image folder is added, then an album is made of the cache's
        // own hidden list. createAlbum must return true, and loadImages must read the album name
        // back from disk.
        cache.add(entry(hidden("image/a.jpg").getPath(), 1, 1, 1));
        assertTrue(cache.createAlbum(cache.getImages(true), "Trips"));
        assertEquals(1, cache.loadImages(false).size());
        assertEquals("Trips", cache.loadImages(false).get(0).getPrivacyAlbum());
    }

    @Test
    public void anEntryHiddenAgainIsKeptOnceUnderItsNewPath() throws Exception {
        AlbumCache cache = AlbumCache.getInstance();
        // The same entry object is added twice, with a new path and album set in between. The
        // cache must keep a single record, under the new album.
        ImageEntity entry = entry(hidden("image/b.jpg").getPath(), 1, 1, 1);
        cache.add(entry);
        entry.setPath(hidden("image/b (1).jpg").getPath());
        entry.setPrivacyAlbum("Second stash");
        cache.add(entry);
        assertEquals(1, cache.getImages("Second stash").size());
        assertEquals(1, cache.loadImages(false).size());
    }

    @Test
    public void aHideFileThatCannotBeReadIsNotOverwrittenByTheNextChange() throws Exception {
        File file = new File(GalleryPaths.getHideFileDirectory());
        file.getParentFile().mkdirs();
        // A JSON array cut off in the middle of a key makes the hide file unreadable. After
        // another add the file must still hold exactly that text, so the entries that could not be
        // parsed are not replaced.
        String cut = "[{\"path\":\"" + hidden("image/a.jpg").getPath() + "\"},{\"pa";
        Files.writeString(file.toPath(), cut);
        AlbumCache.getInstance().add(entry(hidden("image/b.jpg").getPath(), 1, 1, 1));
        assertEquals(cut, Files.readString(file.toPath()));
    }

    @Test
    public void moveToPrivateAlbumFromAnAlbumOffersTheOtherAlbumsOnly() throws Exception {
        Activity main = threeHidden();
        List<ImageEntity> hidden = AlbumCache.getInstance().getImages(true);
        AlbumCache.getInstance().createAlbum(hidden.subList(0, 2), "Secret trip");
        AlbumCache.getInstance().createAlbum(hidden.subList(2, 3), "Vault");
        PrivacyActivity privacy = openPrivateSpace(main);
        AppStart.tap((View) text(privacy, "Secret trip").getParent());
        Activity trip = next(privacy);
        until(() -> cells(trip).size() == 2);
        longPress(cells(trip).get(0));
        // With an item selected in Secret trip, the menu's Move to private album opens a list of
        // target albums. Vault must be offered, and Secret trip, the album the item is already in,
        // must not be.
        AppStart.tap(trip.findViewById(R.id.menuButton));
        View menu = shadowOf(trip.getApplication()).getLatestPopupWindow().getContentView();
        AppStart.tap(AppStart.find(menu, "Move to private album"));
        Activity albums = next(trip);
        until(() -> AppStart.find(albums, "Vault") != null);
        AppStart.capture(albums, "PrivacyBrowse-move-targets");
        assertNotNull(AppStart.find(albums, "Vault"));
        assertNull(AppStart.find(albums, "Secret trip"));
    }
}
