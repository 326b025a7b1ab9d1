package message;

import android.app.Activity;
import android.widget.Toast;

import progress.ProgressHelper;

/**
 * Shows the progress message of a running task; ProgressHelper.hide() removes it when the task
 * ends.
 */
public final class MessageHelper {

    private MessageHelper() {
    }

    public static void show(Activity activity, String message) {
        ProgressHelper.show(Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG));
    }
}
