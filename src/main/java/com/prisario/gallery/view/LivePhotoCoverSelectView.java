/*
 * Draws a horizontal strip of frame thumbnails inside a padded content area, a rounded selection
 * box at the current progress, and small dots for a start handle and an end handle. Taps and drags
 * become a progress between 0 and 1, which is reported to a listener. frameCount, frameWidth and
 * startOffset set the geometry used by both progressToX and xToProgress, so drawing and touch
 * agree on where a progress lies. Nothing is drawn or handled until a live cover bitmap is set,
 * touch is ignored until setTouchEnabled(true), and setFrameBitmap only accepts indexes after
 * setFrames has made slots. The view owns every bitmap handed to it and recycles them on
 * replacement, reset and detach.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtils;

import app.thumbnail.ThumbnailLoader;

import app.resources.Drawables;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * LivePhoto 封面选择视图
 * <p>
 * 在内容区域内绘制一排帧图，在当前进度处绘制选择框，并在起止位置绘制圆点。
 * <p>
 * 使用方式：
 * 1. 设置帧参数：setFrames(width, offset, count, segments)
 * 2. 设置封面图：setCoverBitmap(coverBitmap)
 * 3. 设置帧图：setFrameBitmap(index, frameBitmap)
 * 4. 设置监听器：setCoverSelectListener(listener)
 * <p>
 * 交互逻辑：
 * - 允许触摸时，用户点击或拖动会更新进度，并回调监听器
 */
public class LivePhotoCoverSelectView extends View {
    private Paint borderPaint;

    private Bitmap coverBitmap;
    private Bitmap[] frameBitmaps;


    private Paint backgroundPaint;
    private float cornerRadius;
    private Paint bitmapPaint;
    /**
     * -1 means no selection yet: onDraw skips the selection box and getProgressX returns the
     * view's middle.
     */
    private float progress = -1f;
    private CoverSelectListener selectListener;
    private Paint highlightPaint;

    private Paint indicatorPaint;
    private float strokeWidth;
    private int thumbWidth;
    private int thumbHeight;
    private float frameWidth;
    private float startOffset;
    private int frameCount;
    private float dotRadius;
    private Paint dotPaint;
    private Path clipPath;
    private float horizontalPaddingDp;
    private float verticalPaddingDp;
    private float thumbCornerRadius;
    private float hitSlop;
    /**
     * Negative, so the handle dots are drawn 8dp above the view's top edge.
     */
    private float dotY;
    private boolean touchEnabled;
    private float contentLeft;
    private Drawable leftHandle;
    private Drawable rightHandle;
    private Path framePath;
    private float baseSize;
    private float contentTop;
    private float contentRight;
    private float contentBottom;
    private int[] segmentWidths;
    /**
     * Handle positions as fractions, or -1 when that handle is absent; see clampFraction.
     */
    private float startPosition = -1f;
    private float endPosition = -1f;
    /**
     * Only setCoverBitmap sets this to false; setFrames and reset set it back to true even while a
     * cover is held.
     */
    private boolean coverEmpty = true;

    public LivePhotoCoverSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LivePhotoCoverSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 将触摸点对齐到最近的手柄，不在手柄附近时按位置计算进度
     * @param pointerX 触摸点的x坐标
     * @return 评估后的进度值
     */
    private float snapProgress(float pointerX) {
        // A touch within hitSlop of a handle takes that handle's exact progress, so the selection
        // can land on a handle without pixel precision.
        float handleProgress = snapToHandle(pointerX);
        if (handleProgress >= 0f) {
            return handleProgress;
        }
        return xToProgress(pointerX);
    }

    /**
     * 判断触摸点是否靠近某个已存在的手柄，若是则返回对应进度
     * @param pointerX 触摸点的x坐标
     * @return 若靠近手柄则返回其进度，否则返回-1
     */
    private float snapToHandle(float pointerX) {
        float threshold = hitSlop;
        float bestProgress = -1f;

        if (startPosition >= 0f) {
            float distance = Math.abs(pointerX - progressToX(startPosition));
            if (distance <= threshold) {
                // Narrowing the threshold to the start distance means the end handle wins only
                // when it is strictly closer, so ties go to the start: with start at x 100, end at
                // 104 and a touch at 103, the distances 3 and 1 pick the end.
                threshold = distance;
                bestProgress = startPosition;
            }
        }
        if (endPosition >= 0f) {
            float distance = Math.abs(pointerX - progressToX(endPosition));
            if (distance < threshold) {
                bestProgress = endPosition;
            }
        }
        return bestProgress;
    }

