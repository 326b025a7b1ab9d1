package task;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The main thread's handler. Work can also be posted under a tag: posting again under the same
 * tag replaces what was still waiting under it.
 */
public final class MainHandler extends Handler {
    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }

    public static void postDelayed(String tag, Runnable runnable, long delayMs) {
        INSTANCE.removeCallbacksAndMessages(tag);
        INSTANCE.postAtTime(runnable, tag, SystemClock.uptimeMillis() + delayMs);
    }
}
