/*
 * Draws the image through two matrices: baseMatrix fits and turns it into the view, userMatrix
 * holds the zoom and pan on top, and drawMatrix is their product handed to the ImageView.
 * Gestures, the zoom animator and the fling runnable each change userMatrix and then call
 * applyMatrix, which can pull the image back over the view. The fit is rebuilt when the size, the
 * image or the rotation changes, and the last two also drop the zoom. onTouchEvent feeds both
 * detectors and decides, move by move, whether the parent may take the drag.
 */
package com.prisario.gallery.view.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that fits the view and can be zoomed (pinch, double tap) from 1x to 4x, panned and
 * flung while zoomed. While the image can still move, the parent (a pager) does not get the
 * drag; at an edge it does. Taps and long presses go to the view's click listeners.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * A pinch may go 1.25 times past this, to 5x, and down to 0.75x; when the pinch ends, the zoom
     * animates back into 1x to 4x.
     */
    protected static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * Base applies first and user second, so the user zoom and pan work in view coordinates on the
     * already fitted image.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF bounds = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;
    private boolean zoomEnabled = true;
    private int rotationDegrees;
    private ValueAnimator zoomAnimator;
    private float lastTouchX;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scroller = new OverScroller(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled) {
                    return false;
                }
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // A clamp example: at 4.5x a factor of 1.2 would give 5.4, which is held at 5;
                // scaling by target over current reaches that exact value around the fingers.
                float target = Math.max(0.75f, Math.min(MAX_SCALE * 1.25f, scale * factor));
                userMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                // No edge correction during the pinch, so the image may drift off centre until the
                // pinch ends or the next pan.
                applyMatrix(false);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                float scale = getScale();
                if (scale < 1f || scale > MAX_SCALE) {
                    // A pinch let go at 4.6 animates to 4, and one at 0.8 animates to 1.
                    zoomTo(Math.max(1f, Math.min(MAX_SCALE, scale)), detector.getFocusX(), detector.getFocusY());
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled) {
                    return false;
                }
                // Anything above 1.05x counts as zoomed, so a double tap there returns to fit;
                // otherwise it zooms to 2.5x around the tap.
                zoomTo(getScale() > 1.05f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The 1.01 margin treats float error near 1x as fitted, so a fitted image is never
                // panned.
                if (scaleDetector.isInProgress() || getScale() <= 1.01f) {
                    return false;
                }
                // The distances are the previous position minus the current one, hence the minus
                // that moves the image with the finger.
                userMatrix.postTranslate(-dx, -dy);
                applyMatrix(true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (getScale() <= 1.01f) {
                    return false;
                }
                RectF rect = displayRect();
                // The scroller works in offsets into the zoomed image, where 0 puts its left edge
                // at the view's left. An image 2000 px wide in a 1000 px view with its left at
                // -300 starts at 300 with a range of 0 to 1000; the velocities are negated for the
                // same reason.
                int startX = Math.round(-rect.left);
                int startY = Math.round(-rect.top);
                int maxX = Math.max(0, Math.round(rect.width() - getWidth()));
                int maxY = Math.max(0, Math.round(rect.height() - getHeight()));
                scroller.fling(startX, startY, Math.round(-vx), Math.round(-vy), 0, maxX, 0, maxY);
                postOnAnimation(flingStep);
                return true;
            }
        });
    }

    private final Runnable flingStep = new Runnable() {
        private int lastX = Integer.MIN_VALUE;
        private int lastY;

        @Override
        public void run() {
            // Stops once the scroller is done; onDown's forceFinished also ends it, so a touch
            // halts a fling.
            if (!scroller.computeScrollOffset()) {
                lastX = Integer.MIN_VALUE;
                return;
            }
            RectF rect = displayRect();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // Moves the image so its left and top sit at minus the scroller's offsets, then
            // applyMatrix keeps it over the view before the next frame is posted.
            userMatrix.postTranslate(-rect.left - x, -rect.top - y);
            applyMatrix(true);
            postOnAnimation(this);
        }
    };

    @Override
    public void setScaleType(ScaleType scaleType) {
        // the view always places the image itself
    }

    /** Zoom by pinch and double tap; off leaves the image fitted. */
    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
        if (!enabled) {
            // Turning zoom off snaps back to fit at once, with no animation.
            setScale(1f);
        }
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /** Current zoom over the fitted size, 1 when fitted. */
    public float getScale() {
        userMatrix.getValues(values);
        // This is the length of the matrix's first column, which is the zoom factor for a uniform
        // scale with or without rotation.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** Zooms to scale around the middle of the view, at once. */
    public void setScale(float scale) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        float current = getScale();
        // Scales relative to now: going from 2x to 1x scales by 0.5 around the centre, and
        // applyMatrix(true) then centres the image.
        userMatrix.postScale(scale / current, scale / current, getWidth() / 2f, getHeight() / 2f);
        applyMatrix(true);
    }

    /** Animates the zoom to scale around a point of the view. */
    protected void zoomTo(float scale, float focusX, float focusY) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        float from = getScale();
        zoomAnimator = ValueAnimator.ofFloat(from, scale);
        zoomAnimator.setDuration(200);
        zoomAnimator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            float now = getScale();
            // Each frame scales by the animated value over the current scale, so the zoom lands
            // exactly on that value even though applyMatrix shifts the image between frames.
            userMatrix.postScale(value / now, value / now, focusX, focusY);
            applyMatrix(true);
        });
        zoomAnimator.start();
    }

    /** Degrees (0, 90, 180, 270) the image is shown turned by. */
    protected int getRotationDegrees() {
        return rotationDegrees;
    }

    protected void setRotationDegrees(int degrees) {
        // Normalises any integer: -90 gives 270, and 450 gives 90.
        rotationDegrees = ((degrees % 360) + 360) % 360;
        // The fit changes with the turn, so zoom and pan are dropped.
        userMatrix.reset();
        updateBaseMatrix();
    }

    /** Drops the zoom and pan. */
    protected void resetZoom() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        userMatrix.reset();
        applyMatrix(false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (userMatrix == null) {
            // called from the superclass constructor; the size change places the image later
            return;
        }
        // A new image always opens fitted, with no zoom or pan.
        userMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so it is rebuilt on every size change.
        updateBaseMatrix();
    }

    /** Fits the (turned) image into the view, centred. */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            applyMatrix(false);
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Without an intrinsic size (a drawable can report -1), the base stays identity and only
        // the user matrix applies.
        if (dw <= 0 || dh <= 0) {
            applyMatrix(false);
            return;
        }
        boolean sideways = rotationDegrees == 90 || rotationDegrees == 270;
        // At 90 and 270 degrees width and height swap: a 4000x3000 image turned 90 degrees in
        // 1080x1920 content fits as 3000x4000, at scale min(0.36, 0.48) = 0.36.
        float rw = sideways ? dh : dw;
        float rh = sideways ? dw : dh;
        float fit = Math.min(width / rw, height / rh);
        // Centring the image on the origin makes the turn and the scale happen about its middle;
        // the last step moves it to the content centre.
        baseMatrix.postTranslate(-dw / 2f, -dh / 2f);
        baseMatrix.postRotate(rotationDegrees);
        baseMatrix.postScale(fit, fit);
        baseMatrix.postTranslate(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f);
        applyMatrix(false);
    }

    /** Where the image is drawn now, in view coordinates. */
    protected RectF displayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            bounds.setEmpty();
            return bounds;
        }
        // The bounds object is shared, so the rect a caller holds changes on the next call.
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        drawMatrix.mapRect(bounds);
        return bounds;
    }

    /** Keeps the image over the view (centred when smaller) and shows it. */
    private void applyMatrix(boolean keepInside) {
        if (keepInside) {
            RectF rect = displayRect();
            float dx = 0;
            float dy = 0;
            // Per axis, a smaller image is centred and a larger one has any gap at an edge closed;
            // in a view 1000 wide, an image 600 wide at left 100 moves by 200 - 100 = 100.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            userMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without an image the view handles touches as a plain view.
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // While zoomed the drag stays here; at an edge a later move hands it back.
            parent.requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && parent != null && !scaleDetector.isInProgress()
                && event.getPointerCount() == 1) {
            RectF rect = displayRect();
            float dx = event.getX() - lastTouchX;
            // Dragging right at the left edge, or left at the right edge, with 1 px of slack,
            // hands the drag back to the parent so a pager can turn the page.
            boolean atEdge = dx > 0 ? rect.left >= -1 : dx < 0 && rect.right <= getWidth() + 1;
            if (getScale() <= 1.01f || atEdge) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Stored for every event, so the next move compares with the latest position.
        lastTouchX = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getScale() < 1f) {
            // A release below fit also animates back to 1x around the centre.
            zoomTo(1f, getWidth() / 2f, getHeight() / 2f);
        }
        // Always consumed, so the rest of the gesture keeps coming here; taps reach the click
        // listeners through the detector.
        return true;
    }
}
