/*
 * Lets the user pick a sort key and direction, either for a list of albums or for the images
 * inside an album, and saves the choice when OK is pressed. The mode given at construction picks
 * which pair of AppPreferences settings is read and written: 2 for images inside an album, 0 for
 * the main album list, any other value for the album sort mode. In mode 2 a GroupEntity can carry
 * its own sort, which is shown instead of the preference when its image sort type is above 0.
 * Clicks only change the in-memory sortType, descending and grouped fields and refresh the icons
 * through updateSelection. Nothing is stored until OK, and cancel drops the edits.
 */
package dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.AppPreferences;
import app.events.AlbumSortChangedEvent;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import base.BaseDialog;

import com.prisario.gallery.entity.GroupEntity;

import gallery.db.MediaDatabase;

import executor.ThreadPool;

import theme.ThemeManager;

public class ImageSortDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Icon views bound in createView; each shows one sort key through its selected state, so
     * updateSelection must not run before createView.
     */
    private ImageView sortNone;
    private ImageView sortByName;
    private ImageView sortByTime;
    private ImageView sortByLocation;
    private ImageView sortBySize;
    private ImageView sortByDuration;
    private ImageView sortByType;
    private ImageView ascendingIcon;
    private ImageView descendingIcon;
    private ImageView groupIcon;
    private ImageView sortByDateAdded;
    /**
     * Direction buttons are kept as fields so updateSelection can enable or dim them.
     */
    private View ascendingButton;
    private View descendingButton;

    /**
     * Key code as set in onClick: 0 none, 1 time, 2 date added, 3 location, 4 name, 5 size, 6
     * duration, 7 type.
     */
    private int sortType;
    private boolean descending;
    private GroupEntity groupEntity;
    /**
     * True when the album's own sort is used instead of the shared preference; only the
     * GroupEntity constructor can start it true, and the group row toggles it.
     */
    private boolean grouped;
    /**
     * Selects the preference pair, 2 album images, 0 main album list, anything else album sort
     * mode, and stays fixed for the dialog's life.
     */
    private final int mode;

    /**
     * Seeds key and direction from the preferences of the given mode so the dialog opens on the
     * stored choice; groupEntity stays null here and grouped stays false.
     */
    public ImageSortDialog(Context context, int sortTypeMode) {
        super(context);
        this.mode = sortTypeMode;
        if (sortTypeMode == 2) {
            this.sortType = AppPreferences.getInstance().getAlbumImageSortType();
            this.descending = AppPreferences.getInstance().isAlbumImageSortReverse();
        } else if (sortTypeMode == 0) {
            this.sortType = AppPreferences.getInstance().getAlbumSortType();
            this.descending = AppPreferences.getInstance().isMainAlbumSortReverse();
        } else {
            this.sortType = AppPreferences.getInstance().getAlbumSortMode();
            this.descending = AppPreferences.getInstance().isAlbumSortDesc();
        }
    }

    /**
     * Opens in mode 2 for one album's images. A positive image sort type on the group means the
     * album has its own order, so that order is shown and grouped starts true; otherwise the
     * shared album-image preference is shown. The group must be non-null, as it is dereferenced at
     * once.
     */
    public ImageSortDialog(Context context, GroupEntity groupEntity) {
        super(context);
        this.mode = 2;
        this.groupEntity = groupEntity;

        if (groupEntity.getImageSortType() > 0) {
            this.grouped = true;
            this.sortType = this.groupEntity.getImageSortType();
            this.descending = this.groupEntity.isImageSortDesc();
        } else {
            this.sortType = AppPreferences.getInstance().getAlbumImageSortType();
            this.descending = AppPreferences.getInstance().isAlbumImageSortReverse();
        }
    }

    /**
     * Clears every key icon, then selects the icon for sortType; any code without its own case,
     * including 1, lights the time icon. The direction buttons are disabled and dimmed to 0.3
     * alpha for none (0) and name (4), but descending is kept and still saved on OK. Example:
     * sortType 5 selects size and leaves both buttons enabled at full alpha.
     */
    private void updateSelection() {
        sortNone.setSelected(false);
        sortByName.setSelected(false);
        sortByTime.setSelected(false);
        sortBySize.setSelected(false);
        sortByDateAdded.setSelected(false);
        sortByType.setSelected(false);
        sortByLocation.setSelected(false);
        sortByDuration.setSelected(false);
        ascendingIcon.setSelected(!descending);
        descendingIcon.setSelected(descending);
        groupIcon.setSelected(grouped);
        switch (sortType) {
            case 0:
                sortNone.setSelected(true);
                break;
            case 4:
                sortByName.setSelected(true);
                break;
            case 5:
                sortBySize.setSelected(true);
                break;
            case 2:
                sortByDateAdded.setSelected(true);
                break;
            case 7:
                sortByType.setSelected(true);
                break;
            case 3:
                sortByLocation.setSelected(true);
                break;
            case 6:
                sortByDuration.setSelected(true);
                break;
            default:
                sortByTime.setSelected(true);
                break;
        }
        boolean enabled = sortType != 0 && sortType != 4;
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
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_image_sort, null);
        view.findViewById(ResourceIds.sort_none).setOnClickListener(this);
        // Only mode 0 forces the none row visible. Mode 2, and mode 1 over the Videos screen's list
        // of videos, hide the name row and relabel date-added and time for media. Other modes keep
        // the layout's defaults.
        if (mode == 0) {
            view.findViewById(ResourceIds.sort_none).setVisibility(View.VISIBLE);
        } else if (mode == 2 || mode == 1 && AppPreferences.getInstance().isVideoAlbumShowType()) {
            view.findViewById(ResourceIds.sort_name).setVisibility(View.GONE);

            TextView tvBy = view.findViewById(ResourceIds.sort_date_added_text);
            tvBy.setText(ResourceIds2.sort_album_date);

            TextView tvType = view.findViewById(ResourceIds.sort_time_text);
            tvType.setText(ResourceIds2.sort_album_time);
        }
        view.findViewById(ResourceIds.sort_name).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_time).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_size).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_date_added).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_location).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_duration).setOnClickListener(this);
        ascendingButton = view.findViewById(ResourceIds.sort_ascending);
        ascendingButton.setOnClickListener(this);
        descendingButton = view.findViewById(ResourceIds.sort_descending);
        descendingButton.setOnClickListener(this);
        View groupLayout = view.findViewById(ResourceIds.sort_group);
        // per-album sorting is not offered for these album ids
        boolean disable = this.mode != 2 || this.groupEntity == null || this.groupEntity.getAlbumId() == 8 || this.groupEntity.getAlbumId() == 17 || this.groupEntity.getAlbumId() == 6;
        groupLayout.setVisibility(disable ? View.GONE : View.VISIBLE);
        groupLayout.setOnClickListener(this);
        // The divider follows the same rule as the group row, so no separator is left when the row
        // is hidden.
        view.findViewById(ResourceIds.sort_group_divider).setVisibility(disable ? View.GONE : View.VISIBLE);
        view.findViewById(ResourceIds.sort_ok).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_cancel).setOnClickListener(this);

        sortNone = view.findViewById(ResourceIds.sort_none_icon);
        sortByName = view.findViewById(ResourceIds.sort_name_icon);
        sortByTime = view.findViewById(ResourceIds.sort_time_icon);
        sortBySize = view.findViewById(ResourceIds.sort_size_icon);
        sortByDateAdded = view.findViewById(ResourceIds.sort_date_added_icon);
        sortByType = view.findViewById(ResourceIds.sort_type_icon);
        sortByLocation = view.findViewById(ResourceIds.sort_location_icon);
        sortByDuration = view.findViewById(ResourceIds.sort_duration_icon);
        ascendingIcon = view.findViewById(ResourceIds.sort_ascending_icon);
        descendingIcon = view.findViewById(ResourceIds.sort_descending_icon);
        groupIcon = view.findViewById(ResourceIds.sort_group_icon);

        // Must come after every icon lookup above, because updateSelection touches each of them.
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Option rows and direction buttons only change the pending state and redraw; OK writes it
        // and cancel dismisses without saving.
        int id = v.getId();
        if (id == ResourceIds.sort_none) {
            sortType = 0;
            updateSelection();
        } else if (id == ResourceIds.sort_name) {
            sortType = 4;
            updateSelection();
        } else if (id == ResourceIds.sort_time) {
            sortType = 1;
            updateSelection();
        } else if (id == ResourceIds.sort_size) {
            sortType = 5;
            updateSelection();
        } else if (id == ResourceIds.sort_date_added) {
            sortType = 2;
            updateSelection();
        } else if (id == ResourceIds.sort_type) {
            sortType = 7;
            updateSelection();
        } else if (id == ResourceIds.sort_location) {
            sortType = 3;
            updateSelection();
        } else if (id == ResourceIds.sort_duration) {
            sortType = 6;
            updateSelection();
        } else if (id == ResourceIds.sort_ascending) {
            descending = false;
            updateSelection();
        } else if (id == ResourceIds.sort_descending) {
            descending = true;
            updateSelection();
        } else if (id == ResourceIds.sort_group) {
            // Only reachable while the group row is visible, which needs mode 2 and a non-null
            // group.
            grouped = !grouped;
            updateSelection();
        } else if (id == ResourceIds.sort_ok) {
            // Album-image mode either writes the choice to the group or clears the group's own
            // sort and writes the choice to the shared preference.
            if (this.mode == 2) {
                if (grouped) {
                    // groupEntity is non-null here because grouped can only start true in the
                    // GroupEntity constructor. Duration (6) always counts as a change, so picking
                    // it again still saves and refreshes; other keys are saved only when key or
                    // direction differ. The database write and the IndexedImage event run on the
                    // thread pool.
                    if (sortType != groupEntity.getImageSortType() || descending != groupEntity.isImageSortDesc() || sortType == 6) {
                        groupEntity.setImageSortType(sortType);
                        groupEntity.setImageSortDesc(descending);
                        ThreadPool.getExecutor().execute(() -> {
                            MediaDatabase.getInstance().updateGroup(groupEntity);
                            MainThreadBus.getInstance().post(IndexedImage.create(0));
                        });
                    }
                } else {
                    // Records whether the group was reset or the preference written, and either
                    // one leads to the refresh event posted below.
                    boolean changed = false;
                    // groupEntity is null when the dialog was built with the mode constructor,
                    // hence the check. A group that had its own sort is reset to 0 and ascending,
                    // so the album falls back to the shared preference.
                    if (groupEntity != null && groupEntity.getImageSortType() > 0) {
                        changed = true;
                        groupEntity.setImageSortType(0);
                        groupEntity.setImageSortDesc(false);
                        ThreadPool.getExecutor().execute(() -> {
                            MediaDatabase.getInstance().updateGroup(groupEntity);
                            MainThreadBus.getInstance().post(IndexedImage.create(0));
                        });
                    }
                    if (sortType != AppPreferences.getInstance().getAlbumImageSortType() || descending != AppPreferences.getInstance().isAlbumImageSortReverse() || sortType == 6) {
                        changed = true;
                        AppPreferences.getInstance().setAlbumImageSortType(sortType);
                        AppPreferences.getInstance().setAlbumImageSortReverse(descending);
                    }
                    if (changed) {
                        MainThreadBus.getInstance().post(IndexedImage.create(0));
                    }
                }
            } else if (this.mode == 0) {
                // Main album list: the same rule applies, with duration forcing a save, and
                // AlbumSortChangedEvent is posted only when something was written.
                if (sortType != AppPreferences.getInstance().getAlbumSortType() || descending != AppPreferences.getInstance().isMainAlbumSortReverse() || sortType == 6) {
                    AppPreferences.getInstance().setAlbumSortType(sortType);
                    AppPreferences.getInstance().setMainAlbumSortReverse(descending);
                    MainThreadBus.getInstance().post(AlbumSortChangedEvent.create());
                }
            } else {
                // Any other mode uses the album sort mode and album sort direction preferences
                // under the same rule.
                if (sortType != AppPreferences.getInstance().getAlbumSortMode() || descending != AppPreferences.getInstance().isAlbumSortDesc() || sortType == 6) {
                    AppPreferences.getInstance().setAlbumSortMode(sortType);
                    AppPreferences.getInstance().setAlbumSortDesc(descending);
                    MainThreadBus.getInstance().post(AlbumSortChangedEvent.create());
                }
            }
            // Closes the dialog whether or not anything was written.
            dismiss();
        } else if (id == ResourceIds.sort_cancel) {
            dismiss();
        }
    }
}
