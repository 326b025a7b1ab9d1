package menu;

import com.prisario.gallery.base.BaseActivity;

/**
 * The actions for the current selection.
 */
public class ActionMenu extends BasePopupMenu {

    /**
     * Items from the activity's getSelectedImages.
     */
    public ActionMenu(BaseActivity activity, MenuListener listener) {
        super(activity, activity::getSelectedImages, listener);
    }

    /**
     * Items from the page's getImages; clicks go to its onViewChanged.
     */
    public ActionMenu(BaseActivity activity, MenuPopup.Callback callback) {
        super(activity, callback::getImages, callback::onViewChanged);
    }
}
