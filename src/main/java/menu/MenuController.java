package menu;

/**
 * Menu callbacks of the video screen.
 */
public interface MenuController {

    interface MenuItemListener extends MenuBase.MenuListener {
    }
}
