package menu;

/**
 * A popup-menu item identified by its title string. Items made by the "sub" factories open a
 * further choice (a submenu or a dialog) and are drawn with an arrow.
 */
public class MenuItem2 extends MenuEntry {
    private final boolean hasSubMenu;

    protected MenuItem2(int titleRes, boolean hasSubMenu) {
        super(titleRes, 0, titleRes);
        this.hasSubMenu = hasSubMenu;
    }

    protected MenuItem2(int id, int titleRes, boolean hasSubMenu) {
        super(id, 0, titleRes);
        this.hasSubMenu = hasSubMenu;
    }

    public boolean hasSubMenu() {
        return hasSubMenu;
    }

    public static MenuItem2 create(int titleRes) {
        return new MenuItem2(titleRes, false);
    }

    public static MenuItem2 of(int titleRes) {
        return new MenuItem2(titleRes, false);
    }

    public static MenuItem2 fromIcon(int titleRes) {
        return new MenuItem2(titleRes, false);
    }

    public static MenuItem2 ofTitle(int titleRes) {
        return new MenuItem2(titleRes, false);
    }

    /**
     * An item with its own id, for lists where the same title can mean different actions.
     */
    public static MenuItem2 withId(int id, int titleRes) {
        return new MenuItem2(id, titleRes, false);
    }

    public static MenuItem2 createSubMenu(int titleRes) {
        return new MenuItem2(titleRes, true);
    }

    public static MenuItem2 createExpandable(int titleRes) {
        return new MenuItem2(titleRes, true);
    }

    public static MenuItem2 createSecondary(int titleRes) {
        return new MenuItem2(titleRes, true);
    }

    public static MenuItem2 createWithIcon(int titleRes) {
        return new MenuItem2(titleRes, true);
    }

    public static MenuItem2 createChecked(int titleRes) {
        return new MenuItem2(titleRes, true);
    }

    public static MenuItem2 ofCheckable(int titleRes) {
        return new MenuItem2(titleRes, true);
    }

    public static MenuItem2 fromText(int titleRes) {
        return new MenuItem2(titleRes, true);
    }
}
