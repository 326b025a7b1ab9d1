/*
 * Lets the user choose a sort key and direction for the private folder list, stored in the
 * private-folder preferences. createView loads the saved key and direction, and clicks edit them
 * in memory and redraw through updateSelection. OK writes only the parts that changed and then
 * posts one PrivateSortChangedEvent; cancel leaves the preferences untouched.
 */
package dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.gallery.AppPreferences;
import app.events.MainThreadBus;
import app.events.PrivateSortChangedEvent;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import base.BaseDialog;

import theme.ThemeManager;

public class VideoSortDialog extends BaseDialog implements View.OnClickListener {
    /**
     * createView binds these fields to ids that differ from their names: sortNone to the default
     * icon, sortByName to the time icon, sortByTime to the date-added icon, sortBySize to the name
     * icon, and sortByDateAdded and sortByType to the ascending and descending icons.
     */
    private ImageView sortNone;
    private ImageView sortByName;
    private ImageView sortByTime;
    private ImageView sortBySize;
    private ImageView sortByType;
    private ImageView sortByDateAdded;
    private View ascendingButton;
    private View descendingButton;

    /**
     * Key code as set in onClick: 3 default, 1 time, 2 date added, 4 name.
     */
    private int sortType;
    private boolean descending;

    public VideoSortDialog(Context context) {
        super(context);
    }

    /**
     * Lights the icon for the current key and marks the ascending or descending icon from the
     * direction; a code not in the switch leaves every key icon clear. The direction buttons are
     * disabled and dimmed to 0.3 alpha only for name (4).
     */
    private void updateSelection() {
        sortNone.setSelected(false);
        sortByName.setSelected(false);
        sortByTime.setSelected(false);
        sortBySize.setSelected(false);
        sortByDateAdded.setSelected(!descending);
        sortByType.setSelected(descending);

        switch (sortType) {
            case 3:
                sortNone.setSelected(true);
                break;
            case 1:
                sortByName.setSelected(true);
                break;
            case 4:
                sortBySize.setSelected(true);
                break;
            case 2:
                sortByTime.setSelected(true);
                break;
        }
        boolean enabled = sortType != 4;
        ascendingButton.setEnabled(enabled);
        ascendingButton.setAlpha(enabled ? 1.0f : 0.3f);
        descendingButton.setEnabled(enabled);
        descendingButton.setAlpha(enabled ? 1.0f : 0.3f);
    }

    @Override
    protected boolean isFullscreen() {
        return true;
    }

    @Override
    protected Drawable createBackground() {
        return DialogUtils.getBackground(ThemeManager.getInstance().getStyle().isVisible());
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_video_sort, null);
        // State is loaded here rather than in the constructor, so it matches the preferences at
        // the moment the view is built.
        sortType = AppPreferences.getInstance().getPrivateFolderSortType();
        descending = AppPreferences.getInstance().isPrivacyFolderSortReverse();
        view.findViewById(ResourceIds.sort_default).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_time).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_date_added).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_name).setOnClickListener(this);
        ascendingButton = view.findViewById(ResourceIds.sort_ascending);
        ascendingButton.setOnClickListener(this);
        descendingButton = view.findViewById(ResourceIds.sort_descending);
        descendingButton.setOnClickListener(this);
        view.findViewById(ResourceIds.sort_ok).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_cancel).setOnClickListener(this);

        sortNone = view.findViewById(ResourceIds.sort_default_icon);
        sortByName = view.findViewById(ResourceIds.sort_time_icon);
        sortByTime = view.findViewById(ResourceIds.sort_date_added_icon);
        sortBySize = view.findViewById(ResourceIds.sort_name_icon);
        sortByDateAdded = view.findViewById(ResourceIds.sort_ascending_icon);
        sortByType = view.findViewById(ResourceIds.sort_descending_icon);

        // Must follow the icon lookups, since updateSelection uses every one of them.
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.sort_default) {
            sortType = 3;
            updateSelection();
        } else if (id == ResourceIds.sort_time) {
            sortType = 1;
            updateSelection();
        } else if (id == ResourceIds.sort_date_added) {
            sortType = 2;
            updateSelection();
        } else if (id == ResourceIds.sort_name) {
            sortType = 4;
            updateSelection();
        } else if (id == ResourceIds.sort_ascending) {
            descending = false;
            updateSelection();
        } else if (id == ResourceIds.sort_descending) {
            descending = true;
            updateSelection();
        } else if (id == ResourceIds.sort_ok) {
            // Key and direction are checked separately. The stored direction is changed by
            // toggling, and since it differs from descending here, one toggle makes it match; for
            // example stored ascending with descending true becomes descending. Either change
            // posts a single event.
            boolean changed = false;
            if (sortType != AppPreferences.getInstance().getPrivateFolderSortType()) {
                changed = true;
                AppPreferences.getInstance().setPrivateFolderSortType(sortType);
            }
            if (descending != AppPreferences.getInstance().isPrivacyFolderSortReverse()) {
                changed = true;
                AppPreferences.getInstance().togglePrivacyFolderSortReverse();
            }
            if (changed) {
                MainThreadBus.getInstance().post(PrivateSortChangedEvent.create());
            }
            dismiss();
        } else if (id == ResourceIds.sort_cancel) {
            dismiss();
        }
    }
}
