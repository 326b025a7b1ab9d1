/*
 * Tap feedback: the view shrinks to 85% scale over 100 ms, then returns to full size over another
 * 100 ms.
 */
package effect;

import android.view.View;

/**
 * The small shrink-and-return a tapped button makes.
 */
public final class ClickEffect {
    private static final ClickEffect INSTANCE = new ClickEffect();

    private ClickEffect() {
    }

    public static ClickEffect getInstance() {
        return INSTANCE;
    }

    public void play(View view) {
        // Stops a running animation first, so a quick second tap starts over from the current
        // scale.
        view.animate().cancel();
        view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(100)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(100).start())
                .start();
    }
}
