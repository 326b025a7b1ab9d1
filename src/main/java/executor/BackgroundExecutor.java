/*
 * Static shortcuts: get(), getInstance() and getExecutor() all return ThreadPool's one lazily
 * created shared pool. isMainThread() compares the calling thread's looper with the main looper.
 */
package executor;

import android.os.Looper;

import java.util.concurrent.ExecutorService;

/**
 * Another name for the shared {@link ThreadPool}, plus the main-thread check.
 */
public final class BackgroundExecutor {
    private BackgroundExecutor() {
    }

    public static ExecutorService get() {
        return ThreadPool.getExecutor();
    }

    public static ExecutorService getInstance() {
        return ThreadPool.getExecutor();
    }

    public static ExecutorService getExecutor() {
        return ThreadPool.getExecutor();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
