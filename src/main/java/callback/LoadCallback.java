package callback;

/**
 * Result of loading an image into a view.
 */
public interface LoadCallback {
    void onLoaded();

    void onError();
}
