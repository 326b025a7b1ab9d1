package loading;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the progress and the end of the current long load to its listeners on the main thread.
 * Listeners are dropped once the load has finished.
 */
public final class LoadingManager {
    private static final LoadingManager INSTANCE = new LoadingManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LoadingListener> listeners = new ArrayList<>();

    private LoadingManager() {
    }

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    public void addListener(LoadingListener listener) {
        handler.post(() -> {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        });
    }

    public void notifyProgress(int progress) {
        handler.post(() -> {
            for (LoadingListener listener : new ArrayList<>(listeners)) {
                listener.onProgress(progress);
            }
        });
    }

    public void notifyFinished() {
        handler.post(() -> {
            List<LoadingListener> finished = new ArrayList<>(listeners);
            listeners.clear();
            for (LoadingListener listener : finished) {
                listener.onLoadingFinished();
            }
        });
    }
}
