package menu;

/**
 * A popup-menu item; createWithSubmenu marks one that opens a further choice.
 */
public class PopupMenuItem extends MenuItem2 {

    protected PopupMenuItem(int titleRes, boolean hasSubMenu) {
        super(titleRes, hasSubMenu);
    }

    public static PopupMenuItem create(int titleRes) {
        return new PopupMenuItem(titleRes, false);
    }

    public static PopupMenuItem createWithSubmenu(int titleRes) {
        return new PopupMenuItem(titleRes, true);
    }
}
