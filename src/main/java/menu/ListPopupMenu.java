package menu;

import com.prisario.gallery.base.BaseActivity;

/**
 * The submenu opened from a menu item, such as the album-cover choices.
 */
public class ListPopupMenu extends BasePopupMenu {

    /**
     * Items from the activity's getSelectedAlbums.
     */
    public ListPopupMenu(BaseActivity activity, MenuListener listener) {
        super(activity, activity::getSelectedAlbums, listener);
    }

    /**
     * The album-cover choices, handled by the page's onViewChanged.
     */
    public ListPopupMenu(BaseActivity activity, MenuPopup.Callback callback) {
        super(activity, DefaultMenuItems::getItems, callback::onViewChanged);
    }
}
