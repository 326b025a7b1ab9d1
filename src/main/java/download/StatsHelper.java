package download;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands download events to the listeners that wait for them, on the main thread. A global
 * listener hears every download; a path listener follows one download path at a time (list items
 * register again for the item they show now).
 */
public final class StatsHelper {
    /** Download state reported when a download failed. */
    public static final int STATE_FAILED = 2;

    private static final List<DownloadListener> GLOBAL = new ArrayList<>();
    private static final Map<DownloadListener, String> BY_PATH = new WeakHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StatsHelper() {
    }

    public static synchronized void register(DownloadListener listener) {
        if (!GLOBAL.contains(listener)) {
            GLOBAL.add(listener);
        }
    }

    public static synchronized void unregister(DownloadListener listener) {
        GLOBAL.remove(listener);
        BY_PATH.remove(listener);
    }

    public static synchronized void register(String path, DownloadListener listener) {
        BY_PATH.put(listener, path);
    }

    /**
     * Forgets the path listeners, when the list that registered them goes away.
     */
    public static synchronized void clear() {
        BY_PATH.clear();
    }

    static void notifyStart(String path) {
        post(() -> {
            for (DownloadListener listener : listenersOf(path)) {
                listener.onDownloadStart(path);
            }
        });
    }

    static void notifyProgress(String path, long downloaded, long total) {
        post(() -> {
            for (DownloadListener listener : listenersOf(path)) {
                listener.onDownloadProgress(path, downloaded, total);
            }
        });
    }

    static void notifyStateChanged(String path, int state) {
        post(() -> {
            for (DownloadListener listener : listenersOf(path)) {
                listener.onDownloadStateChanged(path, state);
            }
        });
    }

    private static synchronized List<DownloadListener> listenersOf(String path) {
        List<DownloadListener> listeners = new ArrayList<>(GLOBAL);
        for (Map.Entry<DownloadListener, String> entry : BY_PATH.entrySet()) {
            if (path != null && path.equals(entry.getValue()) && !listeners.contains(entry.getKey())) {
                listeners.add(entry.getKey());
            }
        }
        return listeners;
    }

    private static void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
