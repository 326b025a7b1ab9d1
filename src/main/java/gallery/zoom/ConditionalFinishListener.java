/*
 * Finishes a SharedElementDrawable transition when the animator it listens to ends or is
 * cancelled, passing the matching callback and per-outcome flag to
 * SharedElementDrawable.finishFor. Each outcome is guarded by a Ref.BooleanRef that is set before
 * finishing, so a repeated report of the same outcome does nothing. runAnimation passes one shared
 * ref for both outcomes, so only the first of cancel and end runs the finish. Start and repeat
 * events are ignored.
 */
package gallery.zoom;

import android.animation.Animator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class ConditionalFinishListener implements Animator.AnimatorListener {
    /**
     * Set to true once the end path has run; runAnimation passes the same object as cancelFlag.
     */
    final Ref.BooleanRef endFlag;
    final SharedElementDrawable drawable;
    final boolean resetOnEnd;
    final Function0 endCallback;
    final Ref.BooleanRef cancelFlag;
    final boolean resetOnCancel;
    final Function0 cancelCallback;

    public ConditionalFinishListener(Ref.BooleanRef endFlag,
            SharedElementDrawable drawable,
            boolean resetOnEnd,
            Function0 endCallback,
            Ref.BooleanRef cancelFlag,
            SharedElementDrawable drawable1,
            boolean resetOnCancel,
            Function0 cancelCallback) {
        this.endFlag = endFlag;
        this.drawable = drawable;
        this.resetOnEnd = resetOnEnd;
        this.endCallback = endCallback;
        this.cancelFlag = cancelFlag;
        this.resetOnCancel = resetOnCancel;
        this.cancelCallback = cancelCallback;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (!cancelFlag.element) {
            cancelFlag.element = true;
            // The boolean goes to finishTransition as showElements, which decides whether hidden
            // elements reappear, while the state is reset unless cancelAnimation(false) ended it.
            SharedElementDrawable.finishFor(drawable, resetOnCancel, cancelCallback);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!endFlag.element) {
            endFlag.element = true;
            SharedElementDrawable.finishFor(drawable, resetOnEnd, endCallback);
        }
    }
}
