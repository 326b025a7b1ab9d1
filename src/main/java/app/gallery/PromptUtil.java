package app.gallery;

import android.content.Context;
import android.widget.Toast;

/**
 * Short prompts shown to the user as a toast. The three names are used by different screens for
 * the same thing.
 */
public final class PromptUtil {

    private PromptUtil() {
    }

    public static void show(Context context, int stringId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_SHORT).show();
    }

    public static void showPrompt(Context context, int stringId) {
        show(context, stringId);
    }

    public static void showToast(Context context, int stringId) {
        show(context, stringId);
    }
}
