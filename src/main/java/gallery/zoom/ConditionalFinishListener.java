package gallery.zoom;

import android.animation.Animator;

import hk.y_2;

import kotlin.jvm.functions.Function0;

/**
 * As in FinishListener, the end and cancel flags are the same object in every construction shown,
 * so the transition finishes only once.
 */
public final class ConditionalFinishListener implements Animator.AnimatorListener {
    final y_2 endFlag;
    final SharedElementDrawable drawable;
    final boolean resetOnEnd;
    final Function0 endCallback;
    final y_2 cancelFlag;
    final boolean resetOnCancel;
    final Function0 cancelCallback;

    public ConditionalFinishListener(y_2 endFlag,
            SharedElementDrawable drawable,
            boolean resetOnEnd,
            Function0 endCallback,
            y_2 cancelFlag,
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
        if (!cancelFlag.c) {
            cancelFlag.c = true;
            // The boolean goes to finishTransition as showElements, which decides whether hidden
            // elements reappear, while the state is reset either way.
            SharedElementDrawable.finishFor(drawable, resetOnCancel, cancelCallback);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!endFlag.c) {
            endFlag.c = true;
            SharedElementDrawable.finishFor(drawable, resetOnEnd, endCallback);
        }
    }
}
