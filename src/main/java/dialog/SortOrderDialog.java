/*
 * Builds a single-choice list with one row per entry of SortNames.ORDER_NAMES. Picking row i saves
 * i as the sort order in AppPreferences, then gives that entry's localized label to the callback.
 */
package dialog;

import android.content.Context;

import app.gallery.AppPreferences;
import app.resources.ResourceIds2;
import sort.SortNames;

/**
 * The default sort order; the callback receives the label of the chosen one.
 */
public class SortOrderDialog extends ListChoiceDialog {

    public SortOrderDialog(Context context, Callback callback) {
        super(context, ResourceIds2.sort_order_title);
        for (int i = 0; i < SortNames.ORDER_NAMES.length; i++) {
            // Each lambda needs its own final copy of the index, because the loop variable can't
            // be captured.
            final int order = i;
            addOption(SortNames.ORDER_NAMES[i], () -> {
                AppPreferences.getInstance().setSortOrder(order);
                callback.onOrderChanged(context.getString(SortNames.ORDER_NAMES[order]));
            });
        }
        // The saved order also marks the checked row, so stored values must be indexes into
        // ORDER_NAMES.
        setCheckedIndex(AppPreferences.getInstance().getSortOrder());
    }

    public interface Callback {
        void onOrderChanged(String label);
    }
}
