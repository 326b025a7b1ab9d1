package subtitle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

/**
 * Stand-in for the online subtitle search service, which is not reachable here: every search ends,
 * on the main thread, with no results.
 */
public final class SubtitleDownloader {
    private SubtitleDownloader() {
    }

    public static void download(Activity activity, SubtitleRequest request, SubtitleListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSearchFinished(request, new ArrayList()));
    }
}