    private void updateThumbSize() {
        // The thumb is baseSize wide and 1.5 times as tall, for example 18 by 27 px.
        int width = (int) baseSize;
        thumbWidth = width;
        int height = (int) (baseSize * 1.5f);
        thumbHeight = height;
    }

    private void updateLayoutBounds() {
        int width = getWidth();
        int height = getHeight();
        int horizontalPadding = getHorizontalPadding();
        int verticalPadding = getVerticalPadding();
        contentLeft = horizontalPadding;
        contentTop = verticalPadding;
        // Math.max keeps right at least equal to left when the view is narrower than both
        // paddings, so drawFrames returns early instead of drawing into a negative area.
        contentRight = Math.max(horizontalPadding, width - horizontalPadding);
        contentBottom = Math.max(verticalPadding, height - verticalPadding);
    }

    /**
     * 将百分比范围收敛在0到1之间
     * @param fraction 原始的百分比
     * @return 收敛后的百分比，为负数时返回-1
     */
    private float clampFraction(float fraction) {
        if (fraction < 0f) {
            // Any negative input maps to the -1 absent marker rather than 0, and values above 1
            // become 1: 1.3 gives 1 and -0.2 gives -1.
            return -1f;
        }
        return Math.max(0f, Math.min(1f, fraction));
    }

    private void recycleFrames() {
        if (frameBitmaps != null) {
            for (Bitmap frameBitmap : frameBitmaps) {
                if (frameBitmap != null && !frameBitmap.isRecycled()) {
                    frameBitmap.recycle();
                }
            }
            // Dropping the array makes setFrameBitmap reject and recycle every bitmap until
            // setFrames allocates slots again.
            frameBitmaps = null;
        }
    }

    private void drawBackground(Canvas canvas) {
        RectF rect = new RectF(0f, 0f, getWidth(), getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);
    }

    /**
     * 绘制帧图，根据当前内容区域拆分成多个帧块
     * @param canvas 绘制目标画布
     */
    private void drawFrames(Canvas canvas) {
        if (contentRight <= contentLeft || contentBottom <= contentTop) {
            return;
        }
        if (coverBitmap == null && frameBitmaps == null) {
            return;
        }
        Rect srcRect = new Rect();
        // Slots run left to right from the content edge plus startOffset, each as wide as its
        // segment or frameWidth: a content left of 18, an offset of 10 and widths of 40 and 40
        // give slots from 28 to 68 and from 68 to 108.
        int startLeft = (int) (contentLeft + startOffset);
        int frames = frameCount;
        if (frames <= 0) {
            frames = 0;
        }
        int currentLeft = startLeft;
        for (int index = 0; index < frames; index++) {
            int width = getFrameWidth(index);
            // A slot of zero or negative width is skipped without advancing currentLeft.
            if (width <= 0) {
                continue;
            }
            int right = currentLeft + width;
            // A frame not yet delivered falls back to the cover bitmap, so the strip is filled
            // before the frames arrive.
            Bitmap bitmap = getFrame(index);
            if (bitmap != null && !bitmap.isRecycled()) {
                // The slot rectangle is in view coordinates; slots past the content edge are cut
                // off by the clip set in onDraw.
                srcRect.set(currentLeft, (int) contentTop, right, (int) contentBottom);
                ThumbnailLoader.drawCenterCrop(canvas, bitmapPaint, bitmap, srcRect);
            }
            currentLeft = right;
        }
    }

