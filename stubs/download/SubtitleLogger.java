package download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import subtitle.SubtitleListener;

/**
 * Stand-in for the online subtitle download service, which is not reachable here: every download
 * ends, on the main thread, as failed (no file path).
 */
public final class SubtitleLogger {
    private SubtitleLogger() {
    }

    public static void download(Activity activity, SubtitleRequest request, SubtitleInfo info, String directory, SubtitleListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDownloadFinished(request, info, null));
    }
}
