/*
 * Starts the app's own UI: the main screen when uri is null, otherwise a view intent for the
 * picture that only this app's activities may answer.
 */
package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prisario.gallery.activity.MainActivity;

/**
 * Opens the gallery's main screen, or the given picture in the app's viewer.
 */
public final class GalleryLauncher {
    private GalleryLauncher() {
    }

    public static void launch(Context context, Uri uri) {
        Intent intent;
        if (uri == null) {
            intent = new Intent(context, MainActivity.class);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // A context that is not an activity has no task to join, so Android requires the new-task
        // flag to start a screen from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
