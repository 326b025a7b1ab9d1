package cache;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers which subtitle list screen is open, so only that screen takes subtitle results; the
 * screen is held weakly and dropped on clear.
 */
public final class SubtitleCache {
    private static WeakReference<Activity> screen;

    private SubtitleCache() {
    }

    public static synchronized void register(Activity activity) {
        screen = new WeakReference<>(activity);
    }

    public static synchronized boolean isRegistered(Activity activity) {
        return screen != null && screen.get() == activity;
    }

    public static synchronized void clear() {
        screen = null;
    }
}
