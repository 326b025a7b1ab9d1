package progress;

import android.widget.Toast;

/**
 * The one "in progress" notice on screen (such as "downloading subtitle"), kept until the work
 * ends and hide() takes it away.
 */
public final class ProgressHelper {
    private static Toast current;

    private ProgressHelper() {
    }

    public static void show(Toast notice) {
        hide();
        current = notice;
        notice.show();
    }

    public static void hide() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
