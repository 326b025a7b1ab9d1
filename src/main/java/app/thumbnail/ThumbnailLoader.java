/*
 * Builds video thumbnail strips and single frames off the main thread and reports them to one
 * listener on the main thread. The public load methods queue tasks on a single-thread
 * PriorityExecutor, and all of them share one VideoFrameExtractor. Both strip tasks run at
 * priority 9, so each new strip request cancels every cancellable task already queued. A strip
 * task reads the video's width, height, duration and rotation, turns them into a ThumbnailPlan of
 * slices that fill the strip width, and decodes one frame per slice. Each notify method re-posts
 * itself to the main looper when called from another thread, and delivers only if a listener is
 * set and release() has not been called.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.resources.ResourceIds;
import app.video.cut.VideoFrameExtractor;

import com.prisario.gallery.entity.ImageEntity;

import util.AppLog;

public class ThumbnailLoader {

    private final PriorityExecutor executor;
    private final Handler mainHandler;
    private final VideoFrameExtractor decoder;
    /**
     * Volatile because release() writes it on the caller's thread, tasks read it on the worker
     * thread, and notifications read it on the main thread.
     */
    private volatile boolean released;
    /**
     * Read only inside the notify methods on the main thread, so replacing it affects every result
     * delivered afterwards, including results already posted.
     */
    private LoadListener listener;

    public ThumbnailLoader() {
        executor = new PriorityExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        decoder = new VideoFrameExtractor();
    }

    private void notifyLoaded(final int priority, final ImageEntity entity) {
        // The method hops to the main thread and runs again there, so the listener and released
        // checks happen at delivery time. A result posted before release() is dropped if it
        // arrives after release().
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (listener != null && !released) {
                listener.onLoaded(priority, entity);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyLoaded(priority, entity);
                }
            });
        }
    }

    private void notifyBitmap(final int priority, final ImageEntity entity, final int index, final Bitmap bitmap) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (listener != null && !released) {
                listener.onBitmapLoaded(priority, entity, index, bitmap);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyBitmap(priority, entity, index, bitmap);
                }
            });
        }
    }

    private void notifyTiles(final int priority, final ImageEntity entity, final float sliceScale, final int offset,
                             final int sliceCount, final int[] sliceWidths, final int sliceWidth, final int tileHeight) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (listener != null && !released) {
                listener.onTilesLoaded(priority, entity, sliceScale, offset, sliceCount, sliceWidths, sliceWidth, tileHeight);
            }
        } else {
            mainHandler.post(() -> {
                notifyTiles(priority, entity, sliceScale, offset, sliceCount, sliceWidths, sliceWidth, tileHeight);
            });
        }
    }

    private void notifyPartial(final int priority, final ImageEntity entity, final Bitmap partialBitmap,
                               final float sliceScale, final int offset, final int partsCount) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (listener != null && !released) {
                listener.onPartialLoaded(priority, entity, partialBitmap, sliceScale, offset, partsCount);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPartial(priority, entity, partialBitmap, sliceScale, offset, partsCount);
                }
            });
        }
    }

    private void notifyFrame(final int priority, final ImageEntity entity, final Bitmap bitmap) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (listener != null && !released) {
                listener.onFrameLoaded(priority, entity, bitmap);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyFrame(priority, entity, bitmap);
                }
            });
        }
    }

    public void loadForView(final View view, final ImageEntity entity) {
        // A view that is not yet laid out has width 0. Such a call posts one retry, and the retry
        // marks the view with the ready tag. Once the tag is set, any later zero-width call does
        // nothing.
        if (view.getWidth() == 0) {
            if (!"ready".equals(view.getTag(ResourceIds.readyTag))) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setTag(ResourceIds.readyTag, "ready");
                        loadForView(view, entity);
                    }
                });
            }
        } else if (!released) {
            // Uses the view's measured size. The priority-9 VideoFrameTask cancels any earlier
            // cancellable task that is queued, and flags the one that is running.
            executor.execute(new VideoFrameTask(entity, view.getWidth(), view.getHeight()));
        }
    }

    /**
     * The frame strip of the video for a view of vw x vh.
     */
    public void load(final ImageEntity entity, final int vw, final int vh) {
        loadTiled(entity, vw, vh);
    }

    public void loadTiled(final ImageEntity entity, final int vw, final int vh) {
        // A zero size or a released loader queues nothing, so no callback fires for this request.
        if (vw == 0 || vh == 0 || released) {
            return;
        }
        executor.execute(new TileLoadTask(entity, vw, vh));
    }

    public void loadFrame(int priority, final ImageEntity entity, final int size) {
        if (released) {
            return;
        }
        // The caller's priority also decides what this request cancels. For example, priority 1
        // cancels queued tasks numbered 1 or lower, but not the priority-9 strip tasks.
        executor.execute(new CacheLoadTask(priority, entity, size));
    }

    public void release() {
        // The flag is set before the cleanup is queued, so tasks that start later return without
        // decoding. ClearCacheTask runs on the worker thread after whatever remains ahead of it,
        // so the extractor is not released in the middle of a decode.
        released = true;
        executor.execute(new ClearCacheTask(1));
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public static void drawCenterCrop(Canvas canvas, Paint paint, Bitmap bitmap, Rect target) {
        int dw = target.width();
        int dh = target.height();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // An empty target or an empty bitmap draws nothing.
        if (dw <= 0 || dh <= 0 || bw <= 0 || bh <= 0) {
            return;
        }
        Rect src = new Rect();
        // Compares aspect ratios by cross-multiplying. For a 1920x1080 frame into a 100x100
        // target, 192000 > 108000, so newW = 1080, left = 420, and the source rect is (420, 0,
        // 1500, 1080).
        if (bw * dh > dw * bh) {
            // 源更宽，裁左右
            int newW = (int) ((float) (dw * bh) / dh);
            int left = (bw - newW) / 2;
            src.set(left, 0, left + newW, bh);
        } else {
            // 源更高，裁上下
            int newH = (int) ((float) (bw * dh) / dw);
            int top = (bh - newH) / 2;
            src.set(0, top, bw, top + newH);
        }
        canvas.drawBitmap(bitmap, src, target, paint);
    }

    public interface LoadListener {

        void onLoaded(int priority, ImageEntity entity);

        void onBitmapLoaded(int priority, ImageEntity entity, int index, Bitmap bitmap);

        void onTilesLoaded(int priority, ImageEntity entity, float sliceScale, int offset, int partsCount,
                           int[] sliceWidths, int sliceWidth, int tileHeight);

        void onPartialLoaded(int priority, ImageEntity entity, Bitmap partialBitmap, float sliceScale, int offset, int partsCount);

        void onFrameLoaded(int priority, ImageEntity entity, Bitmap bitmap);
    }

    /**
     * Immutable slice layout for one strip. When valid, the sliceWidths add up to exactly width,
     * and offset is always 0.
     */
    static final class ThumbnailPlan {
        final int width;
        final int height;
        final int span;
        final int offset;
        final int sliceCount;
        final int sliceWidth;
        final float sliceScale;
        final int[] sliceWidths;
        final int[] drawWidths;
        final int[] sliceOffsets;
        final boolean valid;

        ThumbnailPlan(int width, int height, int videoWidth, int videoHeight, int duration, int rotation) {
            this.width = width;
            this.height = height;
            this.span = duration;
            this.offset = 0;
            // A zero dimension or a zero duration gives an invalid plan with empty arrays, which
            // the tasks report as a null frame.
            if (videoWidth == 0 || videoHeight == 0 || width == 0 || height == 0 || duration == 0) {
                this.valid = false;
                this.sliceCount = 0;
                this.sliceWidth = 0;
                this.sliceScale = 0;
                this.sliceWidths = new int[0];
                this.drawWidths = new int[0];
                this.sliceOffsets = new int[0];
                return;
            }

            // Rotations of 90 and 270 swap the dimensions so each slice follows the displayed
            // orientation; a rotation of 180 does not swap them.
            if ((rotation / 90) % 2 != 0) {
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }

            // 每个切片按视频宽高比取宽度（不超过总宽度），据此计算切片数量
            int slideToW = Math.max(1, (int) ((float) (height * videoWidth) / videoHeight));
            slideToW = slideToW > width ? width : slideToW;
            // Example: a 300x50 strip of a 1920x1080 video gives slideToW 88 and 4 slices of 75.
            // Rotated by 90 it gives slideToW 28 and ceil(300/28) = 11 slices of 27 with remainder
            // 3, so the first three slices are 28 wide.
            sliceCount = Math.max(1, (int) Math.ceil(((float) width) / slideToW));
            sliceWidth = width / sliceCount;
            int remainder = width % sliceCount;
            // Exact fractional slice width, such as 300 / 11 = 27.27, passed to listeners
            // alongside the integer widths.
            sliceScale = ((float) width) / sliceCount;
            sliceWidths = new int[sliceCount];
            drawWidths = new int[sliceCount];
            sliceOffsets = new int[sliceCount];
            for (int i = 0; i < sliceCount; i++) {
                sliceWidths[i] = sliceWidth + ((i < remainder) ? 1 : 0);
                drawWidths[i] = sliceWidths[i];
                // Each slice samples the end of its time segment. The last one would land exactly
                // on span, so it is pulled back by 10: span 10000 with 4 slices gives 2500, 5000,
                // 7500 and 9990.
                int offset = ((i + 1) * span) / sliceCount;
                if (offset >= span) {
                    offset = span - 10;
                }
                sliceOffsets[i] = offset;
            }
            this.valid = true;
        }
    }

    /**
     * 按尺寸加载单帧的任务
     */
    private class CacheLoadTask extends PriorityExecutor.PriorityTask {
        private final ImageEntity entity;
        private final int targetSize;

        public CacheLoadTask(int priority, ImageEntity entity, int targetSize) {
            super(priority);
            this.entity = entity;
            this.targetSize = targetSize;
        }

        @Override
        protected void onRun() {
            // Skips decoding once the loader is released; whatever getFrame returns, null
            // included, goes to onFrameLoaded.
            if (released) return;
            Bitmap frame = decoder.getFrame(entity, targetSize);
            notifyFrame(getPriority(), entity, frame);
        }
    }

    private class ClearCacheTask extends PriorityExecutor.PriorityTask {
        public ClearCacheTask(int priority) {
            super(priority);
        }

        @Override
        protected void onRun() {
            // Runs on the worker thread, so it cannot overlap a decode by another task.
            decoder.release();
        }
    }

    /**
     * 将多帧拼接成一张与 view 等大的图片
     */
    private class VideoFrameTask extends PriorityExecutor.PriorityTask {

        private final ImageEntity entity;
        private final int width;
        private final int height;

        public VideoFrameTask(ImageEntity entity, int width, int height) {
            super(PriorityExecutor.PriorityTask.PRIORITY_BOTTOM);
            this.entity = entity;
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onRun() {
            if (released) {
                return;
            }
            // An invalid plan and a failed strip allocation both report a null frame through
            // onFrameLoaded rather than through onPartialLoaded.
            ThumbnailPlan plan = createPlan(decoder, entity, width, height);
            if (!plan.valid) {
                notifyFrame(getPriority(), entity, null);
                return;
            }

            Bitmap partialBitmap;
            try {
                // RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha channel.
                partialBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                AppLog.d("VideoBitmapLoader", e);
                notifyFrame(getPriority(), entity, null);
                return;
            }

            // Drawing goes through this canvas into partialBitmap, which is later handed to
            // onPartialLoaded and is not recycled by the task.
            Canvas partialCanvas = new Canvas(partialBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect dstRect = new Rect();
            int tooltipTextPadding = plan.offset;

            // tooltipTextPadding is the running x position, starting at plan.offset (0). It
            // advances by each slice width even when a decode fails, so later slices keep their
            // places and the failed slice's area is left undrawn.
            for (int i = 0; i < plan.sliceCount; i++) {
                final int slideWidth = plan.drawWidths[i];
                int dstSlideWidth = tooltipTextPadding + slideWidth;
                if (slideWidth <= 0) {
                    continue;
                }
                Bitmap bitmap = decodeTile(decoder, entity, plan, i);
                if (bitmap != null) {
                    dstRect.set(tooltipTextPadding, 0, dstSlideWidth, plan.height);
                    drawCenterCrop(partialCanvas, paint, bitmap, dstRect);
                    // Each tile is recycled right after it is drawn into the strip, so only one
                    // decoded tile is held at a time.
                    bitmap.recycle();
                }
                tooltipTextPadding = dstSlideWidth;
            }

            // 通知拼接好的整图
            notifyPartial(getPriority(), entity, partialBitmap, plan.sliceScale, plan.offset, plan.sliceCount);
        }
    }

    /**
     * 先通知切片布局，再逐个解码切片并通知
     */
    private class TileLoadTask extends PriorityExecutor.PriorityTask {
        private final ImageEntity entity;
        private final int width;
        private final int height;

        public TileLoadTask(ImageEntity entity, int width, int height) {
            super(PriorityExecutor.PriorityTask.PRIORITY_BOTTOM);
            this.entity = entity;
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onRun() {
            if (released) {
                return;
            }
            ThumbnailPlan plan = createPlan(decoder, entity, width, height);
            if (!plan.valid) {
                notifyFrame(getPriority(), entity, null);
                return;
            }
            // The layout is sent first so the listener can size its slots before any slice
            // arrives. After that, each slice index gets one onBitmapLoaded call, which may carry
            // a null bitmap.
            notifyTiles(getPriority(), entity, plan.sliceScale, plan.offset, plan.sliceCount, plan.sliceWidths, plan.sliceWidth, plan.height);
            for (int i = 0; i < plan.sliceCount; i++) {
                // Checked before every decode, so release() stops the loop between slices, and
                // onLoaded is then never sent.
                if (released) {
                    return;
                }
                Bitmap bitmap = decodeTile(decoder, entity, plan, i);
                notifyBitmap(getPriority(), entity, i, bitmap);
            }
            notifyLoaded(getPriority(), entity);
        }
    }

    private static ThumbnailPlan createPlan(VideoFrameExtractor extractor, ImageEntity entity, int width, int height) {
        // The metadata array is read as video width, height, duration and rotation, in that order,
        // matching the constructor parameters.
        int[] metadata = extractor.getVideoMetadata(entity);
        return new ThumbnailPlan(width, height, metadata[0], metadata[1], metadata[2], metadata[3]);
    }

    private static Bitmap decodeTile(VideoFrameExtractor extractor, ImageEntity entity, ThumbnailPlan plan, int index) {
        // Out-of-range indexes, invalid plans and empty slices return null without calling the
        // extractor.
        if (!plan.valid || index < 0 || index >= plan.sliceCount) {
            return null;
        }
        int targetWidth = plan.drawWidths[index];
        if (targetWidth <= 0) {
            return null;
        }
        // Tries the end of the segment first and falls back to its start. Index 3 of 4 over span
        // 10000 tries 9990 and then 7500, and returns null if both fail.
        Bitmap bitmap = extractor.getScaledFrame(entity, plan.sliceOffsets[index], targetWidth, plan.height);
        if (bitmap == null) {
            bitmap = extractor.getScaledFrame(entity, (index * plan.span) / plan.sliceCount, targetWidth, plan.height);
        }
        return bitmap;
    }
}
