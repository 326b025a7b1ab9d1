package message;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user that need no answer.
 */
public final class MessageUtils {
    private MessageUtils() {
    }

    public static void show(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
