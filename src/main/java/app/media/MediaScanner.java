package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.lb.library.AppHelper;

/**
 * Tells the system media index about a file the app wrote (a cut video, an exported slideshow),
 * so it shows up in the device's media.
 */
public final class MediaScanner {
    private static final MediaScanner INSTANCE = new MediaScanner();

    private MediaScanner() {
    }

    public static MediaScanner getInstance() {
        return INSTANCE;
    }

    public static void scan(String path) {
        INSTANCE.scanFile(path);
    }

    public void scanFile(String path) {
        Context context = AppHelper.getInstance().getApplication();
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
