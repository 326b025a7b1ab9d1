package ads;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Partial media access (API 34 and up): tells whether only the user's selection of photos and
 * videos is readable, and asks for full access after an explanation. Types are a mask: 1 images,
 * 2 videos, 3 both.
 */
public final class AdHelper {
    private static final String VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";

    private AdHelper() {
    }

    /** Shows an explanation, then runs onClosed; used before a full-access request. */
    public interface InterstitialLauncher {
        void showInterstitial(Activity activity, Runnable onClosed);
    }

    /** A confirmation shown before an action; closeAction runs on confirm. */
    public interface Callback {
        void show(Activity activity, Runnable closeAction);
    }

    /** The full media permissions for a type mask. */
    static String[] fullPermissions(int type) {
        List<String> permissions = new ArrayList<>();
        if ((type & 1) != 0) {
            permissions.add("android.permission.READ_MEDIA_IMAGES");
        }
        if ((type & 2) != 0) {
            permissions.add("android.permission.READ_MEDIA_VIDEO");
        }
        return permissions.toArray(new String[0]);
    }

    private static boolean granted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when only the partial (user-selected) grant is held for the type. */
    public static boolean isRequired(Activity activity, int type) {
        if (Build.VERSION.SDK_INT < 34 || Environment.isExternalStorageManager()
                || !granted(activity, VISUAL_USER_SELECTED)) {
            return false;
        }
        for (String permission : fullPermissions(type)) {
            if (!granted(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAdReady(Activity activity, int type) {
        return isRequired(activity, type);
    }

    /** True when every file of the type can be read (full access). */
    public static boolean check(Activity activity, int type) {
        return !isRequired(activity, type);
    }

    /** Explains, then asks for full access to the type under requestCode. */
    public static void request(Activity activity, int requestCode, int type, InterstitialLauncher launcher) {
        launcher.showInterstitial(activity, () ->
                ActivityCompat.requestPermissions(activity, fullPermissions(type), requestCode));
    }

    public static void showAd(Activity activity, int requestCode, int type, InterstitialLauncher launcher) {
        request(activity, requestCode, type, launcher);
    }

    /** The gap between grid cells of the photo pickers, dp converted to pixels. */
    public static int getGridSpacing(Activity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
