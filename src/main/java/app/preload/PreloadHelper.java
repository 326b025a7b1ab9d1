package app.preload;

import com.lb.library.AppHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import app.story.StoryMusicLoader;
import app.story.StoryMusicVersionLoader;
import executor.ThreadPool;
import util.AppLog;

/**
 * Keeps the memories' background music list current when the Memories tab is built: once per
 * process, off the UI thread, the server's music version is compared with the copy in use and a
 * newer list is downloaded. Without a connection the copy in use (or the bundled one) stays.
 */
public final class PreloadHelper {
    private static final AtomicBoolean started = new AtomicBoolean(false);

    private PreloadHelper() {
    }

    public static void preload() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        ThreadPool.getExecutor().execute(() -> {
            boolean test = AppLog.debug;
            if (new StoryMusicVersionLoader().isUpdateAvailable(AppHelper.getInstance().getContext(), test)) {
                new StoryMusicLoader().download(test);
            }
        });
    }
}
