package app.address;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.lb.library.AppHelper;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;
import java.util.Locale;

import app.events.DataChangeEvent;
import app.events.FlagHolder;
import app.events.MainThreadBus;
import gallery.db.MediaDatabase;

/**
 * Looks up the place of photos that carry GPS coordinates but no address yet, using the device's
 * geocoder, and stores it with the image. Places that the geocoder cannot name are marked
 * "unknow_address" so they are not asked again. When at least one new address was stored, a
 * FlagHolder(true) is posted so the memories can be rebuilt with location stories, and a
 * DataChangeEvent so the album lists count the places.
 */
public final class AddressResolver {
    private static final String UNKNOWN_ADDRESS = "unknow_address";
    private static final AddressResolver INSTANCE = new AddressResolver();

    private boolean running;

    private AddressResolver() {
    }

    public static AddressResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on the caller's (background) thread; a second call while one is running returns at
     * once.
     */
    public void resolveAll() {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        try {
            if (!Geocoder.isPresent()) {
                return;
            }
            Geocoder geocoder = new Geocoder(AppHelper.getInstance().getContext(), Locale.getDefault());
            boolean resolved = false;
            List images = MediaDatabase.getInstance().getAllImages();
            for (Object item : images) {
                ImageEntity image = (ImageEntity) item;
                if (!TextUtils.isEmpty(image.getAddress()) || !hasLocation(image)) {
                    continue;
                }
                Address address;
                try {
                    address = lookUp(geocoder, image.getLatitude(), image.getLongitude());
                } catch (Exception e) {
                    // No service or no network now: asked again on the next run.
                    continue;
                }
                if (address == null) {
                    image.setAddress(UNKNOWN_ADDRESS);
                } else {
                    image.setAddress(placeName(address));
                    image.setCountry(address.getCountryName());
                    image.setLocality(address.getLocality());
                    image.setFullAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : placeName(address));
                    resolved = true;
                }
                MediaDatabase.getInstance().updateImage(image);
            }
            if (resolved) {
                MainThreadBus.getInstance().post(FlagHolder.of(true));
                MainThreadBus.getInstance().post(new DataChangeEvent());
            }
        } finally {
            synchronized (this) {
                running = false;
            }
        }
    }

    private static boolean hasLocation(ImageEntity image) {
        double latitude = image.getLatitude();
        double longitude = image.getLongitude();
        return !Double.isNaN(latitude) && !Double.isNaN(longitude) && (latitude != 0 || longitude != 0);
    }

    private static Address lookUp(Geocoder geocoder, double latitude, double longitude) throws Exception {
        List<Address> found = geocoder.getFromLocation(latitude, longitude, 1);
        return found == null || found.isEmpty() ? null : found.get(0);
    }

    /**
     * The most specific name of the place: town, then district, then region, then country.
     */
    private static String placeName(Address address) {
        if (!TextUtils.isEmpty(address.getLocality())) {
            return address.getLocality();
        }
        if (!TextUtils.isEmpty(address.getSubAdminArea())) {
            return address.getSubAdminArea();
        }
        if (!TextUtils.isEmpty(address.getAdminArea())) {
            return address.getAdminArea();
        }
        return TextUtils.isEmpty(address.getCountryName()) ? UNKNOWN_ADDRESS : address.getCountryName();
    }
}
