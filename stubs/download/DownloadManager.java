package download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.resources.Strings;
import remote.DownloadUrls;
import util.ToastUtils;

/**
 * Stand-in for the editor's resource downloader (frames, templates, fonts, backgrounds). It fetches
 * each resource over HTTP from the resource server (DownloadUrls.baseUrl joined with the
 * resource's path, or the address itself when it is a full one) into its save path, and reports
 * start, progress and the end (0 finished, 2 failed) to the caller's listener and every listener
 * waiting on that path.
 * States of getState: 0 not downloaded, 1 waiting, 2 downloading, 3 downloaded.
 */
public final class DownloadManager {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Map<String, Integer> RUNNING = new HashMap<>();

    private DownloadManager() {
    }

    public static int getState(String url, String savePath) {
        synchronized (RUNNING) {
            Integer state = RUNNING.get(url);
            if (state != null) {
                return state;
            }
        }
        if (!TextUtils.isEmpty(savePath) && new File(savePath).isFile()) {
            return 3;
        }
        return 0;
    }

    /**
     * Starts downloading url to savePath. With select set the user waits for the item, which is
     * kept in DownloadTaskRegistry until it is picked, or until the download fails.
     */
    public static void startDownload(String url, String savePath, boolean select, DownloadListener listener) {
        if (listener != null) {
            StatsHelper.register(url, listener);
        }
        if (select) {
            DownloadTaskRegistry.getInstance().add(url);
        }
        synchronized (RUNNING) {
            if (RUNNING.containsKey(url)) {
                return;
            }
            RUNNING.put(url, 1);
        }
        EXECUTOR.execute(() -> {
            setState(url, 2);
            StatsHelper.notifyStart(url);
            boolean done = fetch(url, new File(savePath));
            synchronized (RUNNING) {
                RUNNING.remove(url);
            }
            if (!done) {
                DownloadTaskRegistry.getInstance().remove(url);
            }
            StatsHelper.notifyStateChanged(url, done ? 0 : StatsHelper.STATE_FAILED);
        });
    }

    private static void setState(String url, int state) {
        synchronized (RUNNING) {
            RUNNING.put(url, state);
        }
    }

    private static boolean fetch(String url, File target) {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            String address = url.startsWith("http://") || url.startsWith("https://") ? url : DownloadUrls.baseUrl + url;
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long total = connection.getContentLengthLong();
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long downloaded = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    StatsHelper.notifyProgress(url, downloaded, total > 0 ? total : downloaded);
                }
            }
            return (total < 0 || downloaded == total) && part.renameTo(target);
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            part.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void showDownloadError(Context context) {
        ToastUtils.show(context, Strings.download_failed);
    }
}
