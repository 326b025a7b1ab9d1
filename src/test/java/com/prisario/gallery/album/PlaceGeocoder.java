package com.prisario.gallery.album;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's geocoder for the places test: Robolectric's own gives each Geocoder the one list its
 * test set on that instance (none for the app's), so this one names the places the test sets, by
 * their position.
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {
    static final List<Address> PLACES = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            if (Math.abs(place.getLatitude() - latitude) < 0.01 && Math.abs(place.getLongitude() - longitude) < 0.01) {
                found.add(place);
            }
        }
        return found.subList(0, Math.min(maxResults, found.size()));
    }
}
