package menu;

/**
 * Menu callbacks of the image viewer opened from other apps.
 */
public interface MenuHelper {

    interface OnMenuItemClickListener extends MenuBase.MenuListener {
    }
}
