package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * The viewer's opening and closing: it fades in while its pages grow to full size, and fades
 * out while they shrink back. The listener hears when each has finished.
 */
public class TransitionHelper {
    private static final long DURATION = 220;
    private static final float SMALL = 0.9f;

    private final Activity activity;
    private final Listener listener;
    private View layout;

    public interface Listener {
        void onEnterTransitionEnd();

        void onExitTransitionEnd();
    }

    public TransitionHelper(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Shows layout and plays the opening on its pager. */
    public void startEnter(View layout, ViewPager2 pager) {
        this.layout = layout;
        layout.animate().cancel();
        pager.animate().cancel();
        layout.setVisibility(View.VISIBLE);
        layout.setAlpha(0f);
        pager.setScaleX(SMALL);
        pager.setScaleY(SMALL);
        pager.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
        layout.animate().alpha(1f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.animate().setListener(null);
                if (!activity.isFinishing()) {
                    listener.onEnterTransitionEnd();
                }
            }
        }).start();
    }

    /** Plays the closing; the layout stays for the listener to hide. */
    public void startExit(ViewPager2 pager) {
        View target = layout != null ? layout : (View) pager.getParent();
        pager.animate().cancel();
        pager.animate().scaleX(SMALL).scaleY(SMALL).setDuration(DURATION).start();
        target.animate().setListener(null);
        target.animate().cancel();
        target.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                target.animate().setListener(null);
                target.setAlpha(1f);
                pager.setScaleX(1f);
                pager.setScaleY(1f);
                listener.onExitTransitionEnd();
            }
        }).start();
    }
}
