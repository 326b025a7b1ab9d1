/*
 * Drives the Albums tab of the launched app as a user would, with taps, typed text, drags and an
 * accessibility scroll, then reads back the visible texts, adapter counts and view offsets. Each
 * test starts from the device that setUp builds through AlbumUser, so the sizes the assertions use
 * come from there: Camera with 3 photos, Trips with 2, and Movies with 2 videos. Helpers open the
 * popup menu, the search screen and the sort dialog, and hand back the screen they lead to. Each
 * test checks one job: hiding albums, search, sorting, scrolling, the header, or refresh.
 */
package com.prisario.gallery.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.prisario.gallery.view.search.SearchView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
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

import app.resources.ResourceIds;
import gallery.adapter.BaseImageAdapter;

/** Albums tab jobs from the start: exclude albums, search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class AlbumListsTest {

    @Before
    public void setUp() throws Exception {
        // Rebuilds storage before each test with five photos in Camera and Trips and two videos in
        // Movies, so every count below starts from the same seven files.
        AlbumUser.device();
    }

    /**
     * Taps the view with id zc, picks the popup entry whose shown text equals item, and returns
     * the activity that this tap started.
     */
    private static Activity menu(MainActivity main, String item) throws Exception {
        AppStart.tap(main.findViewById(ResourceIds.zc));
        // The popup is read from Robolectric's application shadow, which keeps the most recently
        // shown PopupWindow, so this lookup must come after the tap that showed it.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppStart.tap(AppStart.find(popup.getContentView(), item));
        return AppStart.follow(main);
    }

    private static int timelineCount(MainActivity main) {
        RecyclerView timeline = main.findViewById(R.id.image_gallery_recycler_view);
        // The count comes from the timeline adapter's countImages, not from the views laid out on
        // screen.
        return ((BaseImageAdapter) timeline.getAdapter()).countImages();
    }

    /**
     * Climbs from the album's text view until its parent is the RecyclerView, so the tap reaches
     * that row's own hide check box however deep the text sits.
     */
    private static void toggleHidden(Activity exclude, String album) throws Exception {
        View row = AppStart.find(exclude, album);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        AppStart.tap(row.findViewById(R.id.item_hide_check));
        // Back and then an explicit pause through the instrumentation run the screen's exit steps
        // by hand, and settle lets the queued work finish before the caller checks the main
        // screen.
        exclude.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(exclude);
        AppStart.settle();
    }

    @Test
    public void anExcludedAlbumLeavesTheTimelineAndTheAlbumsUntilIncludedAgain() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        Activity exclude = menu(main, "Hide albums");
        assertTrue(exclude instanceof ExcludeAlbumActivity);
        // Trips holds two photos, so its row on the hide screen must read 2 photos. The shown
        // texts serve as the failure message.
        assertTrue(AlbumUser.texts(exclude).toString(), AlbumUser.texts(exclude).contains("2 photos"));
        toggleHidden(exclude, "Trips");
        AppStart.capture(exclude, "ExcludeAlbumActivity");
        // Hiding Trips removes its tile and its two photos, so the timeline's seven items (five
        // photos, two videos) drop to 5.
        assertNull(AppStart.find(main, "Trips"));
        assertEquals(5, timelineCount(main));

        // Toggling the same check a second time undoes the first toggle: Trips is listed again and
        // the count returns to 7.
        exclude = menu(main, "Hide albums");
        toggleHidden(exclude, "Trips");
        assertNotNull(AppStart.find(main, "Trips"));
        assertEquals(7, timelineCount(main));
    }

    /** From the Albums tab: the search screen, the word typed (its first letter, then the rest) and searched. */
    public static SearchActivity search(MainActivity main, String word) throws Exception {
        // Opens search from the main screen. The field typed into is the SearchView's child at
        // index 1, cast to EditText.
        AppStart.tap(main.findViewById(ResourceIds.Cc));
        SearchActivity search = (SearchActivity) AppStart.follow(main);
        EditText input = (EditText) ((SearchView) search.findViewById(R.id.searchView)).getChildAt(1);
        // Setting the first letter, settling, then appending the rest gives the field two separate
        // text changes, each allowed to finish before the search key is sent.
        input.setText(word.substring(0, 1));
        AppStart.settle();
        input.append(word.substring(1));
        AppStart.settle();
        // The editor action submits the query as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        return search;
    }

    @Test
    public void searchFindsByATypedWordAndKeepsTheHistoryUntilCleared() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        SearchActivity search = search(main, "tri");
        AppStart.capture(search, "SearchActivity");
        List<String> shown = AlbumUser.texts(search);
        // The entry right after the Photos heading is its count. Only Trips' two photos match
        // 'tri', so it must read 2 items.
        assertEquals(shown.toString(), "2 items", shown.get(shown.indexOf("Photos") + 1));
        // The matching folder shows its name and its count under the Folders heading.
        List<String> folders = shown.subList(shown.indexOf("Folders"), shown.size());
        assertTrue(shown.toString(), folders.contains("Trips") && folders.contains("2"));

        // The history is checked across openings. After finishing and reopening the search screen,
        // the earlier query 'tri' must still be listed.
        search.finish();
        AppStart.tap(main.findViewById(ResourceIds.Cc));
        search = (SearchActivity) AppStart.follow(main);
        assertNotNull("the history is kept", AppStart.find(search, "tri"));
        AppStart.tap(search.findViewById(R.id.clearHistoryButton));
        // Clearing asks for confirmation, and the apply button of the latest dialog confirms it.
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_apply));
        assertNull(AppStart.find(search, "tri"));
        search.finish();
        // A third opening must show no Search history heading at all once the history is empty.
        AppStart.tap(main.findViewById(ResourceIds.Cc));
        search = (SearchActivity) AppStart.follow(main);
        assertFalse(AlbumUser.texts(search).contains("Search history"));
    }

    @Test
    public void aFoundGifBesidePhotosIsOfferedWithPhotosAndNotAsVideos() throws Exception {
        // The decoded bytes become the whole content of wave.gif in the Trips folder, with its
        // time set before the app starts, so the scan finds it beside the two Trips photos.
        File gif = AlbumUser.file("Pictures/Trips/wave.gif");
        Files.write(gif.toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="));
        gif.setLastModified(1_700_000_000_000L);
        SearchActivity search = search(AlbumUser.albumsTab(), "tri");
        // Only the texts inside the view with id Wf are read, so the Photos, GIF and Videos labels
        // are judged within that part of the screen alone.
        List<String> offered = AlbumUser.texts(search.findViewById(ResourceIds.Wf));
        assertTrue(offered.toString(), offered.contains("Photos") && offered.contains("GIF") && !offered.contains("Videos"));
    }

    @Test
    public void searchListsAMatchingFolderUnderAlbumsAndAGroupUnderGroups() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        // A long press selects the Trips tile. Then the tap on the view with id s0 and the Create
        // group popup entry lead to the naming dialog, which gets Trip days.
        AlbumUser.longPress(AppStart.waitFor(main, "Trips"));
        AppStart.tap(main.findViewById(ResourceIds.s0));
        AppStart.tap(AppStart.find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Create group"));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_input)).setText("Trip days");
        AppStart.tap(name.findViewById(R.id.dialog_ok));
        // 'trip' occurs in both the folder name and the new group's name, so the results must
        // place each one under its own heading.
        SearchActivity search = search(main, "trip");
        AppStart.capture(search, "SearchSections");
        List<String> shown = AlbumUser.texts(search);
        // The folder under Albums with its count, the group alone under Groups.
        List<String> albums = shown.subList(shown.indexOf("Albums"), shown.indexOf("Groups"));
        assertEquals(shown.toString(), "2", albums.get(albums.indexOf("Trips") + 1));
        assertFalse(shown.toString(), albums.contains("Trip days"));
        List<String> groups = shown.subList(shown.indexOf("Groups"), shown.size());
        assertTrue(shown.toString(), groups.contains("Trip days") && !groups.contains("Trips"));
    }

    /** The album tiles named Trips... that the search results show. */
    private static long tripTiles(RecyclerView grid) {
        // Prefix matching counts the Trips tile and each numbered Trips 2 to Trips 4 tile alike.
        return AlbumUser.texts(grid).stream().filter(text -> text.startsWith("Trips")).count();
    }

    /**
     * Climbs from the Albums heading text to the grid's direct child that holds it, then taps that
     * header's more button.
     */
    private static void showMore(RecyclerView grid) throws Exception {
        View header = AppStart.find(grid, "Albums");
        while (header.getParent() != grid) {
            header = (View) header.getParent();
        }
        AppStart.tap(header.findViewById(R.id.headerMore));
    }

    @Test
    public void showMoreShowsAllFoundAlbumsAlsoAfterANewSearch() throws Exception {
        // Adds folders Trips 2, Trips 3 and Trips 4 with one photo each, so four folders match
        // 'trip'.
        for (int i = 2; i <= 4; i++) {
            TestDevice.photo("Pictures/Trips " + i + "/day.jpg", 0xFF808080, 1_760_200_000_000L + i);
        }
        MainActivity main = AlbumUser.albumsTab();
        SearchActivity search = search(main, "trip");
        RecyclerView grid = search.findViewById(ResourceIds.Yf);
        // Found albums are first capped at 3 of the 4 matches. Showing more lifts the cap to all
        // 4.
        assertEquals(3, tripTiles(grid));
        showMore(grid);
        assertEquals(4, tripTiles(grid));

        EditText input = (EditText) ((SearchView) search.findViewById(R.id.searchView)).getChildAt(1);
        // Retyping the word without the search key must start a fresh search from the text changes
        // alone, and the fresh search shows the capped 3 again until more is asked for.
        input.setText("t");
        AppStart.settle();
        input.append("rip");
        AppStart.settle();
        assertEquals("a new search starts capped", 3, tripTiles(grid));
        showMore(grid);
        assertEquals(4, tripTiles(grid));
    }

    /** The sort dialog's row and direction with these labels, then OK. */
    private static Dialog sort(MainActivity main, String... rows) throws Exception {
        // Opens Sort by from the popup and taps the row of each given label in order. The row is
        // the parent of the label's text view.
        AppStart.tap(main.findViewById(ResourceIds.zc));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppStart.tap(AppStart.find(popup.getContentView(), "Sort by"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no labels the loop taps nothing, so the dialog is only reopened for its state to be
        // read.
        for (String row : rows) {
            AppStart.tap((View) AppStart.find(dialog.getWindow().getDecorView(), row).getParent());
        }
        return dialog;
    }

    @Test
    public void aSortRowOrdersTheAlbumsAsItsLabelSaysAndShowsAsChosen() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        // Camera holds 3 items against 2 each for Trips and Movies, so by item count descending it
        // must come first.
        Dialog dialog = sort(main, "Number of items", "Descending");
        AppStart.capture(dialog.getWindow().getDecorView(), "AlbumSortDialog");
        // getGlobalVisibleRect is true only if some part of the OK button lies within the window.
        assertTrue("OK shows", dialog.findViewById(R.id.sort_ok).getGlobalVisibleRect(new android.graphics.Rect()));
        AppStart.tap(dialog.findViewById(R.id.sort_ok));
        assertEquals("Camera", AlbumUser.albums(main).get(0));

        dialog = sort(main, "Name", "Ascending");
        AppStart.tap(dialog.findViewById(R.id.sort_ok));
        // Name ascending lists the four non-special albums alphabetically.
        assertEquals(Arrays.asList("Camera", "Movies", "Trips", "Videos"), AlbumUser.albums(main));
        dialog = sort(main);
        assertTrue(dialog.findViewById(R.id.sort_time_icon).isSelected());
        assertTrue(dialog.findViewById(R.id.sort_ascending_icon).isSelected());
        assertFalse(dialog.findViewById(R.id.sort_date_added_icon).isSelected());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theLastRowScrollsFullyIntoViewAboveTheTabs() throws Exception {
        // The 320 by 470 dp qualifiers on this method give a short window, so the albums list has
        // room to scroll.
        MainActivity main = AlbumUser.albumsTab();
        RecyclerView list = main.findViewById(ResourceIds.Yf);
        AppStart.waitFor(main, "Trips");
        // A screen reader's scroll forward, which moves the list alone.
        list.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        AppStart.settle();
        AppStart.capture(main, "AlbumsTabScrolled");
        // findViewByPosition gives null for a position that is not laid out, so the last row must
        // be on screen after the scroll or the next call throws.
        View lastRow = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        int[] row = new int[2];
        lastRow.getLocationInWindow(row);
        int[] tabs = new int[2];
        main.findViewById(R.id.navigationLayout).getLocationInWindow(tabs);
        // The row's bottom, its window top plus its height, may not pass the tab bar's top, and
        // the message prints both numbers.
        assertTrue(row[1] + lastRow.getHeight() + " > " + tabs[1], row[1] + lastRow.getHeight() <= tabs[1]);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theHeaderComesBackAboveTheTilesAfterADragBackOrALongPress() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        RecyclerView list = main.findViewById(ResourceIds.Yf);
        AppStart.waitFor(main, "Trips");
        // Two 300-pixel drags up carry the list to its end, which canScrollVertically(1) being
        // false confirms. One drag down then moves back part way.
        AlbumUser.drag(list, -300);
        AlbumUser.drag(list, -300);
        assertFalse("at the end", list.canScrollVertically(1));
        AlbumUser.drag(list, 300);
        // A long press on Camera puts the header in select mode. The header must then sit
        // untranslated, with the tiles shifted down by its height.
        AlbumUser.longPress(AppStart.waitFor(main, "Camera"));
        AppStart.capture(main, "AlbumsTabBackAtTopSelecting");
        assertTilesBelowTheHeader(list);
        main.onBackPressed();
        AppStart.settle();

        // A drag up slides the header away; a long press brings it back as the select bar, and
        // the tiles stay below it, also after Back.
        AlbumUser.drag(list, -300);
        // A translation of minus the header's height means the header moved up by exactly its own
        // height, and the 0f delta demands an exact float match.
        assertEquals("the header slid away", -header(list).getHeight(), header(list).getTranslationY(), 0f);
        AlbumUser.longPress(AppStart.waitFor(main, "Camera"));
        AppStart.capture(main, "AlbumsTabDraggedUpSelecting");
        assertTilesBelowTheHeader(list);
        main.onBackPressed();
        AppStart.settle();
        AppStart.capture(main, "AlbumsTabDraggedUpBack");
        // Finding the Albums text after Back checks that the title shows again.
        assertNotNull(AppStart.find(main, "Albums"));
        assertTilesBelowTheHeader(list);
    }

    /** The Albums tab's header: its title bar, or the select bar in select mode. */
    private static View header(RecyclerView list) {
        // Goes three levels up from the list and takes that container's first child, so it depends
        // on the list being nested exactly three deep under the header's parent.
        return ((ViewGroup) list.getParent().getParent().getParent()).getChildAt(0);
    }

    /** The header is in its place, and the tiles below it. */
    private static void assertTilesBelowTheHeader(RecyclerView list) {
        // The list's grandparent is the part that slides. Its translation must equal the header's
        // height while the header itself stays at 0.
        View content = (View) list.getParent().getParent();
        assertEquals(0f, header(list).getTranslationY(), 0f);
        assertEquals(header(list).getHeight(), content.getTranslationY(), 0f);
    }

    @Test
    public void aPullToRefreshThatFindsNothingNewStopsItsSpinner() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        RecyclerView list = main.findViewById(ResourceIds.Yf);
        AppStart.waitFor(main, "Trips");
        AutoRefreshLayout refresh = main.findViewById(ResourceIds.zl);
        // fingerDrag lifts the finger without settling, so the refresh it started can be seen
        // running before it completes.
        AlbumUser.fingerDrag(list, 300);
        assertTrue("the pull started a refresh", refresh.isRefreshing());
        // The lambda gives null while still refreshing, so a non-null result from waitFor means
        // the spinner has stopped.
        assertNotNull("the spinner stops", AppStart.waitFor(() -> refresh.isRefreshing() ? null : refresh));
        AppStart.settle();
        AppStart.capture(main, "AlbumsTabRefreshed");
        // Nothing new turned up, and the Trips tile is still listed after the refresh.
        assertNotNull(AppStart.find(main, "Trips"));
    }
}
