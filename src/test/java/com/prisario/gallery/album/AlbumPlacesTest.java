/*
 * Stores geocoder answers for two towns, writes GPS positions into the EXIF of three existing
 * photos, turns the Places tile on, and follows the tile to the list of towns and then into one
 * town. The PlaceGeocoder shadow named in Config answers the app's reverse lookups from the
 * addresses that place adds, matching a position within 0.01 degrees on both coordinates.
 */
package com.prisario.gallery.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Address;

import androidx.exifinterface.media.ExifInterface;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.MainActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.gallery.AppPreferences;

/** Places from the start: photos whose EXIF holds a GPS position, grouped by the town the geocoder names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp", shadows = PlaceGeocoder.class)
public class AlbumPlacesTest {

    @Before
    public void setUp() throws Exception {
        AlbumUser.device();
    }

    /**
     * Registers an address for a town at a position, and the shadow geocoder returns it for any
     * lookup within 0.01 degrees of both coordinates.
     */
    private static void place(String town, String country, double latitude, double longitude) {
        Address place = new Address(Locale.US);
        place.setLocality(town);
        place.setCountryName(country);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        PlaceGeocoder.PLACES.add(place);
    }

    /**
     * Saving the EXIF rewrites the file and with it the file's modification time, so the old time
     * is read first and put back, leaving the photo with the time the device gave it.
     */
    private static void located(String path, double latitude, double longitude) throws Exception {
        File file = AlbumUser.file(path);
        long time = file.lastModified();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setLatLong(latitude, longitude);
        exif.saveAttributes();
        file.setLastModified(time);
    }

    @Test
    public void photosWithAPositionAreGroupedByPlace() throws Exception {
        place("Lisbon", "Portugal", 38.72, -9.14);
        place("Porto", "Portugal", 41.15, -8.61);
        // Two Camera photos are placed at Lisbon's position and one Trips photo at Porto's, each
        // at the exact position of its address.
        located("DCIM/Camera/IMG_1.jpg", 38.72, -9.14);
        located("DCIM/Camera/IMG_2.jpg", 38.72, -9.14);
        located("Pictures/Trips/beach.jpg", 41.15, -8.61);
        // Nothing in the app turns the Places tile on (its setting's setter has no caller): stored as before.
        AppPreferences.getInstance().setShowLocationAlbum(true);
        MainActivity main = AlbumUser.albumsTab();
        // The tile may show only after background work, so up to 15 settle rounds are allowed. If
        // it never shows, the tap below fails.
        for (int i = 0; i < 15 && AppStart.find(main, "Places") == null; i++) {
            AppStart.settle();
        }
        AppStart.capture(main, "PlacesTile");
        AlbumUser.tap(main, "Places");
        Activity places = AppStart.follow(main);
        AppStart.capture(places, "AddressAlbumActivity");
        assertTrue(places instanceof AddressAlbumActivity);
        List<String> shown = AlbumUser.texts(places);
        // Each town's name is followed by its photo count: 2 for Lisbon and 1 for Porto.
        assertEquals(shown.toString(), "2", shown.get(shown.indexOf("Lisbon") + 1));
        assertEquals(shown.toString(), "1", shown.get(shown.indexOf("Porto") + 1));

        AlbumUser.tap(places, "Porto");
        Activity porto = AppStart.follow(places);
        AppStart.capture(porto, "PlacesPorto");
        // Porto's screen counts its single photo in the singular form.
        assertTrue(AlbumUser.texts(porto).toString(), AlbumUser.texts(porto).contains("1 photo"));
    }
}
