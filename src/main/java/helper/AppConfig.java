package helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings the editor receives from its resource server, such as the background images on offer.
 * Until a configuration arrives the lists are empty.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final List images = new ArrayList();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The server background images (ServerImage); the same list object is kept, so adapters that
     * hold it see later updates.
     */
    public List getImages() {
        return images;
    }

    public void setImages(List serverImages) {
        images.clear();
        images.addAll(serverImages);
    }
}
