package media;

/**
 * Told that the media it shows may have changed, so it loads them again.
 */
public interface MediaDataListener {

    void reloadData();
}
