/*
 * Runs pull-to-refresh on a few flags. pulling is set while the gesture is taken, refreshing while
 * a refresh runs, and locked refuses new pulls; pull is the spinner's drawn offset in pixels.
 * onInterceptTouchEvent takes the gesture once the finger moves down past the touch slop with the
 * target at its top. onTouchEvent then tracks pull and, on release, either starts a refresh or
 * slides back. An endless spin animator runs while refreshing and a short animator returns pull to
 * 0, and dispatchDraw paints the arc over the children from pull, spin and refreshing.
 */
package com.prisario.gallery.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import gallery.db.EntityDao;

/**
 * Pull-to-refresh around a list. Pulling down while the list is at its top shows a spinner;
 * letting go past the threshold starts a refresh, which runs the listener, or, without one,
 * asks {@link EntityDao} to re-read the media. The page stops the spinner with
 * setRefreshing(false) once its data has been reloaded. Select mode locks the pull.
 */
public class AutoRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private View target;
    private boolean locked;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    /**
     * 0 hides the spinner; dispatchDraw draws nothing at or below it.
     */
    private float pull;
    private float spin;
    private final int touchSlop;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private ValueAnimator animator;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public AutoRefreshLayout(Context context) {
        this(context, null);
    }

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF3F7FFF);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The scrolling view whose top decides when a pull may start. */
    public void setTargetView(View target) {
        this.target = target;
    }

    public void setRecyclerView(View recyclerView) {
        setTargetView(recyclerView);
    }

    public void attachTarget(View target) {
        setTargetView(target);
    }

    public void setScrollTarget(View target) {
        setTargetView(target);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // Locking during a pull drops the gesture and slides the spinner back out of sight.
        if (locked && pulling) {
            settle(false);
        }
    }

    public void setRefreshLocked(boolean locked) {
        setLocked(locked);
    }

    public void setSelectMode(boolean selectMode) {
        setLocked(selectMode);
    }

    public void setRefreshEnabled(boolean enabled) {
        setLocked(!enabled);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        // Repeated calls are ignored, so a second true does not restart the spin and a false while
        // idle does not run the slide-back again.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            startSpinning();
        } else {
            settle(false);
        }
    }

    private float threshold() {
        return 72 * density;
    }

    private View target() {
        // With no target set, the first child is used and kept from then on.
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        return target;
    }

    private boolean targetAtTop() {
        View view = target();
        // No target counts as at the top; canScrollVertically(-1) being false means the view
        // cannot scroll further up.
        return view == null || !view.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, disabled or already refreshing, no new pull can begin and touches pass
        // through to the children.
        if (locked || refreshing || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && targetAtTop() && event.getY() - downY > touchSlop) {
                    pulling = true;
                    // Resetting downY to where the pull was taken makes pull start at 0 instead of
                    // jumping by the slop.
                    downY = event.getY();
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The spinner follows the finger at half its speed, up to twice the threshold.
                pull = Math.max(0, Math.min(2 * threshold(), (event.getY() - downY) / 2));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Only a lift starts a refresh; a cancel always slides back. Example: at density 2
                // the threshold is 144 px, so the finger must travel 288 px past the point where
                // the pull was taken.
                if (pull >= threshold() && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    startSpinning();
                    if (listener != null) {
                        listener.onRefresh();
                    } else {
                        // Without a listener, the media is re-read, but the page must still call
                        // setRefreshing(false) to stop the spinner.
                        EntityDao.getInstance().refresh();
                    }
                } else {
                    settle(false);
                }
                return true;
            default:
                return true;
        }
    }

    private void startSpinning() {
        if (animator != null) {
            animator.cancel();
        }
        // Pinning pull at the threshold keeps the spinner at full height while it turns.
        pull = threshold();
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            spin = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void settle(boolean keep) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Clears pulling whenever keep is false, which ends the gesture for onTouchEvent.
        pulling = keep;
        ValueAnimator back = ValueAnimator.ofFloat(pull, 0);
        back.setDuration(200);
        back.addUpdateListener(a -> {
            pull = (float) a.getAnimatedValue();
            invalidate();
        });
        back.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the spin, so reattaching during a refresh starts it again.
        if (refreshing && animator == null) {
            startSpinning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pull <= 0) {
            return;
        }
        float radius = 12 * density;
        float cx = getWidth() / 2f;
        // The circle's bottom sits on the pull line, so at small pulls part of it lies above the
        // layout's top edge.
        float cy = pull - radius;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // While pulling, the sweep and alpha grow with pull up to the threshold. With a threshold
        // of 144 and a pull of 72, they are 150 degrees and 127. A running refresh uses a fixed
        // 270-degree sweep.
        float sweep = refreshing ? 270 : 300 * Math.min(1f, pull / threshold());
        paint.setAlpha((int) (255 * Math.min(1f, pull / threshold())));
        // Canvas angles start at three o'clock, so subtracting 90 starts the arc at the top. spin
        // is 0 until a spin animator runs and keeps its last value afterwards.
        canvas.drawArc(arc, spin - 90, sweep, false, paint);
    }
}