    private void drawSelection(Canvas canvas) {
        updateLayoutBounds();
        float progressX = progressToX(progress);
        float half = getThumbHalfSize();
        float inset = strokeWidth / 2f;
        // The box spans one frame width centered on progressX, plus half the vertical padding on
        // each side, and reaches the same amount above and below the content, kept within the
        // view.
        float extra = verticalPaddingDp / 2f;
        float left = Math.max(0f, progressX - half - extra);
        float right = Math.min(getWidth(), progressX + half + extra);
        float top = Math.max(0f, contentTop - extra);
        float bottom = Math.min(getHeight(), contentBottom + extra);
        // Insetting by half the stroke keeps the whole border line inside the box: a 9px stroke
        // moves each edge 4.5px inward.
        RectF marker = new RectF(left + inset, top + inset, right - inset, bottom - inset);
        canvas.drawRoundRect(marker, thumbCornerRadius, thumbCornerRadius, borderPaint);
    }

    private void drawHandles(Canvas canvas) {
        if (startPosition >= 0f) {
            // With both handles set, the start dot is translucent and the end dot solid; a start
            // handle alone is drawn solid.
            Paint paint = endPosition < 0f ? dotPaint : indicatorPaint;
            canvas.drawCircle(progressToX(startPosition), dotY, dotRadius, paint);
        }
        if (endPosition >= 0f) {
            canvas.drawCircle(progressToX(endPosition), dotY, dotRadius, dotPaint);
        }
    }

    private Bitmap getFrame(int index) {
        Bitmap bitmap;
        // Returns the frame at this index when it is present and not recycled, otherwise the
        // cover, which may itself be null.
        if (frameBitmaps != null && index >= 0 && index < frameBitmaps.length) {
            bitmap = frameBitmaps[index];
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return coverBitmap;
    }

    private float getThumbHalfSize() {
        float size;
        // Half of frameWidth, or half the view height when no frame width is set.
        if (frameWidth > 0f) {
            size = frameWidth;
        } else {
            size = getHeight();
        }
        return size / 2f;
    }

    private int getHorizontalPadding() {
        return Math.round(horizontalPaddingDp);
    }

    /**
     * 进度值转换为X坐标
     * @param value 进度值（0-1）
     * @return 绘制使用的x坐标
     */
    private float progressToX(float value) {
        updateLayoutBounds();
        float half = getThumbHalfSize();
        int frames = frameCount;
        // With frames, progress runs from the center of the first frame to the center of the last:
        // a content left of 18, an offset of 0, a frameWidth of 40, five frames and a value of 0.5
        // give 18 + 20 + 4 * 40 * 0.5 = 118.
        if (frames > 0) {
            float base = contentLeft + startOffset;
            if (frames <= 1) {
                // A single frame pins every progress to that frame's center.
                return base + half;
            }
            return base + half + (frames - 1) * frameWidth * value;
        }
        float left = contentLeft;
        float right = contentRight;
        // Without frames, progress spans the content width minus half a thumb at each end, and
        // falls back to the content center when that leaves no room.
        float available = right - left - half * 2f;
        if (available <= 0f) {
            return (left + right) / 2f;
        }
        return left + half + available * value;
    }

    /**
     * 指定分段宽度，若未指定则回退到统一帧宽度
     * @param index 帧序号
     * @return 当前帧对应的宽度
     */
    private int getFrameWidth(int index) {
        if (segmentWidths != null && index >= 0 && index < segmentWidths.length) {
            return segmentWidths[index];
        }
        return (int) frameWidth;
    }

    private int getVerticalPadding() {
        return Math.round(verticalPaddingDp);
    }

    /**
     * 触摸位置转换为进度百分比，范围0到1
     * @param pointerX 触摸点的x坐标
     * @return 对应帧的百分比
     */
    private float xToProgress(float pointerX) {
        updateLayoutBounds();
        float half = getThumbHalfSize();
        float left;
        float right;
        int frames = frameCount;
        if (frames > 0) {
            float base = contentLeft + startOffset;
            if (frames <= 1) {
                // For one frame, progress is the touch's fraction across that frame's width,
                // clamped to its edges.
                left = base;
                right = base + frameWidth;
                // A span of zero or less returns the middle value 0.5, which also avoids dividing
                // by zero; the other branches do the same.
                if (right <= left) {
                    return 0.5f;
                }
                float clamped = Math.max(left, Math.min(right, pointerX));
                return (clamped - left) / frameWidth;
            }
            // This inverts progressToX for several frames: with the numbers used there, x 118
            // gives (118 - 38) / 160 = 0.5, and touches outside the first or last frame center
            // clamp to 0 or 1.
            float total = (frames - 1) * frameWidth;
            float min = base + half;
            float max = min + total;
            if (max <= min) {
                return 0.5f;
            }
            float clamped = Math.max(min, Math.min(max, pointerX));
            return (clamped - min) / total;
        }
        left = contentLeft + half;
        right = contentRight - half;
        if (right <= left) {
            return 0.5f;
        }
        float clamped = Math.max(left, Math.min(right, pointerX));
        return (clamped - left) / (right - left);
    }

    private void recycleCover() {
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }
        coverBitmap = null;
    }

