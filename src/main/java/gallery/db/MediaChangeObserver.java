/*
 * Merges content-change notifications into media refreshes on the main thread, spaced at least six
 * seconds after the previous refresh.
 */
package gallery.db;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MediaChangeObserver extends ContentObserver {
    // Minimum delay between two refreshes
    private static final long UPDATE_THROTTLE_DELAY = 6000;
    /**
     * Written on the main thread by the handler and read in onChange, which can run on another
     * thread because no handler is passed to the ContentObserver.
     */
    private volatile long lastUpdateTime;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            EntityDao.getInstance().refreshMedia();
            lastUpdateTime = System.currentTimeMillis();
        }
    };

    public MediaChangeObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!selfChange) {
            handler.removeMessages(1);
            long elapsed = System.currentTimeMillis() - lastUpdateTime;
            // Waits out the rest of the window, but at least 100 ms: 2000 ms after a refresh gives
            // a delay of 4000 ms, and 10000 ms after gives 100 ms; removeMessages above folds a
            // burst into one refresh.
            long delay = Math.max(100, UPDATE_THROTTLE_DELAY - elapsed);
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }
}
