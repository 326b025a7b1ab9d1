/*
 * Robolectric tests that drive the Memories tab and the screens it opens with simulated taps,
 * drags and swipes, then check titles, counts and rendered pixel colours. setUp seeds eight photos
 * of one day ten minutes apart plus two older ones, which gives one memory card per day, and it
 * makes every media track last two seconds so the slideshow and its music can end in virtual time.
 * The helpers build on one another: memoriesTab launches the app on the third tab, openFirstMemory
 * opens the first card's preview, and openManager goes from the preview's menu into the manager
 * and past its guide. colourOf and near compare colours with a tolerance, and poolIdle waits on
 * the app's shared background pool whenever a test must see reloaded data.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.AppStart.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.module.story.entity.Story;
import com.prisario.gallery.view.navigationbar.NavigationLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.resources.ResourceIds2;
import app.resources.StringIds;
import app.resources.Strings;

import executor.ThreadPool;

/** The Memories tab and a memory's screens, reached from the launcher by a user's taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoriesTest {
    /**
     * Capture time of the first of the eight same-day photos, in epoch milliseconds; each later
     * photo is 600 000 ms, ten minutes, after the one before it.
     */
    static final long DAY = 1_765_000_000_000L;
    /**
     * One distinct ARGB colour per same-day photo in capture order, so the colour on screen tells
     * which photo is shown; index 7 is the newest photo.
     */
    static final int[] DAY_COLOURS = {0xFFFF0000, 0xFF0000FF, 0xFFFFFF00, 0xFFFF00FF, 0xFF00FFFF, 0xFF000080, 0xFF800000, 0xFF008080};

    /** Eight photos of one day ten minutes apart, one of a day a month before, one of two months before. */
    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        // The device's decoder: each track plays for two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        for (int i = 0; i < DAY_COLOURS.length; i++) {
            // i runs 0 to 7, giving IMG_0 to IMG_7 at DAY, DAY plus ten minutes, and so on up to
            // DAY plus seventy minutes, each in its own colour.
            TestDevice.photo("DCIM/Camera/IMG_" + i + ".jpg", DAY_COLOURS[i], DAY + i * 600_000L);
        }
        // A green photo in the same folder, taken earlier; it is alone on its day, so the tab test
        // expects it as that card's cover.
        TestDevice.photo("DCIM/Camera/IMG_N.jpg", 0xFF00FF00, 1_763_000_000_000L);
        TestDevice.photo("Pictures/Trips/beach.jpg", 0xFF808080, 1_760_000_000_000L);
    }

    /**
     * Launches from the launcher and taps the navigation bar's child at index 2, the third tab,
     * leaving Memories on screen.
     */
    static MainActivity memoriesTab() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        NavigationLayout tabs = main.findViewById(R.id.navigationLayout);
        AppStart.tap(tabs.getChildAt(2));
        return main;
    }

    /** The colour at the centre of what the view shows. */
    public static int colourOf(View view) {
        // The view is drawn off screen into a bitmap of its own size, so it must already be laid
        // out: createBitmap rejects a zero width or height. The centre pixel keeps clear of the
        // view's edges.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    static boolean near(int expected, int actual) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha. Each byte
        // must differ by less than 24: expected 0xFF0000FF against 0xFF0000E8 gives 0xFF minus
        // 0xE8 = 23, which is near; against 0xFF0000E7 it gives 24, which is not.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) >= 24) {
                return false;
            }
        }
        return true;
    }

    public static void assertColour(int expected, int actual) {
        // The actual colour in hex is the failure message.
        assertTrue(Integer.toHexString(actual), near(expected, actual));
    }

    static String title(View card) {
        // Reads a card's title text from the tab's grid.
        return ((TextView) card.findViewById(R.id.storyTitle)).getText().toString();
    }

    static MemoryPreviewActivity openFirstMemory(MainActivity main) throws Exception {
        RecyclerView grid = main.findViewById(R.id.storyGridRecycler);
        // Child 1 is the first memory card; the tab test finds memory titles from child 1 onward.
        AppStart.tap(grid.getChildAt(1));
        // The cast requires that the tap started the memory preview.
        return (MemoryPreviewActivity) AppStart.follow(main);
    }

    static boolean playing(MemoryPreviewActivity preview) {
        ImageView play = preview.findViewById(R.id.playButton);
        // The play button's icon tells the music state: it was created from the playing drawable
        // only while music plays.
        return shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.musicPlayingIcon;
    }

    /** A finger's tap on a grid cell's check mark (its top end corner). */
    static void tapCheck(View cell) throws Exception {
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // Six pixels in from the cell's top end corner, in window coordinates, which is where the
        // check mark is drawn.
        float x = at[0] + cell.getWidth() - 6;
        float y = at[1] + 6;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Both events go to the root view so the window's normal touch dispatch finds the target.
        // The 50 ms between down and up keeps it a tap, and settle then lets the resulting toast
        // or count change run.
        cell.getRootView().dispatchTouchEvent(down);
        AppStart.idle(50);
        cell.getRootView().dispatchTouchEvent(up);
        AppStart.settle();
    }

    /** Taps the row of the open popup menu that shows the text. */
    static void tapMenuItem(String text) throws Exception {
        // The latest popup the app created; it must still be showing when the row is tapped.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View row = find(popup.getContentView(), text);
        assertNotNull(text, row);
        // find returns the text view, and its parent is the clickable row.
        AppStart.tap((View) row.getParent());
    }

    @Test
    public void theTabShowsAMemoryPerDayWithItsNewestPhotoAsCover() throws Exception {
        MainActivity main = memoriesTab();
        AppStart.capture(main, "MemoriesTab");
        RecyclerView grid = main.findViewById(R.id.storyGridRecycler);
        // Measures the grid with unbounded height and lays it out at that full size, so every card
        // becomes a child and not only those that fit on screen; getChildAt below relies on this.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, grid.getWidth(), grid.getMeasuredHeight());
        // Four items: one non-card item at index 0 plus one card for each of the three days seeded
        // in setUp.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("Day of Dec 6", title(grid.getChildAt(1)));
        assertEquals("Day of Nov 13", title(grid.getChildAt(2)));
        assertEquals("Day of Oct 9", title(grid.getChildAt(3)));
        // The first card's cover is the newest same-day photo, index 7, taken seventy minutes
        // after DAY; the second card's only photo, the green one, is its cover.
        assertColour(DAY_COLOURS[7], colourOf(grid.getChildAt(1).findViewById(R.id.storyCover)));
        assertColour(0xFF00FF00, colourOf(grid.getChildAt(2).findViewById(R.id.storyCover)));
    }

    @Test
    public void aTappedMemoryPlaysItsPhotosInTurnWithMusicThatPausesAndResumes() throws Exception {
        MemoryPreviewActivity preview = openFirstMemory(memoriesTab());
        MyViewPager pager = preview.findViewById(R.id.viewPager);
        // All eight same-day photos are pages. After opening, the pager stands at item 1, and the
        // window shows that photo's colour.
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertColour(DAY_COLOURS[1], colourOf(preview.getWindow().getDecorView()));
        assertTrue(playing(preview));
        AppStart.capture(preview, "MemoryPreview");

        // Tapping the pager shows the controls so the play button can be reached; the first tap on
        // it pauses and the second resumes.
        AppStart.tap(pager);
        AppStart.tap(preview.findViewById(R.id.playButton));
        assertTrue(!playing(preview));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.previewLayout).getVisibility());
        AppStart.capture(preview, "MemoryPreviewPaused");
        AppStart.tap(preview.findViewById(R.id.playButton));
        assertTrue(playing(preview));

        // Twelve seconds of virtual time, with each track set to two seconds in setUp, run the
        // slideshow to its end: the pager is hidden and the music has stopped.
        AppStart.idle(12000);
        assertEquals(View.GONE, pager.getVisibility());
        assertTrue(!playing(preview));
        AppStart.capture(preview, "MemoryPreviewEnd");
        // The slideshow's title goes with its pictures, and comes back with them on Replay.
        assertEquals(View.GONE, preview.findViewById(R.id.editCoverLayout).getVisibility());
        // Replay shows the pager again, and the title layout returns with it.
        AppStart.tap(preview.findViewById(R.id.replayPanel));
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.editCoverLayout).getVisibility());
    }

    static void openMenuItem(MemoryPreviewActivity preview, int item) throws Exception {
        // The more button is in the controls layout, so the pager is tapped only when that layout
        // is hidden.
        if (preview.findViewById(R.id.previewLayout).getVisibility() != View.VISIBLE) {
            AppStart.tap(preview.findViewById(R.id.viewPager));
        }
        AppStart.tap(preview.findViewById(R.id.moreButton));
        tapMenuItem(preview.getString(item));
    }

    /** The manager of the memory, past its guide. */
    static MemoryManagerActivity openManager(MemoryPreviewActivity preview) throws Exception {
        // manageMemory is a string id; openMenuItem looks up its text and taps the menu row that
        // shows it.
        openMenuItem(preview, ResourceIds2.manageMemory);
        MemoryManagerActivity manager = (MemoryManagerActivity) AppStart.follow(preview);
        AppStart.capture(manager, "MemoryManagerGuide");
        assertNotNull(find(manager, manager.getString(R.string.memory_manager_guide_text)));
        // Tapping the guide dismisses it, after which its text view must be gone.
        AppStart.tap(manager.findViewById(R.id.memory_manager_guide));
        assertEquals(View.GONE, manager.findViewById(R.id.memory_manager_guide_text).getVisibility());
        return manager;
    }

    @Test
    public void theManagerTakesUncheckedPhotosOutOfTheMemoryButKeepsItsCover() throws Exception {
        MemoryPreviewActivity preview = openFirstMemory(memoriesTab());
        MemoryManagerActivity manager = openManager(preview);
        TextView count = manager.findViewById(R.id.memory_manager_count);
        // The count reads selected over total, and all eight photos start selected.
        assertEquals("8/8", count.getText().toString());
        RecyclerView grid = manager.findViewById(R.id.recyclerView);
        // Cell 0 is unticked, so the count drops to 7. Cell 7 holds the cover photo and refuses to
        // be unticked, so the count stays at 7 and a toast explains why.
        tapCheck(grid.getChildAt(0));
        tapCheck(grid.getChildAt(7));
        assertEquals("7/8", count.getText().toString());
        // The unticked photo shows plain, a ticked one dimmed under its mark.
        assertColour(DAY_COLOURS[0], colourOf(grid.getChildAt(0)));
        // Ticked cells are drawn dimmed: blue 0xFF0000FF reads as about 0xFF0000B2 at the cell's
        // centre.
        assertColour(0xFF0000B2, colourOf(grid.getChildAt(1)));
        assertEquals(manager.getString(Strings.string_cannot_select_cover), ShadowToast.getTextOfLatestToast());
        AppStart.capture(manager, "MemoryManager");
        // Delete takes the unticked photo out and closes the manager, and the preview still open
        // behind it drops to seven pages.
        AppStart.tap(manager.findViewById(R.id.memory_manager_delete));
        assertTrue(manager.isFinishing());
        MyViewPager pager = preview.findViewById(R.id.viewPager);
        assertEquals(7, pager.getAdapter().getCount());
    }

    @Test
    public void aPhotoDraggedOnePlaceOnMovesWithItsCell() throws Exception {
        MemoryManagerActivity manager = openManager(openFirstMemory(memoriesTab()));
        RecyclerView grid = manager.findViewById(R.id.recyclerView);
        View first = grid.getChildAt(0);
        int[] at = new int[2];
        first.getLocationInWindow(at);
        float x = at[0] + first.getWidth() / 2f;
        float y = at[1] + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = grid.getRootView();
        // A long press: the finger stays down for 800 ms of virtual time before moving, so the
        // list starts a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        AppStart.idle(800);
        // Past the next cell's far edge, where the list takes it as the drop place.
        for (int i = 1; i <= 13; i++) {
            // Thirteen moves, 16 ms apart, each a tenth of a cell width further right, ending 1.3
            // widths to the right of the first cell's centre.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 800 + 16 * i, MotionEvent.ACTION_MOVE, x + first.getWidth() * i / 10f, y, 0));
            AppStart.idle(16);
        }
        // The release is at the last move's position; the 1000 ms idle lets the list finish moving
        // the cells.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, x + first.getWidth() * 1.3f, y, 0));
        AppStart.idle(1000);
        // Both stay ticked, so dimmed: the blue photo now comes first, the red one second.
        assertColour(0xFF0000B2, colourOf(grid.findViewHolderForAdapterPosition(0).itemView));
        assertColour(0xFFB20000, colourOf(grid.findViewHolderForAdapterPosition(1).itemView));
    }

    @Test
    public void photosOfAnAlbumAreAddedToTheMemory() throws Exception {
        MainActivity main = memoriesTab();
        MemoryPreviewActivity preview = openFirstMemory(main);
        MemoryManagerActivity manager = openManager(preview);
        RecyclerView grid = manager.findViewById(R.id.recyclerView);
        // Child 8 comes after the eight photo cells and holds the add button.
        AppStart.tap(grid.getChildAt(8).findViewById(R.id.add_image_view));
        MemoryAddActivity add = (MemoryAddActivity) AppStart.follow(manager);
        // waitFor returns the view once that text appears, here the add screen's Albums tab.
        AppStart.tap(AppStart.waitFor(add, "Albums"));
        AppStart.capture(add, "MemoryAddAlbums");
        // The album's name and its cover share a parent; tapping the cover opens the Trips album's
        // photos.
        AppStart.tap(((View) AppStart.waitFor(add, "Trips").getParent()).findViewById(R.id.albumCover));
        // The album's photo list sits on the second page (index 1) of the add screen's pager.
        RecyclerView photos = ((MyViewPager) add.findViewById(R.id.memoryViewPager)).getChildAt(1).findViewById(R.id.recycler_view);
        tapCheck(photos.getChildAt(0));
        AppStart.capture(add, "MemoryAdd");
        // The add screen's title is the formatted count string for one selected photo.
        assertEquals(add.getString(StringIds.selectedCount, 1), ((TextView) add.findViewById(R.id.memoryTitle)).getText().toString());
        AppStart.tap(add.findViewById(R.id.memoryConfirm));
        assertTrue(add.isFinishing());
        // Confirming adds the beach photo, so the manager's count and the preview's page count
        // both become nine.
        assertEquals("9/9", ((TextView) manager.findViewById(R.id.memory_manager_count)).getText().toString());
        assertEquals(9, ((MyViewPager) preview.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The photo of another day joins the memory's card; its own day's memory is left empty.
        manager.finish();
        // With both screens finished the tab reloads on the background pool, and poolIdle waits
        // for that before the cards are counted.
        preview.finish();
        poolIdle();
        AppStart.capture(main, "MemoriesTabAdded");
        RecyclerView cards = main.findViewById(R.id.storyGridRecycler);
        // Four items have become three, because the beach photo's day no longer has a card.
        assertEquals(3, cards.getAdapter().getItemCount());
        swipeUp(cards);
        AppStart.tap(cardOf(main, "Day of Dec 6"));
        preview = (MemoryPreviewActivity) AppStart.follow(main);
        assertEquals(9, ((MyViewPager) preview.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    /** Waits until the shared pool has no task left, and lets what they posted reach the screen. */
    static void poolIdle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.getExecutor();
        // Polls at most 600 times at 100 ms each, about a minute of real time, while any task is
        // running or queued, and advances the main looper by the same amount each round.
        for (int i = 0; i < 600 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(100);
            AppStart.idle(100);
        }
        // A last idle lets whatever the final task posted reach the views.
        AppStart.idle(100);
    }

    /** A finger's swipe up the top of the list, which folds away what is above it. */
    static void swipeUp(View list) throws Exception {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        // Starts 150 px below the list's top edge; ten moves of 20 px carry the finger 200 px up,
        // and the up event lands there.
        float y = at[1] + 150;
        long now = SystemClock.uptimeMillis();
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            AppStart.idle(16);
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        }
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y - 200, 0));
        AppStart.idle(500);
    }

    /** The card of the Memories tab whose title is this, null if none. */
    static View cardOf(MainActivity main, String title) {
        View text = find(main.findViewById(R.id.storyGridRecycler), title);
        // The title's grandparent is the card view; the result is null when no card in the grid
        // shows that title.
        return text == null ? null : (View) text.getParent().getParent();
    }

    @Test
    public void aChosenCoverShowsOnTheMemorysCard() throws Exception {
        MainActivity main = memoriesTab();
        MemoryPreviewActivity preview = openFirstMemory(main);
        openMenuItem(preview, ResourceIds2.setCover);
        // As on a phone, the cover screen gets a parcelled copy of the preview's memory.
        Intent intent = shadowOf(preview).getNextStartedActivity();
        // Writing the memory and reading it back from position 0 creates a new Story from the
        // bytes; the parcel is then recycled.
        Parcel parcel = Parcel.obtain();
        ((Story) intent.getParcelableExtra("group_entity")).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent.putExtra("group_entity", Story.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        SetStoryCoverActivity cover = Robolectric.buildActivity(SetStoryCoverActivity.class, intent).setup().get();
        AppStart.settle();
        AppStart.capture(cover, "SetStoryCover");
        RecyclerView grid = cover.findViewById(R.id.recycler_view);
        // The tab's loads run side by side, and one begun before the choice could land after it:
        // let those finish first.
        poolIdle();
        // Tapping the first cell's check picks photo 0, the red one, as the cover and closes the
        // screen.
        tapCheck(grid.getChildAt(0));
        assertTrue(cover.isFinishing());
        // The cover screen was built by the test and not started through the preview, so its
        // result is handed to the preview directly.
        shadowOf(preview).receiveResult(cover.getIntent(), shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
        preview.finish();
        // The tab reloads its cards in the background; a loaded machine takes longer.
        for (int i = 0; i < 10 && (cardOf(main, "Day of Dec 6") == null
                || !near(DAY_COLOURS[0], colourOf(cardOf(main, "Day of Dec 6").findViewById(R.id.storyCover)))); i++) {
            // Each settle runs pending work; the loop stops after ten rounds or as soon as the
            // card shows the new cover colour.
            AppStart.settle();
        }
        AppStart.capture(main, "MemoriesTabNewCover");
        assertColour(DAY_COLOURS[0], colourOf(cardOf(main, "Day of Dec 6").findViewById(R.id.storyCover)));
        // The cover is kept: the app started again shows it.
        poolIdle();
        // The pool is drained first so the choice is stored before the app is started anew; the
        // card must then read the cover from what was stored.
        TestDevice.freshProcess(RuntimeEnvironment.getApplication());
        main = memoriesTab();
        assertColour(DAY_COLOURS[0], colourOf(cardOf(main, "Day of Dec 6").findViewById(R.id.storyCover)));
    }

    @Test
    public void renameRefusesAnEmptyNameThenRenamesTheCard() throws Exception {
        MainActivity main = memoriesTab();
        MemoryPreviewActivity preview = openFirstMemory(main);
        openMenuItem(preview, ResourceIds2.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.dialog_input);
        // A name of spaces only counts as empty: a toast appears and the dialog stays open.
        name.setText("  ");
        AppStart.tap(dialog.findViewById(R.id.dialog_ok));
        assertEquals(preview.getString(ResourceIds2.nameEmpty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        name.setText("Beach day");
        AppStart.tap(dialog.findViewById(R.id.dialog_ok));
        assertTrue(!dialog.isShowing());
        // The preview's title changes at once, while the tab's card changes only after its
        // background reload, which is polled below.
        assertEquals("Beach day", ((TextView) preview.findViewById(R.id.editTitle)).getText().toString());
        AppStart.capture(preview, "MemoryRenamed");
        preview.finish();
        for (int i = 0; i < 10 && cardOf(main, "Beach day") == null; i++) {
            AppStart.settle();
        }
        AppStart.capture(main, "MemoriesTabRenamed");
        assertNotNull(cardOf(main, "Beach day"));
    }

    @Test
    public void deleteTakesTheMemoryOffTheTab() throws Exception {
        MainActivity main = memoriesTab();
        MemoryPreviewActivity preview = openFirstMemory(main);
        openMenuItem(preview, ResourceIds2.delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming deletes the memory and closes the preview; the tab drops to three items, and
        // the next older day's card comes first.
        AppStart.tap(dialog.findViewById(R.id.dialog_confirm));
        assertTrue(preview.isFinishing());
        AppStart.capture(main, "MemoriesTabDeleted");
        RecyclerView grid = main.findViewById(R.id.storyGridRecycler);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Day of Nov 13", title(grid.getChildAt(1)));
    }
}
