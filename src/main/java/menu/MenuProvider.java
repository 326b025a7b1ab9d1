package menu;

import java.util.List;

/**
 * Supplies the items of a popup menu each time it opens.
 */
public interface MenuProvider {
    List getItems();
}
