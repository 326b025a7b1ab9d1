/*
 * Keeps one tick runnable that reposts itself on the view while running is true; start posts the
 * first tick after delay, and stop clears the flag and removes any pending tick.
 */
package timer;

import android.view.View;

/**
 * Runs a task repeatedly on a view's thread: first after a delay, then once per period, from
 * start() until stop().
 */
public class ViewTicker {
    private final View view;
    private final long delay;
    private final long period;
    private final Runnable task;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            task.run();
            // Checked again after the task runs, because the task may call stop itself; without
            // this check the tick would be posted once more.
            if (running) {
                view.postDelayed(this, period);
            }
        }
    };

    private ViewTicker(View view, long delay, long period, Runnable task) {
        this.view = view;
        this.delay = delay;
        this.period = period;
        this.task = task;
    }

    public static ViewTicker create(View view, long delay, long period, Runnable task) {
        return new ViewTicker(view, delay, period, task);
    }

    public void start() {
        // Prevents a second pending tick, which would run the task twice per period.
        if (running) {
            return;
        }
        running = true;
        view.postDelayed(tick, delay);
    }

    public void stop() {
        running = false;
        view.removeCallbacks(tick);
    }
}
