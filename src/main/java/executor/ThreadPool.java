/*
 * Lazily builds two background executors, each created once under the class lock with
 * double-checked locking: a shared pool of CORE_SIZE threads and a one-thread serial executor. The
 * other getters are aliases for these two. Both executors queue without limit and let idle threads
 * end after 30 seconds. Their factory gives each thread background priority, daemon status and a
 * numbered name.
 */
package executor;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background threads. Work handed to these executors never runs on the main thread;
 * callers post their results back with runOnUiThread or a main-looper handler themselves.
 */
public final class ThreadPool {
    /**
     * Clamped to the range 2 to 4: an eight-core device gets 4, a single-core device gets 2.
     */
    private static final int CORE_SIZE = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
    /**
     * Volatile, so the unsynchronized first check can only see a fully built pool.
     */
    private static volatile ExecutorService executor;
    private static volatile ExecutorService serialExecutor;

    private ThreadPool() {
    }

    /**
     * Shared pool for independent jobs: loading lists, decoding, file work.
     */
    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ThreadPool.class) {
                if (executor == null) {
                    // Core size equals maximum size, and the queue is unbounded, so extra jobs
                    // wait in line and the pool never grows past CORE_SIZE threads.
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(CORE_SIZE, CORE_SIZE, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new BackgroundThreadFactory("pool"));
                    // This lets even core threads end after 30 idle seconds; new ones are made
                    // when work arrives.
                    pool.allowCoreThreadTimeOut(true);
                    executor = pool;
                }
            }
        }
        return executor;
    }

    public static ExecutorService getInstance() {
        return getExecutor();
    }

    public static ExecutorService get() {
        return getExecutor();
    }

    public static ExecutorService getDefaultExecutor() {
        return getExecutor();
    }

    /**
     * One thread that runs its jobs one after another, in the order they were given.
     */
    public static ExecutorService getSerialExecutor() {
        if (serialExecutor == null) {
            synchronized (ThreadPool.class) {
                if (serialExecutor == null) {
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new BackgroundThreadFactory("serial"));
                    pool.allowCoreThreadTimeOut(true);
                    serialExecutor = pool;
                }
            }
        }
        return serialExecutor;
    }

    public static ExecutorService getSingleExecutor() {
        return getSerialExecutor();
    }

    static final class BackgroundThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();
        private final String name;

        BackgroundThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(final Runnable r) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set from inside the new thread, because setThreadPriority without a thread
                    // id applies to the calling thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    r.run();
                }
            }, "gallery-" + name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
