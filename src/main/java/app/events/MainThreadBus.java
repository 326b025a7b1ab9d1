/*
 * Wraps the inherited bus so that j(event) reaches super.j only on the main thread. Calls from
 * other threads are queued on a main-looper Handler and re-enter j there. One lazily created
 * instance is shared through getInstance().
 */
package app.events;

import android.os.Handler;
import android.os.Looper;

/**
 * Event bus that always posts events from the Android main thread.
 */
public class MainThreadBus extends lj.b_2 {

    private static MainThreadBus instance;
    private final Handler mainHandler;

    private MainThreadBus() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadBus getInstance() {
        if (instance == null) {
            synchronized (MainThreadBus.class) {
                if (instance == null) {
                    instance = new MainThreadBus();
                }
            }
        }
        return instance;
    }

    @Override
    public void j(final Object event) {
        // A thread without a looper also takes this branch, since myLooper() returns null there.
        // Delivery then happens after this method returns, in the Handler's queue order.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Marshal to main thread automatically
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.getInstance().j(event);
                }
            });
        } else {
            super.j(event);
        }
    }
}
