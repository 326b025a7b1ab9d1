package download;

/**
 * Told about resource downloads, each named by its download path. States of
 * onDownloadStateChanged: 0 finished, 2 failed, any other value cancelled.
 */
public interface DownloadListener {
    void onDownloadStart(String path);

    void onDownloadStateChanged(String path, int state);

    void onDownloadProgress(String path, long downloaded, long total);
}
