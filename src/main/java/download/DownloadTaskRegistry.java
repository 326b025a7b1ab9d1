package download;

import java.util.HashSet;
import java.util.Set;

/**
 * The downloads the user started and still waits for: once such a download is finished and
 * unpacked, its item is picked for the user.
 */
public final class DownloadTaskRegistry {
    private static final DownloadTaskRegistry INSTANCE = new DownloadTaskRegistry();
    private final Set<String> running = new HashSet<>();

    private DownloadTaskRegistry() {
    }

    public static DownloadTaskRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String path) {
        running.add(path);
    }

    public synchronized void remove(String path) {
        running.remove(path);
    }

    public synchronized boolean isTaskRunning(String path) {
        return running.contains(path);
    }
}
