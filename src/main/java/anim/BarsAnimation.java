package anim;

import android.view.View;

import config.DialogConfig;

/**
 * Slides the viewer's bottom bars out of sight (or, for {@link BarsShowAnimation}, back in).
 * Handed to an action as its dialog config: the action runs it when its step happens (a dialog
 * opening over the viewer, or the action finishing). setAnimate(false) makes the change at once.
 */
public class BarsAnimation extends DialogConfig implements Runnable {
    private final View[] bars;
    private final boolean show;
    private boolean animate = true;

    public BarsAnimation(View bar, boolean show) {
        this(new View[]{bar}, show);
    }

    public BarsAnimation(View bar, View otherBar, boolean show) {
        this(new View[]{bar, otherBar}, show);
    }

    private BarsAnimation(View[] bars, boolean show) {
        this.bars = bars;
        this.show = show;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    @Override
    public void run() {
        for (View bar : bars) {
            if (bar == null) {
                continue;
            }
            bar.animate().cancel();
            float hidden = bar.getHeight();
            if (show) {
                bar.setVisibility(View.VISIBLE);
                if (animate) {
                    bar.setTranslationY(hidden);
                    bar.animate().translationY(0).setDuration(200).start();
                } else {
                    bar.setTranslationY(0);
                }
            } else if (animate) {
                bar.animate().translationY(hidden).setDuration(200)
                        .withEndAction(() -> {
                            bar.setVisibility(View.INVISIBLE);
                            bar.setTranslationY(0);
                        }).start();
            } else {
                bar.setVisibility(View.INVISIBLE);
            }
        }
    }
}