    public void setHandles(float start, float end) {
        startPosition = clampFraction(start);
        endPosition = clampFraction(end);
        postInvalidate();
    }

    public void setCoverBitmap(Bitmap bitmap) {
        // The old cover is recycled only when a different bitmap comes in, so setting the same
        // instance again keeps it alive; passing null recycles and clears the cover.
        if (coverBitmap != bitmap) {
            recycleCover();
        }
        coverBitmap = bitmap;
        coverEmpty = !hasCover();
        updateLayoutBounds();
        postInvalidate();
    }

    public void setFrameBitmap(int index, Bitmap bitmap) {
        // A bitmap that cannot be stored is recycled here, so the caller hands over ownership
        // whether or not the index is accepted.
        if (frameBitmaps == null || index < 0 || index >= frameBitmaps.length) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            return;
        }
        Bitmap previous = frameBitmaps[index];
        // The replaced frame is recycled unless it is the same instance as the new one.
        if (previous != null && previous != bitmap) {
            previous.recycle();
        }
        frameBitmaps[index] = bitmap;
        postInvalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        postInvalidate();
    }

    public void setCoverSelectListener(CoverSelectListener listener) {
        selectListener = listener;
    }

    public void setProgress(float value) {
        // Clamps to 0..1, so unlike the internal -1 marker this cannot hide the selection box.
        progress = Math.max(0f, Math.min(1f, value));
        postInvalidate();
    }

    /**
     * Clears the bitmaps and frame geometry and turns touch off, but keeps progress and handle
     * positions.
     */
    public void reset() {
        recycleFrames();
        recycleCover();
        frameWidth = 0f;
        startOffset = 0f;
        frameCount = 0;
        segmentWidths = null;
        touchEnabled = false;
        coverEmpty = true;
        postInvalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Height of the content area, or 0 before layout: a 120px view with 12px vertical padding
     * gives 96.
     */
    public int getFrameHeight() {
        int height = getHeight();
        if (height <= 0) {
            return 0;
        }
        int padding = getVerticalPadding();
        return Math.max(0, height - padding * 2);
    }

    /**
     * Width of the content area, or 0 before layout: a 300px view with 18px horizontal padding
     * gives 264; the private getFrameWidth(int) returns one slot's width instead.
     */
    public int getFrameWidth() {
        int width = getWidth();
        if (width <= 0) {
            return 0;
        }
        int padding = getHorizontalPadding();
        return Math.max(0, width - padding * 2);
    }

    public float getProgressX() {
        float current = progress;
        if (current < 0f) {
            return getWidth() / 2f;
        }
        return progressToX(current);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycles all bitmaps when the view leaves the window, so a view that is attached again
        // needs setFrames and its bitmaps again.
        reset();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a live cover, nothing visible is drawn.
        if (hasCover()) {
            drawBackground(canvas);
        }
        // Clipping to the content area keeps frame slots out of the padding; restoring before the
        // handles and selection box lets those extend into the padding and above the top edge.
        canvas.save();
        updateLayoutBounds();
        clipPath.reset();
        clipPath.addRect(contentLeft, contentTop, contentRight, contentBottom, Path.Direction.CW);
        canvas.clipPath(clipPath);
        if (hasCover()) {
            drawFrames(canvas);
        }
        canvas.restore();
        if (hasCover()) {
            drawHandles(canvas);
            if (progress >= 0f) {
                drawSelection(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayoutBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when the event is ignored keeps the gesture with this view instead
        // of passing it on.
        if (!hasCover()) {
            return true;
        }
        if (!touchEnabled || !isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The listener hears that touching began before the first progress change, and on
                // release it gets the last position before touching ends; cancel ends touching
                // without moving progress.
                notifyTouchState(true);
                updateProgressFromX(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                updateProgressFromX(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                updateProgressFromX(event.getX());
                notifyTouchState(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                notifyTouchState(false);
                break;
        }
        return true;
    }

    /**
     * 将当前手势位置映射为选中的进度并通知调用方
     * @param eventX 触摸事件的x坐标
     */
    private void updateProgressFromX(float eventX) {
        float value = snapProgress(eventX);
        // The listener is called only when the value actually changes, so moves that map to the
        // same progress stay silent.
        if (progress != value) {
            progress = value;
            postInvalidate();
            if (selectListener != null) {
                selectListener.onProgressChanged(value);
            }
        }
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    private boolean hasCover() {
        return coverBitmap != null && !coverBitmap.isRecycled();
    }

    private void notifyTouchState(boolean touching) {
        if (selectListener != null) {
            selectListener.onTouchStateChanged(touching);
        }
    }

    public boolean isCoverEmpty() {
        return coverEmpty;
    }

    /**
     * 设置帧参数
     *
     * @param width    每个帧的宽度（像素）
     * @param offset   起始偏移量（像素）
     * @param count    帧总数
     * @param segments 分段宽度数组，null表示所有帧宽度相同
     */
    public void setFrames(float width, int offset, int count, int[] segments) {
        // Recycles the previous frames and allocates empty slots for count frames; a count of 0 or
        // less leaves no slots.
        recycleFrames();
        frameWidth = width;
        startOffset = offset;
        frameCount = count;
        if (frameCount > 0) {
            frameBitmaps = new Bitmap[frameCount];
        } else {
            frameBitmaps = null;
        }
        segmentWidths = segments;
        // Touch is turned off and the cover is marked empty on every call, so callers must enable
        // touch again.
        touchEnabled = false;
        coverEmpty = true;
        updateLayoutBounds();
        postInvalidate();
    }

    private void initViews() {
        strokeWidth = DensityUtils.dp2px(getContext(), 3);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(strokeWidth);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(0xFF808080);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.WHITE);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(0x80FFFFFF);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);
        dotRadius = DensityUtils.dp2px(getContext(), 3);
        hitSlop = DensityUtils.dp2px(getContext(), 6);
        dotY = -DensityUtils.dp2px(getContext(), 8);
        clipPath = new Path();
        framePath = new Path();
        cornerRadius = DensityUtils.dp2px(getContext(), 8);
        thumbCornerRadius = DensityUtils.dp2px(getContext(), 4);
        // Paddings and sizes are stored as pixels converted from dp once here; baseSize reuses the
        // horizontal padding, so the thumb is 6dp wide and 9dp tall.
        horizontalPaddingDp = DensityUtils.dp2px(getContext(), 6);
        verticalPaddingDp = DensityUtils.dp2px(getContext(), 4);
        baseSize = horizontalPaddingDp;
        updateThumbSize();
        leftHandle = AppCompatResources.getDrawable(getContext(), Drawables.handleLeft);
        rightHandle = AppCompatResources.getDrawable(getContext(), Drawables.handleRight);
        // mutate() gives this view its own drawable state, so later changes to it do not affect
        // other users of the same resource.
        if (leftHandle != null) {
            Drawable drawable = leftHandle.mutate();
            leftHandle = drawable;
        }
        if (rightHandle != null) {
            Drawable drawable = rightHandle.mutate();
            rightHandle = drawable;
        }
    }

    /**
     * 封面选择监听器
     */
    public interface CoverSelectListener {
        /**
         * 进度变化回调
         *
         * @param progress 进度（0.0-1.0）
         */
        void onProgressChanged(float progress);

        /**
         * 触摸状态变化回调
         *
         * @param touching 是否正在触摸
         */
        void onTouchStateChanged(boolean touching);
    }
}
