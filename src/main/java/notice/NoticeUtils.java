package notice;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short notices shown over the current screen.
 */
public final class NoticeUtils {

    private NoticeUtils() {
    }

    public static void show(Activity activity, String message) {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
