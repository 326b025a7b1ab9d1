/*
 * Builds a single-choice list with one row per entry of SortNames.TYPE_NAMES. Picking row i saves
 * i as the sort type in AppPreferences, then gives that entry's localized label to the callback.
 */
package dialog;

import android.content.Context;

import app.gallery.AppPreferences;
import app.resources.ResourceIds2;
import sort.SortNames;

/**
 * The default sort type; the callback receives the label of the chosen one.
 */
public class SortDialog extends ListChoiceDialog {

    public SortDialog(Context context, Callback callback) {
        super(context, ResourceIds2.sort_type_title);
        for (int i = 0; i < SortNames.TYPE_NAMES.length; i++) {
            // Each lambda needs its own final copy of the index, because the loop variable can't
            // be captured.
            final int type = i;
            addOption(SortNames.TYPE_NAMES[i], () -> {
                AppPreferences.getInstance().setSortType(type);
                callback.onSortChanged(context.getString(SortNames.TYPE_NAMES[type]));
            });
        }
        // The saved type also marks the checked row, so stored values must be indexes into
        // TYPE_NAMES.
        setCheckedIndex(AppPreferences.getInstance().getSortType());
    }

    public interface Callback {
        void onSortChanged(String label);
    }
}
