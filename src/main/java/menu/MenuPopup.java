package menu;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A popup menu of plain entries that reports clicks to an ItemClickListener.
 */
public class MenuPopup extends MenuBase {
    private final ItemClickListener clickListener;

    public MenuPopup(Context context, MenuProvider provider, ItemClickListener listener) {
        super(context, provider, null);
        this.clickListener = listener;
    }

    @Override
    protected void onItemClick(MenuEntry entry, View anchor) {
        clickListener.onMenuEntryClick(entry, anchor);
    }

    public interface ItemClickListener {
        void onMenuEntryClick(MenuEntry entry, View anchor);
    }

    /**
     * A page that offers menus: the selection's actions, the overflow items, and their handler.
     */
    public interface Callback {
        List getImages();

        List getPendingImages();

        void onViewChanged(MenuItem2 item, View anchor);
    }
}
