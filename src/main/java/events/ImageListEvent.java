package events;

import java.util.List;

/**
 * Carries the images found by a search.
 */
public class ImageListEvent {
    private final List list;

    private ImageListEvent(List list) {
        this.list = list;
    }

    public static ImageListEvent of(List list) {
        return new ImageListEvent(list);
    }

    public List getList() {
        return list;
    }
}
