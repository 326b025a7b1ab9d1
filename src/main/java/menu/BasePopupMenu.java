package menu;

import android.content.Context;

/**
 * A popup menu over a provider of items.
 */
public class BasePopupMenu extends MenuBase {

    public BasePopupMenu(Context context, MenuProvider provider, MenuListener listener) {
        super(context, provider, listener);
    }

    public interface OnItemClickListener extends MenuListener {
    }

    public interface Callback extends MenuListener {
    }
}
