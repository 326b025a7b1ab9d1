package popup;

import menu.MenuBase;

/**
 * Popup-menu callbacks of the private space.
 */
public interface PopupMenuListeners {

    interface OnDismissListener extends MenuBase.MenuListener {
    }
}
