package download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.resources.Strings;
import util.ToastUtils;

/**
 * Stand-in for the editor's resource downloader (frames, templates, fonts, backgrounds from the
 * maker's server, which cannot be reached here). A file already at its save path counts as
 * downloaded; every new download is reported as started and then as failed (state 2) to the
 * caller's listener and every listener waiting on that path.
 * States of getState: 0 not downloaded, 1 waiting, 2 downloading, 3 downloaded.
 */
public final class DownloadManager {
    private DownloadManager() {
    }

    public static int getState(String url, String savePath) {
        if (!TextUtils.isEmpty(savePath) && new File(savePath).isFile()) {
            return 3;
        }
        return 0;
    }

    /**
     * Starts downloading url to savePath. With select set the user waits for the item, which is
     * kept in DownloadTaskRegistry until the download ends.
     */
    public static void startDownload(String url, String savePath, boolean select, DownloadListener listener) {
        if (listener != null) {
            StatsHelper.register(url, listener);
        }
        if (select) {
            DownloadTaskRegistry.getInstance().add(url);
        }
        StatsHelper.notifyStart(url);
        DownloadTaskRegistry.getInstance().remove(url);
        StatsHelper.notifyStateChanged(url, StatsHelper.STATE_FAILED);
    }

    public static void showDownloadError(Context context) {
        ToastUtils.show(context, Strings.download_failed);
    }
}
