/*
 * Shows a picture with a movable crop frame and keeps that frame in the picture's own pixels. On
 * every draw and touch, updateMatrix rebuilds the picture-to-view mapping and its inverse. Touches
 * are hit-tested in view pixels to pick a corner or the whole frame. Their movement is then turned
 * into picture-pixel deltas, which drag applies within the picture's bounds. With a ratio lock, a
 * corner drag sets the frame's height from its new width, and a step that would leave the picture
 * is dropped.
 */
package com.welmerix.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture with a crop frame to drag by its corners, or move. Sizes are in the picture's pixels.
 * With the ratio locked, the frame keeps its shape.
 */
public class CropView extends AppCompatImageView {
    /**
     * Smallest side, in picture pixels, that a corner drag can leave; getMinSize also builds on
     * it.
     */
    private static final int MIN_SIZE = 20;

    /**
     * The frame in picture pixels, with the drawable's top-left as origin; it is mapped into
     * viewRect for drawing and hit tests.
     */
    private final RectF crop = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix toView = new Matrix();
    /**
     * Inverse of toView, used to turn touch points into picture pixels.
     */
    private final Matrix toPicture = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Path dimPath = new Path();
    private final float touchRadius;
    private float aspectRatio;
    /**
     * One of NONE to BOTTOM_RIGHT, chosen on touch-down and read by drag on each move.
     */
    private int dragging;
    /**
     * Previous touch point in picture pixels, so each move's delta is already in picture units.
     */
    private float lastX;
    private float lastY;

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int TOP_LEFT = 2;
    private static final int TOP_RIGHT = 3;
    private static final int BOTTOM_LEFT = 4;
    private static final int BOTTOM_RIGHT = 5;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Half the side of the square around each corner that counts as a hit, in view pixels: 48
        // px at density 2.
        touchRadius = 24 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(0xFFFFFFFF);
        dimPaint.setColor(0x99000000);
        setScaleType(ScaleType.FIT_CENTER);
        // Frames the whole picture, or an empty 0 x 0 frame while there is no drawable.
        crop.set(0, 0, getMaxWidth(), getMaxHeight());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A layout's picture comes from the superclass constructor, before the frame exists; the
        // constructor then frames it.
        if (crop == null) {
            return;
        }
        crop.set(0, 0, getMaxWidth(), getMaxHeight());
        // A new picture drops any ratio lock.
        aspectRatio = 0;
        invalidate();
    }

    public int getMaxWidth() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    public int getMaxHeight() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    public int getCropWidth() {
        return Math.round(crop.width());
    }

    public int getCropHeight() {
        return Math.round(crop.height());
    }

    /** The smallest crop, width and height, keeping the locked shape. */
    public int[] getMinSize() {
        if (aspectRatio <= 0) {
            return new int[]{MIN_SIZE, MIN_SIZE};
        }
        // For ratio 2 this gives {40, 20}; for ratio 0.5 it gives {20, 40}, so the short side is
        // never below MIN_SIZE.
        return aspectRatio >= 1
                ? new int[]{Math.round(MIN_SIZE * aspectRatio), MIN_SIZE}
                : new int[]{MIN_SIZE, Math.round(MIN_SIZE / aspectRatio)};
    }

    /** Width over height of the locked frame; 0 while the shape is free. */
    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setRatioLocked(boolean locked) {
        // Locks to the frame's current shape: a 300 x 150 frame locks at 2. A zero-height frame
        // leaves the shape free.
        aspectRatio = locked && crop.height() > 0 ? crop.width() / crop.height() : 0;
    }

    /** The frame becomes width x height around its centre, kept inside the picture. */
    public void setCropSize(int width, int height) {
        // Shifts the frame back inside the picture: a 1000-wide picture, width 400 and centre 900
        // give min(600, 700) = 600, so the frame spans 600 to 1000.
        float left = Math.max(0, Math.min(getMaxWidth() - width, crop.centerX() - width / 2f));
        float top = Math.max(0, Math.min(getMaxHeight() - height, crop.centerY() - height / 2f));
        crop.set(left, top, left + width, top + height);
        invalidate();
    }

    /** Locks the frame to ratio (width over height): the largest such frame, centred on the picture. */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        // Takes the widest frame that fits: a 1000 x 800 picture at ratio 1.5 gives width
        // min(1000, 1200) = 1000 and height min(800, 667) = 667.
        int width = Math.min(getMaxWidth(), Math.round(getMaxHeight() * ratio));
        // An empty frame at the picture's centre makes setCropSize centre the new frame there;
        // with the numbers above, top = 400 - 333.5 = 66.5.
        crop.set(0, 0, 0, 0);
        crop.offset(getMaxWidth() / 2f, getMaxHeight() / 2f);
        setCropSize(width, Math.min(getMaxHeight(), Math.round(width / ratio)));
    }

    /** The frame in the picture's pixels. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        crop.round(rect);
        return rect;
    }

    private void updateMatrix() {
        // The image matrix maps the drawable into the area inside the padding, so the padding
        // offset is added to reach view coordinates.
        toView.set(getImageMatrix());
        toView.postTranslate(getPaddingLeft(), getPaddingTop());
        toView.invert(toPicture);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        updateMatrix();
        toView.mapRect(viewRect, crop);
        dimPath.reset();
        // With even-odd filling, the area inside both rectangles stays unfilled, so only the part
        // outside the frame is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(viewRect, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(viewRect, framePaint);
    }

    private int hit(float x, float y) {
        // Hit tests run in view pixels so the corner area has the same size on screen at any zoom.
        // When corners are closer than touchRadius, the earlier checks win, in the order top-left,
        // top-right, bottom-left.
        toView.mapRect(viewRect, crop);
        if (near(x, y, viewRect.left, viewRect.top)) {
            return TOP_LEFT;
        }
        if (near(x, y, viewRect.right, viewRect.top)) {
            return TOP_RIGHT;
        }
        if (near(x, y, viewRect.left, viewRect.bottom)) {
            return BOTTOM_LEFT;
        }
        if (near(x, y, viewRect.right, viewRect.bottom)) {
            return BOTTOM_RIGHT;
        }
        // A touch inside the frame but away from every corner moves the whole frame.
        return viewRect.contains(x, y) ? MOVE : NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        // Tests a square around the corner, not a circle.
        return Math.abs(x - px) <= touchRadius && Math.abs(y - py) <= touchRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        updateMatrix();
        // p holds picture coordinates for the deltas, while hit takes the raw view coordinates.
        float[] p = {event.getX(), event.getY()};
        toPicture.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = hit(event.getX(), event.getY());
                lastX = p[0];
                lastY = p[1];
                // Returning false for a touch outside the frame lets it pass, and Android then
                // sends this view no more events of that gesture.
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                // Deltas are in picture pixels; at a view scale of 0.5, a 10 px finger move gives
                // 20.
                drag(p[0] - lastX, p[1] - lastY);
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            default:
                // Up, cancel and every other action, a second finger included, end the drag.
                dragging = NONE;
                return true;
        }
    }

    private void drag(float dx, float dy) {
        // A second finger ends the drag; the first one's moves then leave the frame.
        if (dragging == NONE) {
            return;
        }
        float maxW = getMaxWidth();
        float maxH = getMaxHeight();
        if (dragging == MOVE) {
            // Clamps the move so the frame stays inside: with left at 10, a dx of -30 becomes -10.
            dx = Math.max(-crop.left, Math.min(maxW - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(maxH - crop.bottom, dy));
            crop.offset(dx, dy);
            return;
        }
        RectF next = new RectF(crop);
        if (dragging == TOP_LEFT || dragging == BOTTOM_LEFT) {
            // Keeps the left edge between 0 and MIN_SIZE short of the right edge.
            next.left = Math.max(0, Math.min(next.right - MIN_SIZE, next.left + dx));
        } else {
            next.right = Math.min(maxW, Math.max(next.left + MIN_SIZE, next.right + dx));
        }
        if (dragging == TOP_LEFT || dragging == TOP_RIGHT) {
            next.top = Math.max(0, Math.min(next.bottom - MIN_SIZE, next.top + dy));
        } else {
            next.bottom = Math.min(maxH, Math.max(next.top + MIN_SIZE, next.bottom + dy));
        }
        if (aspectRatio > 0) {
            // Width drives the shape: at ratio 2, a 300-wide frame gets height 150, and only the
            // edge on the dragged corner's side moves.
            float height = next.width() / aspectRatio;
            if (dragging == TOP_LEFT || dragging == TOP_RIGHT) {
                next.top = next.bottom - height;
            } else {
                next.bottom = next.top + height;
            }
            // If the derived height pushes the frame outside the picture, the whole step is
            // dropped and the frame stays as it was.
            if (next.top < 0 || next.bottom > maxH) {
                return;
            }
        }
        crop.set(next);
    }
}
