package menu;

import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceIds2;

/**
 * The album-cover submenu: id 0 picks a cover, id 1 goes back to the default cover.
 */
public final class DefaultMenuItems {

    private DefaultMenuItems() {
    }

    public static List getItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.withId(0, ResourceIds2.select_cover));
        items.add(MenuItem2.withId(1, ResourceIds2.default_cover));
        return items;
    }
}
