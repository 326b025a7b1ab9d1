/*
 * Shows a view inside a container and removes the first child again on `dismiss`, calling the
 * handler given to `show` beforehand. `dismiss` returns false when the container is empty, so the
 * caller can tell whether anything was closed.
 */
package solnoro.ui;

import android.view.View;
import android.view.ViewGroup;

import overlay.BackPressHandler;

public class OverlayContainer {
    private ViewGroup container;
    private BackPressHandler listener;

    public OverlayContainer(ViewGroup container) {
        this.container = container;
    }

    public void show(BackPressHandler listener, View view) {
        this.listener = listener;
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    public boolean dismiss() {
        // Only child 0 is removed, so if `show` ran twice without a dismiss in between, the first
        // view added is the one taken out.
        View view = container.getChildAt(0);
        if (view == null) return false;
        if (listener != null) listener.onBackPressed();
        container.setVisibility(View.GONE);
        container.removeView(view);
        return true;
    }
}
