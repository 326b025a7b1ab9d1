package gallery.zoom;

import android.animation.Animator;

import hk.y_2;

import kotlin.jvm.functions.Function0;

/**
 * Both flags are the same object in every construction shown, so whichever of onAnimationCancel or
 * onAnimationEnd comes first finishes the transition; ValueAnimator.cancel() calls both in that
 * order.
 */
public final class FinishListener implements Animator.AnimatorListener {
    final y_2 endFlag;
    final SharedElementDrawable drawable;
    final Function0 endCallback;
    final y_2 cancelFlag;
    final Function0 cancelCallback;

    public FinishListener(
            y_2 endFlag,
            SharedElementDrawable drawable,
            Function0 endCallback,
            y_2 cancelFlag,
            SharedElementDrawable drawable1,
            Function0 cancelCallback
    ) {
        this.endFlag = endFlag;
        this.drawable = drawable;
        this.endCallback = endCallback;
        this.cancelFlag = cancelFlag;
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
            // This path always shows the hidden elements again.
            SharedElementDrawable.finishFor(drawable, true, cancelCallback);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!endFlag.c) {
            endFlag.c = true;
            SharedElementDrawable.finishFor(drawable, true, endCallback);
        }
    }
}
