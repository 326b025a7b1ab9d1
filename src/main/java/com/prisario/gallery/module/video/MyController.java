package com.prisario.gallery.module.video;

import android.os.Handler;
import android.os.Looper;

/**
 * Shows and hides a player's controls: a tap on the picture toggles them, and shown controls
 * hide again after three seconds.
 */
public class MyController {
    private static final long HIDE_DELAY = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoHide = this::hide;
    private ControllerListener listener;
    private boolean showing;

    public interface ControllerListener {
        void show();

        void hide();
    }

    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void toggle() {
        if (showing) {
            hide();
        } else {
            show();
        }
    }

    public void show() {
        showing = true;
        handler.removeCallbacks(autoHide);
        handler.postDelayed(autoHide, HIDE_DELAY);
        if (listener != null) {
            listener.show();
        }
    }

    public void hide() {
        showing = false;
        handler.removeCallbacks(autoHide);
        if (listener != null) {
            listener.hide();
        }
    }

    /** Stops the pending auto-hide, e.g. when the screen goes away. */
    public void release() {
        handler.removeCallbacks(autoHide);
    }
}
