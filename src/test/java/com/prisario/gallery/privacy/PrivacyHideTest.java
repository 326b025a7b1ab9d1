/*
 * Robolectric tests that drive the gallery's screens to move photos into the private space. The
 * three cases are a selection hidden from an album, hidden photos moved into a newly named private
 * album, and a photo picked from the private space's add screen and then unhidden. Each test
 * starts from the fixture of PrivacySpaceTest, with three photos on device storage and a lock
 * already configured, and reaches each screen by tapping and then building the activity that tap
 * started. After each step it waits with until and then checks three things: the visible cells,
 * the files moved between storage and the hidden folder, and the media store's row count.
 */
package com.prisario.gallery.privacy;

import static com.prisario.gallery.privacy.PrivacySpaceTest.cells;
import static com.prisario.gallery.privacy.PrivacySpaceTest.hidden;
import static com.prisario.gallery.privacy.PrivacySpaceTest.longPress;
import static com.prisario.gallery.privacy.PrivacySpaceTest.storage;
import static com.prisario.gallery.privacy.PrivacySpaceTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.view.navigationbar.NavigationLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cache.AlbumCache;

/** Hiding into the private space from an album, into a private album, and from inside the space. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyHideTest {
    /** The private space's phone (three photos in two folders), its lock already set up. */
    @Before
    public void setUp() throws Exception {
        // The other class's setUp is called on a fresh instance, so the three photos are rewritten
        // before each test here. lockSetUp then stores the PIN, question and e-mail, so a hide
        // does not first route through the lock-setup screens.
        new PrivacySpaceTest().setUp();
        PrivacySpaceTest.lockSetUp();
    }

    /** The photos the device's media store lists. */
    static int images(Activity activity) {
        // Queries the external images table with no projection or filter, so the count is every
        // image row the media store holds. A null cursor would throw on getCount, and
        // try-with-resources closes the cursor when done.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void aSelectionHiddenFromAnAlbumLeavesIt() throws Exception {
        // Tab index 1 of the navigation layout leads to the album list, where the Camera tile is
        // found. Index 0, tapped later, leads back to the timeline of all photos.
        Activity main = AppStart.launch();
        AppStart.tap(((NavigationLayout) main.findViewById(R.id.navigationLayout)).getChildAt(1));
        AppStart.tap(AppStart.waitFor(main, "Camera"));
        Activity camera = AppStart.follow(main);
        // The Camera folder holds IMG_1 and IMG_2 from setUp, so the album's grid settles at two
        // cells.
        until(() -> cells(camera).size() == 2);
        // The first long press starts selection and the second adds the other photo. Both must be
        // selected for the album to end up empty.
        longPress(cells(camera).get(0));
        longPress(cells(camera).get(1));
        AppStart.capture(camera, "PrivacyHide-album-selected");
        // With the lock already set up, the action button hides the selection at once.
        AppStart.tap(camera.findViewById(R.id.actionButton));
        // "No photos" is the album's empty text, so waiting for it waits for the hide to finish.
        until(() -> AppStart.find(camera, "No photos") != null);
        AppStart.capture(camera, "PrivacyHide-album-hidden");
        // The originals must be gone from DCIM/Camera and present under the hidden folder's image
        // subfolder with their names kept.
        assertFalse(storage("DCIM/Camera/IMG_1.jpg").exists() || storage("DCIM/Camera/IMG_2.jpg").exists());
        assertTrue(hidden("image/IMG_1.jpg").exists() && hidden("image/IMG_2.jpg").exists());
        // Of the three photos, only beach.jpg is still listed: 3 minus 2 hidden gives 1.
        assertEquals("the media store keeps only the photo left", 1, images(main));

        // Once the album is closed, the album list must no longer offer Camera, because its folder
        // holds no visible photo.
        camera.finish();
        AppStart.settle();
        AppStart.capture(main, "PrivacyHide-albums-after");
        assertNull("no Camera album", AppStart.find(main, "Camera"));
        AppStart.tap(((NavigationLayout) main.findViewById(R.id.navigationLayout)).getChildAt(0));
        // The timeline on tab 0 is left with beach.jpg alone.
        until(() -> cells(main).size() == 1);
        assertEquals(1, cells(main).size());
    }

    @Test
    public void hiddenPhotosGoIntoANewPrivateAlbum() throws Exception {
        Activity main = AppStart.launch();
        // hideTwo hides the timeline's first two photos. Waiting for one cell confirms the hide
        // before the space is opened.
        PrivacySpaceTest.hideTwo(main);
        until(() -> cells(main).size() == 1);
        // openPrivateSpace also goes through a wrong PIN and the all-files permission grant, and
        // returns the unlocked space with both hidden photos shown as cells.
        PrivacyActivity privacy = PrivacySpaceTest.openPrivateSpace(main);
        longPress(cells(privacy).get(0));
        longPress(cells(privacy).get(1));
        AppStart.tap(privacy.findViewById(R.id.bottom_more));
        // bottom_more opens a popup window, so the item is searched for by text in the latest
        // popup's content view.
        View menu = shadowOf(privacy.getApplication()).getLatestPopupWindow().getContentView();
        AppStart.tap(AppStart.find(menu, "Move to album"));
        Activity albums = PrivacySpaceTest.next(privacy);
        AppStart.capture(albums, "PrivacyHide-move");
        AppStart.tap(AppStart.find(albums, "New album"));
        Dialog name = ShadowDialog.getLatestDialog();
        EditText input = name.findViewById(R.id.dialog_input);
        // A name of a single space is refused with the empty-name toast, and the dialog stays open
        // for another try.
        input.setText(" ");
        AppStart.tap(name.findViewById(R.id.dialog_ok));
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        input.setText("Beach");
        AppStart.tap(name.findViewById(R.id.dialog_ok));
        // An accepted name closes the album chooser.
        assertTrue(albums.isFinishing());
        // Robolectric does not deliver activity results by itself. The chooser's result code is
        // therefore handed back to the space, against the intent the space started for a result,
        // so the space reloads.
        shadowOf(privacy).receiveResult(shadowOf(privacy).getNextStartedActivityForResult().intent, shadowOf(albums).getResultCode(), null);
        AppStart.settle();
        until(() -> AppStart.find(privacy, "Beach") != null);
        AppStart.capture(privacy, "PrivacyHide-moved");
        assertNotNull("the private album is shown", AppStart.find(privacy, "Beach"));
        // The photos leave the space's loose grid for the album. No cells remain, the Beach tile
        // shows, and the album cache lists two images under Beach.
        assertEquals(0, cells(privacy).size());
        assertEquals(2, AlbumCache.getInstance().getImages("Beach").size());
        // Moving photos between private albums leaves the files in the hidden folder instead of
        // writing them back to storage.
        assertTrue("the files stay hidden", hidden("image/IMG_1.jpg").exists() && hidden("image/IMG_2.jpg").exists());
    }

    @Test
    public void photosAddedFromThePrivateSpaceAreHiddenAndComeBack() throws Exception {
        Activity main = AppStart.launch();
        PrivacySpaceTest.hideTwo(main);
        until(() -> cells(main).size() == 1);
        PrivacyActivity privacy = PrivacySpaceTest.openPrivateSpace(main);
        // The security-question tip's Close hides the tip and itself.
        AppStart.tap(AppStart.waitFor(privacy, "Close"));
        // Both the tip's title and its Close button must be gone.
        assertNull(AppStart.find(privacy, "Security question"));
        assertNull(AppStart.find(privacy, "Close"));
        // add_button starts the screen for picking device photos to bring into the space.
        AppStart.tap(privacy.findViewById(R.id.add_button));
        Activity add = PrivacySpaceTest.next(privacy);
        AppStart.tap(AppStart.waitFor(add, "Albums"));
        // The pages slide as the screen is drawn.
        AppStart.capture(add, "PrivacyHide-add-albums");
        // Trips is the folder of beach.jpg from setUp. The cover view inside the label's parent is
        // tapped to open that folder.
        View trips = AppStart.waitFor(add, "Trips");
        AppStart.tap(((View) trips.getParent()).findViewById(R.id.albumCover));
        // The last visible cell is taken as beach.jpg, as the file checks below require.
        longPress(cells(add).get(cells(add).size() - 1));
        AppStart.capture(add, "PrivacyHide-add-chosen");
        AppStart.tap(add.findViewById(R.id.privacyConfirm));
        // Three cells: the two hidden earlier plus the added photo.
        until(() -> cells(privacy).size() == 3);
        AppStart.capture(privacy, "PrivacyHide-added");
        assertTrue(add.isFinishing());
        assertEquals(3, cells(privacy).size());
        assertFalse(storage("Pictures/Trips/beach.jpg").exists());
        assertTrue(hidden("image/beach.jpg").exists());
        // With all three photos hidden, the media store lists none: 3 minus 3 gives 0.
        assertEquals("the media store lists none", 0, images(privacy));

        // Unhidden, the photo goes back into its folder.
        longPress(cells(privacy).get(2));
        // The third cell is the added photo. The confirm action followed by the dialog's positive
        // button unhides it.
        AppStart.tap(privacy.findViewById(R.id.bottom_confirm_action));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
        until(() -> cells(privacy).size() == 2);
        assertTrue(storage("Pictures/Trips/beach.jpg").exists());
        assertFalse(hidden("image/beach.jpg").exists());
        // Restoring beach.jpg brings the media store back to one image.
        assertEquals(1, images(privacy));
    }
}
