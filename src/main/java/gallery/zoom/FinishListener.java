/*
 * Finishes the transition started by SharedElementDrawable.start when its animator ends or is
 * cancelled, always asking finishFor to make the hidden elements visible again and to invoke the
 * given callback. Setting the Ref.BooleanRef before calling finishFor keeps an outcome from
 * finishing twice, and because start passes the same ref as both flags, whichever of cancel and
 * end is reported first finishes the transition and the other does nothing.
 */
package gallery.zoom;

import android.animation.Animator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class FinishListener implements Animator.AnimatorListener {
    final Ref.BooleanRef endFlag;
    final SharedElementDrawable drawable;
    final Function0 endCallback;
    final Ref.BooleanRef cancelFlag;
    final Function0 cancelCallback;

    public FinishListener(
            Ref.BooleanRef endFlag,
            SharedElementDrawable drawable,
            Function0 endCallback,
            Ref.BooleanRef cancelFlag,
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
        if (!cancelFlag.element) {
            cancelFlag.element = true;
            SharedElementDrawable.finishFor(drawable, true, cancelCallback);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!endFlag.element) {
            endFlag.element = true;
            SharedElementDrawable.finishFor(drawable, true, endCallback);
        }
    }
}
