package menu;

/**
 * A plain popup-menu item.
 */
public class PopupItem extends MenuItem2 {

    protected PopupItem(int titleRes) {
        super(titleRes, false);
    }

    public static PopupItem create(int titleRes) {
        return new PopupItem(titleRes);
    }
}
