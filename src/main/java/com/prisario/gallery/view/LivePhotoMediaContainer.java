/*
 * A FrameLayout that zooms and pans its children by changing its own scale and translation.
 * dispatchTouchEvent maps each event into parent coordinates and passes it first to a
 * GestureDetector, which handles double-tap zoom and fling, then to handleTouchEvent, which tracks
 * the pinch, drag and long-press states. Once handleTouchEvent claims a gesture, the children get
 * one ACTION_CANCEL and no further events until the next down. Pinch, pan, the two zoom animators
 * and the OverScroller fling all write the same scale and translation. Translation is clamped to
 * bounds taken from the first ScaleImageView child fitted into the view. All of this runs only
 * while both zoom and pinch are enabled; otherwise events go straight to the children.
 */
package com.prisario.gallery.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import com.prisario.gallery.view.subscaleview.ScaleImageView;

public class LivePhotoMediaContainer extends FrameLayout {

    /**
     * Minimum movement in pixels. It gates drag start, cancels a pending long press, and lets a
     * two-finger focus shift start a pinch.
     */
    private final int touchSlop;

    /** 长按事件监听 */
    public interface LongPressListener {
        /**
         * Called by longPressRunnable when the finger has been down LONG_PRESS_DELAY_MS with no
         * pinch or drag under way.
         */
        void onLongPressStart();
        /**
         * Called on every ACTION_UP or ACTION_CANCEL that handleTouchEvent sees, whether or not a
         * long press fired. If a long press was held, onLongPressCancel runs first, through
         * clearLongPress.
         */
        void onTouchRelease();
        /** 缩放/滑动取消了长按 */
        void onLongPressCancel();
    }

