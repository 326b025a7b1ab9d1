package menu;

import android.content.Context;

import com.prisario.gallery.base.BaseActivity;

/**
 * The overflow ("more") menu of a screen.
 */
public class GroupPopupMenu extends BasePopupMenu {

    /**
     * Items from the activity's getCheckedItems.
     */
    public GroupPopupMenu(BaseActivity activity, MenuListener listener) {
        super(activity, activity::getCheckedItems, listener);
    }

    public GroupPopupMenu(Context context, MenuProvider provider, MenuListener listener) {
        super(context, provider, listener);
    }
}
