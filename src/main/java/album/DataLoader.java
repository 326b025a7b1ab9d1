package album;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the search screen's query off the UI thread, one at a time. A query asked for while
 * another is queued replaces it; isLoading tells a finished query that a newer one is on its way,
 * so its now stale results can be dropped.
 */
public class DataLoader {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Callback callback;
    private final AtomicInteger pending = new AtomicInteger();

    public DataLoader(Callback callback) {
        this.callback = callback;
    }

    public void startLoading() {
        pending.incrementAndGet();
        EXECUTOR.execute(() -> {
            // Only the newest request runs; older queued ones are skipped.
            if (pending.decrementAndGet() > 0) {
                return;
            }
            callback.refreshSearchResults();
        });
    }

    /** True while a query asked for later has not started yet. */
    public boolean isLoading() {
        return pending.get() > 0;
    }

    public interface Callback {
        /** Worker thread: runs the query and hands the results to the UI thread. */
        void refreshSearchResults();
    }
}
