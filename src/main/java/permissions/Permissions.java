/*
 * Static accessors for fixed Android runtime permission names, the platform's manifest constants
 * written out as literals.
 */
package permissions;

/**
 * The runtime permission names the start screen asks for.
 */
public class Permissions {

    /**
     * Partial media access, where the user picks which photos and videos the app may see.
     */
    public static String visualUserSelected() {
        return "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";
    }

    public static String readMediaImages() {
        return "android.permission.READ_MEDIA_IMAGES";
    }

    public static String readMediaVideo() {
        return "android.permission.READ_MEDIA_VIDEO";
    }

    public static String mediaLocation() {
        return "android.permission.ACCESS_MEDIA_LOCATION";
    }

    public static String readExternalStorage() {
        return "android.permission.READ_EXTERNAL_STORAGE";
    }

    public static String writeExternalStorage() {
        return "android.permission.WRITE_EXTERNAL_STORAGE";
    }
}
