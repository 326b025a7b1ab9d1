/*
 * Trims a video to the range from startMs to endMs with a Media3 Transformer and blocks until the
 * export ends or is cancelled. cutVideo posts startTransform to the main looper, where the
 * Transformer is built, started, and later queried or cancelled. The calling thread polls a
 * CountDownLatch every 100 ms and requests progress each round. The result is true only when the
 * export reported completion and the output file exists with non-zero length.
 */
package app.video.cut;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.transformer.Composition;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.ExportException;
import androidx.media3.transformer.ExportResult;
import androidx.media3.transformer.Transformer;

import callback.ProgressConsumer;

import androidx.media3.transformer.ProgressHolder;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import util.AppLog;
import util.CancelToken;

import com.lb.library.AppHelper;

import androidx.media3.common.MediaItem;

public abstract class VideoCutter {

    private static final String TAG = "VideoTransformerCutter";

    /**
     * Posts the cancel to the main thread, where the Transformer lives, and waits until that
     * runnable has run. It also counts down done, so any waiter on done is released even when no
     * Transformer was ever set.
     */
    private static void releaseAndWait(Handler mainHandler,
                                       AtomicReference<Transformer> transformerRef,
                                       CountDownLatch done) {
        CountDownLatch released = new CountDownLatch(1);
        mainHandler.post(() -> {
            try {
                Transformer t = transformerRef.get();
                if (t != null) t.cancel();
            } catch (Exception e) {
                AppLog.d(TAG, e);
            } finally {
                done.countDown();
                released.countDown();
            }
        });

        try {
            // If interrupted, the interrupt flag is restored and the method returns without
            // waiting further.
            released.await();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Must be called off the main thread, because the Transformer work is posted to the main
     * looper and this thread blocks on done while that work runs.
     */
    public static boolean cutVideo(
            String srcPath,
            String dstPath,
            long startMs,
            long endMs,
            CancelToken cancelToken,
            ProgressConsumer listener
    ) {
        Context ctx = AppHelper.getInstance().getApplication();
        // Without an application context nothing is started.
        if (ctx == null) return false;

        Handler main = new Handler(Looper.getMainLooper());
        // Released by completion, error, cancellation or a build failure. Extra countDown calls on
        // a zero count do nothing, so several paths may signal it.
        CountDownLatch done = new CountDownLatch(1);

        AtomicBoolean success = new AtomicBoolean(false);
        AtomicReference<Transformer> transformerRef = new AtomicReference<>();

        MediaItem item = new MediaItem.Builder()
                .setUri(toUri(srcPath))
                .setClippingConfiguration(new MediaItem.ClippingConfiguration.Builder()
                        .setStartPositionMs(startMs)   // 裁剪入点
                        .setEndPositionMs(endMs)     // 裁剪出点
                        .build())
                .build();

        EditedMediaItem edited = new EditedMediaItem.Builder(item)
                .build();

        main.post(() -> startTransform(ctx, edited, dstPath, cancelToken, transformerRef, success, done));

        try {
            // await returns true once done is released. Each timeout checks for cancellation and
            // asks for progress.
            while (!done.await(100, TimeUnit.MILLISECONDS)) {
                if (cancelToken.isCancelled()) break;
                reportProgress(main, transformerRef, cancelToken, listener);
            }

            // Checked again after the loop because the loop also ends on cancellation. The
            // Transformer is cancelled before false is returned.
            if (cancelToken.isCancelled()) {
                releaseAndWait(main, transformerRef, done);
                return false;
            }

        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
            releaseAndWait(main, transformerRef, done);
            return false;
        }

        File out = new File(dstPath);
        // success alone is not enough: a missing or empty file also counts as failure.
        return success.get() && out.exists() && out.length() > 0;
    }

    private static void reportProgress(
            Handler main,
            AtomicReference<Transformer> transformerRef,
            CancelToken cancelToken,
            ProgressConsumer listener
    ) {
        if (listener == null) return;

        // Runs on the main thread because the Transformer is read there. Results arrive
        // asynchronously, at most one per poll.
        main.post(() -> {
            Transformer t = transformerRef.get();
            if (t == null || cancelToken.isCancelled()) return;
            ProgressHolder info = new ProgressHolder();
            int state = t.getProgress(info);
            if (state == Transformer.PROGRESS_STATE_AVAILABLE) {
                // ProgressHolder.progress is a percent, so 37 becomes 0.37. The value is clamped
                // to 0..1 before it reaches the listener.
                float progress = info.progress / 100f;
                listener.accept(Math.max(0f, Math.min(1f, progress)));
            }
        });
    }

    /**
     * Runs on the main thread. Cancellation is checked before building and again after the
     * reference is stored, so a cancel that arrives in between still stops the export.
     */
    private static void startTransform(
            Context ctx,
            EditedMediaItem edited,
            String dstPath,
            CancelToken cancelToken,
            AtomicReference<Transformer> transformerRef,
            AtomicBoolean success,
            CountDownLatch done
    ) {
        if (cancelToken.isCancelled()) {
            done.countDown();
            return;
        }
        try {
            Transformer transformer = new Transformer.Builder(ctx)
                    // The kept range is marked in the MP4's edit list: the samples are copied,
                    // not decoded and encoded again.
                    .experimentalSetMp4EditListTrimEnabled(true)
                    .addListener(new Transformer.Listener() {
                        @Override
                        public void onCompleted(Composition composition, ExportResult exportResult) {
                            // onCompleted and onError both release done, which wakes the polling
                            // thread in cutVideo.
                            success.set(true);
                            done.countDown();
                        }

                        @Override
                        public void onError(
                                Composition composition,
                                ExportResult exportResult,
                                ExportException exportException
                        ) {
                            AppLog.d(TAG, exportException);
                            success.set(false);
                            done.countDown();
                        }
                    })
                    .build();

            // Stored before start so releaseAndWait and reportProgress can reach it.
            transformerRef.set(transformer);

            if (cancelToken.isCancelled()) {
                transformer.cancel();
                done.countDown();
                return;
            }

            transformer.start(edited, dstPath);

        } catch (Exception e) {
            // A failure to build or start counts as a failed export and releases the waiter.
            AppLog.d(TAG, e);
            success.set(false);
            done.countDown();
        }
    }

    private static Uri toUri(String path) {
        Uri uri = Uri.parse(path);
        if (uri.getScheme() != null) return uri;
        return Uri.fromFile(new File(path));
    }
}
