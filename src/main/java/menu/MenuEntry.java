package menu;

/**
 * One entry of a menu: an id the handler matches on, an optional icon and a title string.
 */
public class MenuEntry {
    private final int id;
    private final int iconRes;
    private final int titleRes;

    public MenuEntry(int id, int iconRes, int titleRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getId() {
        return id;
    }

    public int getItemId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleId() {
        return titleRes;
    }

    /** What handlers match on: the title's string, or the id of an item given its own. */
    public int getTextId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
