package app.video.cut;

import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import util.CancelToken;

/**
 * Cuts one video (VideoCutter, media3) on a worker thread and reports progress and the result on
 * the UI thread. One cut runs at a time in the app.
 */
public class VideoCutTask {
    private static volatile boolean running;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CancelToken cancelToken = new CancelToken();

    public static boolean isRunning() {
        return running;
    }

    /**
     * Writes video's start..end (milliseconds) to outputPath. The callback gets onProgress
     * (0..1) and then onCutFinished with outputPath, or null when the cut failed or was cancelled
     * (a partial output file is deleted).
     */
    public void start(ImageEntity video, String outputPath, long startMs, long endMs, CutCallback callback) {
        running = true;
        new Thread(() -> {
            boolean success = false;
            try {
                success = VideoCutter.cutVideo(video.getPath(), outputPath, startMs, endMs, cancelToken,
                        progress -> handler.post(() -> {
                            if (!cancelToken.isCancelled()) {
                                callback.onProgress(progress);
                            }
                        }));
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                running = false;
            }
            if (!success) {
                new File(outputPath).delete();
            }
            final boolean result = success;
            handler.post(() -> {
                if (!cancelToken.isCancelled()) {
                    callback.onCutFinished(result ? outputPath : null);
                }
            });
        }, "video-cut").start();
    }

    public void cancel() {
        cancelToken.cancel();
    }
}
