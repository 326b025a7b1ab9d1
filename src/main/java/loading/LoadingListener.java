package loading;

/**
 * Follows a long load: its progress in percent and its end.
 */
public interface LoadingListener {
    void onProgress(int progress);

    void onLoadingFinished();
}