    public LivePhotoMediaContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Turning off clipping for children and padding lets children draw past this view's bounds.
     */
    public LivePhotoMediaContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipChildren(false);
        setClipToPadding(false);
        scroller = new OverScroller(context);
        // The detector receives the parent-coordinate copies made in dispatchTouchEvent, so tap
        // and fling positions do not move as the content is scaled.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Double tap toggles zoom: from a zoomed state it animates back to scale 1,
                // otherwise it zooms toward the tap.
                if (zoomEnabled && pinchEnabled) {
                    clearLongPress();
                    doubleTapZoom(event.getX(), event.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
                // Fling only pans content that is zoomed. The 1.01 tolerance treats scales just
                // above 1 as unzoomed. The scroller starts at the current translation, is bounded
                // by the offsets for the current scale, and is advanced in computeScroll.
                if (zoomEnabled && pinchEnabled && scale > 1.01f) {
                    clearLongPress();
                    float maxX = getMaxOffsetX();
                    float maxY = getMaxOffsetY();
                    // Any running fling is dropped so the new one starts from the current
                    // translation.
                    scroller.forceFinished(true);
                    scroller.fling((int) getTranslationX(), (int) getTranslationY(), (int) velocityX, (int) velocityY,
                            (int) -maxX, (int) maxX, (int) -maxY, (int) maxY, 0, 0);
                    ViewCompat.postInvalidateOnAnimation(LivePhotoMediaContainer.this);
                    return true;
                }
                return false;
            }
        });
    }

    private static final float MAX_SCALE = 4f;
    private static final float MIN_SCALE = 1f;
    private static final float DOUBLE_TAP_MIN_SCALE = 2f;
    /**
     * Per-step dead zone in scaleByPinch: a span ratio within 0.4% of 1 is treated as exactly 1,
     * so tiny finger jitter does not change the scale.
     */
    private static final float PINCH_SCALE_EPSILON = 0.004f;
    /**
     * Delay in milliseconds between ACTION_DOWN and longPressRunnable running.
     */
    private static final int LONG_PRESS_DELAY_MS = 200;

    // ---- 状态字段 ----
    private float scale = 1f;
    /**
     * View centre, set in onSizeChanged. It is the scale pivot, and all translation math measures
     * from it.
     */
    private float pivotX;
    private float pivotY;
    private float downX, downY;       // 拖拽方向判定的起点
    /**
     * Previous position of the active pointer, in parent coordinates; pan moves the content by the
     * difference from it.
     */
    private float lastX, lastY;
    /**
     * Down position used only to cancel a pending long press once the finger strays past
     * touchSlop.
     */
    private float startX, startY;
    /**
     * Finger span at the previous scaleByPinch step; 0 means no baseline has been recorded yet.
     */
    private float pinchSpan;
    /**
     * Midpoint of pointers 0 and 1 at the previous pinch step.
     */
    private float focusX, focusY;
    private boolean dragging;
    private boolean dragRejected;     // 手势方向不匹配被拒绝，等待手指抬起
    /**
     * Set when a second finger lands, before the movement threshold confirms a pinch; scaling is
     * set once it does.
     */
    private boolean pinching;
    private boolean scaling;          // 是否进入过双指缩放
    /**
     * Pointer followed by pan; it switches to the remaining finger on ACTION_POINTER_UP.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Most recently started zoom animation, cancelled by reset and by a second finger landing.
     */
    private ValueAnimator zoomAnimator;

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    // 功能开关
    private boolean pinchEnabled;
    /**
     * Gestures are handled only while both this and pinchEnabled are true.
     */
    private boolean zoomEnabled;

    // 长按
    private LongPressListener longPressListener;
    /** onLongPressStart 是否已被调用 */
    private boolean longPressed;
    /** 是否已向子视图发送 ACTION_CANCEL，防止重复发送 */
    private boolean cancelSent;
    private boolean longPressEnabled = true;
    /**
     * The guard is checked when the runnable runs, because a pinch or drag may have started during
     * the delay. longPressed is set before the listener runs so a later clearLongPress reports
     * onLongPressCancel. Disallowing intercept keeps ancestors from taking over the held finger.
     */
    private final Runnable longPressRunnable = () -> {
        if (!longPressEnabled || longPressListener == null || scaling || dragging) return;
        longPressed = true;
        requestParentDisallowIntercept(true);
        longPressListener.onLongPressStart();
    };

    /**
     * When zoomed, animates back to scale 1 with zero translation. Otherwise it zooms toward the
     * tap point. If there is no image size, nothing happens.
     */
    private void doubleTapZoom(float eventX, float eventY) {
        if (scale > 1.01f) {
            animateTo(MIN_SCALE, 0f, 0f);
            return;
        }
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();
        if (imageWidth == 0 || imageHeight == 0) return;
        float fillScale = Math.max((float) getWidth() / imageWidth, (float) getHeight() / imageHeight)
                / Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        // Fill scale over contain-fit scale, clamped to [2, 4]. Example: a 4000x500 image in a
        // 1080x1920 view gives 3.84 / 0.27, so 4.
        float targetScale = Math.min(Math.max(fillScale, DOUBLE_TAP_MIN_SCALE), MAX_SCALE);
        // The focus is pulled inside the fitted image, so a tap in the letterbox zooms toward the
        // nearest image edge.
        float[] clamped = clampToContent(eventX, eventY);
        animateScaleTo(targetScale, clamped[0], clamped[1]);
    }

    /**
     * Moves the content by the active pointer's delta since the last event, then clamps it.
     * Because the coordinates are parent coordinates, one pixel of finger motion is one pixel of
     * translation. Returns false if the active pointer is not in this event.
     */
    private boolean pan(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex < 0) return false;
        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);
        float dx = x - lastX;
        float dy = y - lastY;
        float currentX = getTranslationX();
        float currentY = getTranslationY();
        setTranslationX(currentX + dx);
        setTranslationY(currentY + dy);
        clampTranslation();
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The target translation -(focus - pivot) * targetScale brings the tapped point to the view
     * centre. Example: with pivot 540 and content 1080 wide, a tap at 1000 with target 2 gives
     * -920. The bound is (2160 - 1080) / 2 = 540, so correctionX is 380. The per-frame formula is
     * 0 at t = 0, reaches toTx plus the correction at t = 1, and blends linearly between.
     */
    private void animateScaleTo(float targetScale, float focusX, float focusY) {
        float fromScale = scale;
        float toTx = -(focusX - pivotX) * targetScale;
        float toTy = -(focusY - pivotY) * targetScale;
        float maxX = getMaxOffsetXForScale(targetScale);
        float maxY = getMaxOffsetYForScale(targetScale);
        // 目标平移超出边界时的修正量，随动画进度逐步叠加
        float correctionX = clamp(toTx, -maxX, maxX) - toTx;
        float correctionY = clamp(toTy, -maxY, maxY) - toTy;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            float current = fromScale + (targetScale - fromScale) * t;
            float px = pivotX;
            float py = pivotY;
            scale = current;
            setScaleX(current);
            setScaleY(current);
            setTranslationX((px - focusX) * t + focusX - px - (focusX - px) * current + correctionX * t);
            setTranslationY((py - focusY) * t + focusY - py - (focusY - py) * current + correctionY * t);
            // On the last frame the translation is clamped against the bounds for the final scale.
            if (t == 1f) clampTranslation();
        });
        zoomAnimator = animator;
        animator.start();
        // The flags are cleared as soon as the animation starts; the animation itself runs
        // asynchronously.
        scaling = false;
        dragging = false;
        pinching = false;
    }

    /**
     * Interpolates scale and translation linearly from their current values to the given ones. It
     * is used to return to scale 1 centred.
     */
    private void animateTo(float targetScale, float focusX, float focusY) {
        float fromScale = scale;
        float fromTx = getTranslationX();
        float fromTy = getTranslationY();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            scale = fromScale + (targetScale - fromScale) * t;
            setScaleX(scale);
            setScaleY(scale);
            setTranslationX(fromTx + (focusX - fromTx) * t);
            setTranslationY(fromTy + (focusY - fromTy) * t);
            if (t == 1f) clampTranslation();
        });
        zoomAnimator = animator;
        animator.start();
        scaling = false;
        dragging = false;
        pinching = false;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Clamps a point into the image's fitted, centred rectangle. Example: a 4000x3000 image in a
     * 1080x1920 view fits at 0.27, giving 1080x810 with top 555. A tap at y = 200 becomes 555.
     * With no sizes, the point is returned unchanged.
     */
    private float[] clampToContent(float focusX, float focusY) {
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();
        if (imageWidth == 0 || imageHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return new float[]{focusX, focusY};
        }
        float baseScale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        float contentWidth = imageWidth * baseScale;
        float contentHeight = imageHeight * baseScale;
        float left = (getWidth() - contentWidth) * 0.5f;
        float top = (getHeight() - contentHeight) * 0.5f;
        float clampedX = clamp(focusX, left, left + contentWidth);
        float clampedY = clamp(focusY, top, top + contentHeight);
        return new float[]{clampedX, clampedY};
    }

    /**
     * Bounds depend on the current scale. At scale 1 a fitted image has a bound of 0, so the
     * translation snaps back to centre.
     */
    private void clampTranslation() {
        float maxX = getMaxOffsetX();
        float maxY = getMaxOffsetY();
        setTranslationX(clamp(getTranslationX(), -maxX, maxX));
        setTranslationY(clamp(getTranslationY(), -maxY, maxY));
    }

    /**
     * Returns everything to the unzoomed state. clearLongPress reports onLongPressCancel if a long
     * press was active.
     */
    public void reset() {
        scale = 1f;
        pinching = false;
        scaling = false;
        dragging = false;
        dragRejected = false;
        pinchSpan = 0f;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        cancelSent = false;
        clearLongPress();
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
        // Stops a running scale animator so it cannot overwrite the reset state.
        if (zoomAnimator != null) zoomAnimator.cancel();
        setRotation(0f);
    }

    public void setPinchEnabled(boolean enabled) {
        this.pinchEnabled = enabled;
    }

    /**
     * Disabling zoom also resets, so content is not left zoomed while gestures are off.
     */
    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    /**
     * Disabling drops any pending long press and releases the ancestor intercept lock. Unlike
     * clearLongPress, it does not call onLongPressCancel.
     */
    public void setLongPressEnabled(boolean enabled) {
        this.longPressEnabled = enabled;
        if (!enabled) {
            removeCallbacks(longPressRunnable);
            longPressed = false;
            requestParentDisallowIntercept(false);
        }
    }

    public void setLongPressListener(LongPressListener listener) {
        this.longPressListener = listener;
    }

    /**
     * Called while drawing. It applies each fling step and requests another frame until the
     * scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setTranslationX(scroller.getCurrX());
            setTranslationY(scroller.getCurrY());
            clampTranslation();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!zoomEnabled || !pinchEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        // 用父视图坐标处理双击、fling、拖拽和捏合，不受自身缩放/平移影响
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.transform(getMatrix()); // 从本视图坐标转换到父视图坐标
        gestureDetector.onTouchEvent(copy);
        // A new gesture may send its own ACTION_CANCEL again.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelSent = false;
        }
        boolean handled = handleTouchEvent(copy);
        // 手势被接管时，向子视图只发送一次 ACTION_CANCEL
        if (handled && !cancelSent) {
            cancelSent = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // The cancel goes through super so the children see it in their usual coordinates.
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        copy.recycle();
        if (handled) {
            return true;
        }
        if (cancelSent) {
            // 已向子视图发送取消，本次手势的剩余事件不再下发
            return true;
        }
        // Events that were not taken reach the children normally. ACTION_DOWN always does, since
        // handleTouchEvent returns false for it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pivotX = w * 0.5f;
        pivotY = h * 0.5f;
        setPivotX(pivotX);
        setPivotY(pivotY);
    }

    /**
     * Returns true when this container owns the event: a confirmed pinch, a drag, a held long
     * press, or the end of one of these. That return value is what triggers ACTION_CANCEL to the
     * children.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Stopping the fling lets a finger catch moving content.
                if (!scroller.isFinished()) scroller.forceFinished(true);
                startX = event.getX();
                startY = event.getY();
                lastX = startX;
                lastY = startY;
                downX = startX;
                downY = startY;
                activePointerId = event.getPointerId(0);
                dragging = false;
                dragRejected = false;
                pinching = false;
                scaling = false;
                longPressed = false;
                if (longPressEnabled) {
                    postDelayed(longPressRunnable, LONG_PRESS_DELAY_MS);
                }
                // 缩放时立即锁定父容器，防止父容器拦截
                if (scale > 1.01f) {
                    requestParentDisallowIntercept(true);
                }
                // Down is never claimed, so children can still receive taps.
                return false;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                clearLongPress();
                if (!scroller.isFinished()) scroller.forceFinished(true);
                // Only the second finger starts pinch tracking; further fingers are ignored here.
                if (event.getPointerCount() == 2) {
                    // A running zoom animation would fight the pinch for scale and translation.
                    if (zoomAnimator != null) zoomAnimator.cancel();
                    onSecondPointerDown(event);
                    pinching = true;
                    requestParentDisallowIntercept(true);
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                // A pinch needs the span to change by more than 16 px and by more than 2.5% of
                // initialSpan, or the midpoint to move more than touchSlop. For an initial span of
                // 1000, the span must change by more than 25 px. The floor of 10 keeps the ratio
                // finite when the fingers land very close together.
                if (pinching && event.getPointerCount() >= 2) {
                    float span = pinchSpan(event);
                    if (!scaling) {
                        float spanDelta = Math.abs(span - initialSpan);
                        float spanRatio = spanDelta / Math.max(initialSpan, 10f);
                        float currentFocusX = (event.getX(0) + event.getX(1)) * 0.5f;
                        float currentFocusY = (event.getY(0) + event.getY(1)) * 0.5f;
                        float focusDeltaX = Math.abs(currentFocusX - focusX);
                        float focusDeltaY = Math.abs(currentFocusY - focusY);
                        if (spanRatio > PINCH_SCALE_EPSILON2 && spanDelta > 16 ||
                                focusDeltaX > touchSlop || focusDeltaY > touchSlop) {
                            beginPinch(span, event);
                            clearLongPress();
                        } else {
                            return false;
                        }
                    }
                    scaleByPinch(event);
                    return true;
                }
                // 长按确认后：消耗事件，防止父容器拦截
                if (longPressed) {
                    requestParentDisallowIntercept(true);
                    return true;
                }
                // 长按等待期间或 removeCallbacks 前：手指移动超过 touchSlop 取消长按
                float scrX = event.getX() - startX;
                float scrY = event.getY() - startY;
                if (Math.abs(scrX) > touchSlop || Math.abs(scrY) > touchSlop) {
                    removeCallbacks(longPressRunnable);
                }
                // At scale 1.01 or below, single-finger moves go unclaimed, so ancestors can
                // scroll.
                if (scale <= 1.01f || activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    return false;
                }
                // 双指时 pinching=false，由 pan 处理两指平移
                if (event.getPointerCount() >= 2) {
                    return pan(event);
                }
                // 沿主要移动方向已到达边界时放弃拖拽，交给父容器处理
                if (!dragging && !dragRejected) {
                    int idx = event.findPointerIndex(activePointerId);
                    if (idx < 0) return false;
                    float mx = event.getX(idx);
                    float my = event.getY(idx);
                    float rawDx = mx - downX;
                    float rawDy = my - downY;
                    // The delta is scaled by the zoom. At scale 2 with a touchSlop of 8, a 5 px
                    // finger move already counts.
                    float checkDx = rawDx * scale;
                    float checkDy = rawDy * scale;
                    if (Math.abs(checkDx) > touchSlop || Math.abs(checkDy) > touchSlop) {
                        float maxX = getMaxOffsetX();
                        float maxY = getMaxOffsetY();
                        float tx = getTranslationX();
                        float ty = getTranslationY();
                        // An axis is blocked when the translation is within 1 px of the bound the
                        // finger is pushing toward. Rejection happens only if the blocked axis is
                        // the dominant direction, and it lasts until the finger lifts or the
                        // active pointer changes.
                        boolean verticalBlocked = (ty >= maxY - 1f && checkDy > 0)
                                || (ty <= -maxY + 1f && checkDy < 0);
                        boolean horizontalBlocked = (tx <= -maxX + 1f && checkDx < 0)
                                || (tx >= maxX - 1f && checkDx > 0);
                        if (horizontalBlocked && Math.abs(checkDx) > Math.abs(checkDy)
                                || verticalBlocked && Math.abs(checkDy) > Math.abs(checkDx)) {
                            dragRejected = true;
                            requestParentDisallowIntercept(false);
                            return false;
                        }
                        dragging = true;
                        requestParentDisallowIntercept(true);
                    } else {
                        return false;
                    }
                }
                if (dragging) {
                    return pan(event);
                }
                return false;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                clearLongPress();
                // Reports the gesture as handled if a pinch or drag was running when the finger
                // lifted.
                boolean was = scaling || dragging;
                scaling = false;
                pinching = false;
                pinchSpan = 0f;
                clampTranslation();
                // 若还有一根手指在屏幕上，重置 pan 起点，防止平移跳变
                if (event.getPointerCount() > 1) {
                    // Takes index 1 if the lifted finger is index 0, otherwise index 0. Resetting
                    // the down point restarts the drag direction check for that finger.
                    int remaining = (event.getActionIndex() == 0) ? 1 : 0;
                    activePointerId = event.getPointerId(remaining);
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                    downX = lastX;
                    downY = lastY;
                    dragging = false;
                    dragRejected = false;
                }
                return was;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // longPressed is read before clearLongPress, because clearLongPress resets it.
                boolean longPressWasHeld = longPressed;
                clearLongPress();
                boolean hadGesture = scaling || dragging;
                scaling = false;
                pinching = false;
                dragging = false;
                dragRejected = false;
                pinchSpan = 0f;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                clampTranslation();
                requestParentDisallowIntercept(false);
                if (longPressListener != null) {
                    longPressListener.onTouchRelease();
                }
                return hadGesture || longPressWasHeld;
            }
            default:
                return false;
        }
    }
    /**
     * Span-change ratio that, together with the 16 px minimum, confirms a pinch in ACTION_MOVE.
     */
    private static final float PINCH_SCALE_EPSILON2 = 0.025f;

    /**
     * The baseline is taken from the same event that then goes to scaleByPinch. That first step
     * therefore has ratio 1 and no focus shift, so the content does not jump by the movement that
     * crossed the threshold.
     */
    private void beginPinch(float span, MotionEvent event) {
        scaling = true;
        pinchSpan = span;
        focusX = (event.getX(0) + event.getX(1)) * 0.5f;
        focusY = (event.getY(0) + event.getY(1)) * 0.5f;
        requestParentDisallowIntercept(true);
    }

    /**
     * Applies the span change since the last step, keeping the content point under the previous
     * focus fixed. The focus movement is added as a pan. Example: pivot 540, focus 740,
     * translation 0, scale going from 1 to 1.5 gives contentX 200 and deltaX -100, so point 740
     * maps to 540 + 300 - 100 = 740.
     */
    private void scaleByPinch(MotionEvent event) {
        float span = pinchSpan(event);
        float currentFocusX = (event.getX(0) + event.getX(1)) * 0.5f;
        float currentFocusY = (event.getY(0) + event.getY(1)) * 0.5f;

        // With no baseline yet, this event only records one.
        if (pinchSpan <= 0) {
            pinchSpan = span;
            focusX = currentFocusX;
            focusY = currentFocusY;
            return;
        }

        float ratio = span / pinchSpan;
        if (Math.abs(ratio - 1f) < PINCH_SCALE_EPSILON) ratio = 1f;
        float prevScale = scale;
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, prevScale * ratio));

        float prevTranslationX = getTranslationX();
        float prevTranslationY = getTranslationY();
        float contentX = (focusX - pivotX - prevTranslationX) / prevScale;
        float contentY = (focusY - pivotY - prevTranslationY) / prevScale;
        float deltaX = prevScale - newScale;
        deltaX *= contentX;
        deltaX += (currentFocusX - focusX);
        float deltaY = prevScale - newScale;
        deltaY *= contentY;
        deltaY += (currentFocusY - focusY);
        float newTranslationX = prevTranslationX + deltaX;
        float newTranslationY = prevTranslationY + deltaY;

        scale = newScale;
        setScaleX(newScale);
        setScaleY(newScale);
        setTranslationX(newTranslationX);
        setTranslationY(newTranslationY);
        clampTranslation();
        pinchSpan = span;
        focusX = currentFocusX;
        focusY = currentFocusY;
    }

    private float initialSpan;

    /**
     * initialSpan is the fixed reference for the pinch start threshold. pinchSpan is cleared until
     * beginPinch sets it.
     */
    private void onSecondPointerDown(MotionEvent event) {
        initialSpan = pinchSpan(event);
        pinchSpan = 0f;
        focusX = (event.getX(0) + event.getX(1)) * 0.5f;
        focusY = (event.getY(0) + event.getY(1)) * 0.5f;
        scaling = false;
        dragging = false;
    }

    /**
     * Calls requestDisallowInterceptTouchEvent on every ancestor, up to the root.
     */
    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
            parent = parent.getParent();
        }
    }

    /**
     * Cancels a pending long press, and reports onLongPressCancel if one had already started.
     */
    private void clearLongPress() {
        removeCallbacks(longPressRunnable);
        if (longPressed && longPressListener != null) {
            // onLongPressStart 已被调用，但手势被取消，通知监听器
            longPressListener.onLongPressCancel();
        }
        longPressed = false;
    }

    /**
     * Distance between pointer indices 0 and 1, or 0 with fewer than two pointers.
     */
    private static float pinchSpan(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0f;
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.hypot(dx, dy);
    }

    /**
     * Uses the first ScaleImageView child and swaps its getSWidth/getSHeight values at 90 or 270
     * degrees. With no such child, it falls back to the view's own size, making the fit scale 1.
     */
    private int getImageHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ScaleImageView) {
                ScaleImageView view = (ScaleImageView) getChildAt(i);
                int orientation = view.getAppliedOrientation();
                return orientation == 90 || orientation == 270 ? view.getSWidth() : view.getSHeight();
            }
        }
        return getHeight();
    }

    private int getImageWidth() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ScaleImageView) {
                ScaleImageView view = (ScaleImageView) getChildAt(i);
                int orientation = view.getAppliedOrientation();
                return orientation == 90 || orientation == 270 ? view.getSHeight() : view.getSWidth();
            }
        }
        return getWidth();
    }

    private float getMaxOffsetX() {
        return getMaxOffsetXForScale(scale);
    }

    /**
     * Half of the amount by which the fitted image, times s, is wider than the view. Example:
     * 4000x3000 in 1080x1920 fits at 0.27. At s = 2 the width is 2160, giving 540. The height is
     * 1620, still under 1920, so vertical panning stays 0.
     */
    private float getMaxOffsetXForScale(float s) {
        if (getWidth() == 0 || getHeight() == 0) return 0f;
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();
        if (imageWidth == 0 || imageHeight == 0) return 0f;
        float fs = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        float scaledWidth = imageWidth * fs * s;
        return Math.max(0f, (scaledWidth - getWidth()) * 0.5f);
    }

    private float getMaxOffsetY() {
        return getMaxOffsetYForScale(scale);
    }

    private float getMaxOffsetYForScale(float s) {
        if (getWidth() == 0 || getHeight() == 0) return 0f;
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();
        if (imageWidth == 0 || imageHeight == 0) return 0f;
        float fs = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        float scaledHeight = imageHeight * fs * s;
        return Math.max(0f, (scaledHeight - getHeight()) * 0.5f);
    }

    /**
     * Current logical scale, written by pinch, the animations and reset.
     */
    public float getScale() {
        return scale;
    }
}
