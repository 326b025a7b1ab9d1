/*
 * Edits a sort or layout setting either globally through AppPreferences or for one GroupEntity,
 * then announces changes with a SortChangeEvent. groupMode 0 shows only the first two layout
 * choices and saves the result as the private sort type. Other modes show the layout, sort-by and
 * order choices, plus a folder-first toggle when a group was passed. With the toggle on, the
 * choice is stored on the group and persisted through AlbumCache on the thread pool. Otherwise any
 * group override is cleared and the global grid preferences are used. The pending state in
 * sortType, sortDesc and groupSortEnabled is loaded in createContentView and changed by onClick
 * until confirm.
 */
package dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import base.BaseDialog;

import com.prisario.gallery.entity.GroupEntity;

import app.gallery.AppPreferences;

import app.events.MainThreadBus;
import app.events.SortChangeEvent;

import executor.ThreadPool;

import cache.AlbumCache;

import theme.ThemeManager;

import res.R;

public class SortDialog2 extends BaseDialog implements View.OnClickListener {
    /**
     * 0 selects the reduced layout-only form; any other value selects the full form.
     */
    private final int groupMode;
    /**
     * Null with the two-argument constructor; the folder-first row is then hidden, so
     * groupSortEnabled stays false and the confirm branch that dereferences groupEntity is not
     * reached.
     */
    private GroupEntity groupEntity;
    private int sortType;
    private boolean sortDesc;
    /**
     * True makes confirm write to the group instead of the global preferences; it starts true only
     * when the group already has its own sort type.
     */
    private boolean groupSortEnabled;
    private ImageView typeView1;
    private ImageView typeView2;
    private ImageView typeView3;
    private ImageView dateSortView;
    private ImageView sizeSortView;
    private ImageView nameSortView;
    private ImageView ascendingView;
    private ImageView descendingView;
    private ImageView foldersFirstView;

    public SortDialog2(Context context, int groupMode) {
        super(context);
        this.groupMode = groupMode;
    }

    public SortDialog2(Context context, GroupEntity groupEntity, int groupMode) {
        this(context, groupMode);
        this.groupEntity = groupEntity;
    }

    /**
     * Clears every mark, then sets the one for sortType: 1 to 3 are the three layout items and 4
     * to 6 are date, size and name; any other value leaves all clear. Exactly one of ascending and
     * descending is always marked.
     */
    private void updateSelection() {
        typeView1.setSelected(false);
        typeView2.setSelected(false);
        typeView3.setSelected(false);
        dateSortView.setSelected(false);
        sizeSortView.setSelected(false);
        nameSortView.setSelected(false);
        ascendingView.setSelected(!sortDesc);
        descendingView.setSelected(sortDesc);
        foldersFirstView.setSelected(groupSortEnabled);
        switch (sortType) {
            case 1:
                typeView1.setSelected(true);
                break;
            case 2:
                typeView2.setSelected(true);
                break;
            case 3:
                typeView3.setSelected(true);
                break;
            case 4:
                dateSortView.setSelected(true);
                break;
            case 5:
                sizeSortView.setSelected(true);
                break;
            case 6:
                nameSortView.setSelected(true);
                break;
        }
    }

    @Override
    protected boolean hasCustomBackground() {
        return true;
    }

    @Override
    protected Drawable createBackground() {
        return DialogUtils.getStateDrawable(ThemeManager.getInstance().getStyle().getDialogColor());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sort_private, null);
        // In this form sortDesc is never loaded and stays false, and only the item_layout and
        // item_layout_grid choices remain visible, so clicks can only set sortType to 1 or 2.
        if (groupMode == 0) {
            sortType = AppPreferences.getInstance().getPrivateSortType();
            view.findViewById(R.id.item_layout_big_grid).setVisibility(View.GONE);
            view.findViewById(R.id.sort_type_date2).setVisibility(View.GONE);
            view.findViewById(R.id.sort_type_size2).setVisibility(View.GONE);
            view.findViewById(R.id.sort_type_name2).setVisibility(View.GONE);
            view.findViewById(R.id.sort_order_layout).setVisibility(View.GONE);
            view.findViewById(R.id.sort_order_asc2).setVisibility(View.GONE);
            view.findViewById(R.id.sort_order_dec2).setVisibility(View.GONE);
            view.findViewById(R.id.folder_first_layout).setVisibility(View.GONE);
            view.findViewById(R.id.folder_first_group).setVisibility(View.GONE);
        } else {
            if (groupEntity == null) {
                view.findViewById(R.id.folder_first_layout).setVisibility(View.GONE);
                view.findViewById(R.id.folder_first_group).setVisibility(View.GONE);
            }
            // A group sort type above 0 marks a per-group override and preloads its type and
            // direction; 0 means the group follows the global grid preferences, which are loaded
            // instead.
            if (groupEntity != null && groupEntity.getImageSortType() > 0) {
                groupSortEnabled = true;
                sortType = groupEntity.getImageSortType();
                sortDesc = groupEntity.isImageSortDesc();
            } else {
                sortType = AppPreferences.getInstance().getPrivateGridSortType();
                sortDesc = AppPreferences.getInstance().isPrivacyGridSortReverse();
            }
        }
        // Listeners go on hidden rows too; a GONE view takes no clicks, so they never fire while
        // hidden.
        view.findViewById(R.id.item_layout).setOnClickListener(this);
        view.findViewById(R.id.item_layout_grid).setOnClickListener(this);
        view.findViewById(R.id.item_layout_big_grid).setOnClickListener(this);
        view.findViewById(R.id.sort_type_date2).setOnClickListener(this);
        view.findViewById(R.id.sort_type_size2).setOnClickListener(this);
        view.findViewById(R.id.sort_type_name2).setOnClickListener(this);
        view.findViewById(R.id.sort_order_asc2).setOnClickListener(this);
        view.findViewById(R.id.sort_order_dec2).setOnClickListener(this);
        view.findViewById(R.id.folder_first_group).setOnClickListener(this);
        view.findViewById(R.id.sure_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        typeView1 = (ImageView) view.findViewById(R.id.item_layout_select);
        typeView2 = (ImageView) view.findViewById(R.id.item_layout_grid_select);
        typeView3 = (ImageView) view.findViewById(R.id.item_layout_big_grid_select);
        dateSortView = (ImageView) view.findViewById(R.id.sort_type_date_select);
        sizeSortView = (ImageView) view.findViewById(R.id.sort_type_size_select);
        nameSortView = (ImageView) view.findViewById(R.id.sort_type_name_select);
        ascendingView = (ImageView) view.findViewById(R.id.sort_order_asc_select2);
        descendingView = (ImageView) view.findViewById(R.id.sort_order_dec_select2);
        foldersFirstView = (ImageView) view.findViewById(R.id.folder_first_select);
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Gathers changes in the global branch so that one event is posted however many
        // preferences changed.
        boolean needUpdate = false;
        if (id == R.id.item_layout) {
            sortType = 1;
            updateSelection();
        } else if (id == R.id.item_layout_grid) {
            sortType = 2;
            updateSelection();
        } else if (id == R.id.item_layout_big_grid) {
            sortType = 3;
            updateSelection();
        } else if (id == R.id.sort_type_date2) {
            sortType = 4;
            updateSelection();
        } else if (id == R.id.sort_type_size2) {
            sortType = 5;
            updateSelection();
        } else if (id == R.id.sort_type_name2) {
            sortType = 6;
            updateSelection();
        } else if (id == R.id.sort_order_asc2) {
            sortDesc = false;
            updateSelection();
        } else if (id == R.id.sort_order_dec2) {
            sortDesc = true;
            updateSelection();
        } else if (id == R.id.folder_first_group) {
            groupSortEnabled = !groupSortEnabled;
            updateSelection();
        } else if (id == R.id.sure_btn) {
            if (groupMode == 0) {
                // Only a changed type is saved and announced.
                if (AppPreferences.getInstance().getPrivateSortType() != sortType) {
                    AppPreferences.getInstance().setPrivateSortType(sortType);
                    MainThreadBus.getInstance().post(SortChangeEvent.create());
                }
            } else if (groupSortEnabled) {
                if (sortType != groupEntity.getImageSortType() || sortDesc != groupEntity.isImageSortDesc()) {
                    groupEntity.setImageSortType(sortType);
                    groupEntity.setImageSortDesc(sortDesc);
                    ThreadPool.getInstance().execute(() -> {
                        AlbumCache.getInstance().updateGroup(groupEntity);
                        MainThreadBus.getInstance().post(SortChangeEvent.create());
                    });
                }
            } else {
                // Turning folder-first off resets an existing override to type 0 and ascending and
                // persists it on the pool; needUpdate is also set, so another event posts from
                // this thread at the end. Example: a group on type 5 descending, confirmed
                // unchecked with type 4 ascending, is reset to 0, the global reverse flag is
                // flipped if it was true, and the global type becomes 4.
                if (groupEntity != null && groupEntity.getImageSortType() > 0) {
                    groupEntity.setImageSortType(0);
                    groupEntity.setImageSortDesc(false);
                    ThreadPool.getInstance().execute(() -> {
                        AlbumCache.getInstance().updateGroup(groupEntity);
                        MainThreadBus.getInstance().post(SortChangeEvent.create());
                    });
                    needUpdate = true;
                }
                // The preference offers only a toggle, so it is called just when the stored flag
                // differs, which leaves it equal to sortDesc.
                if (AppPreferences.getInstance().isPrivacyGridSortReverse() != sortDesc) {
                    AppPreferences.getInstance().togglePrivacyGridSortReverse();
                    needUpdate = true;
                }
                if (AppPreferences.getInstance().getPrivateGridSortType() != sortType) {
                    AppPreferences.getInstance().setPrivateGridSortType(sortType);
                    needUpdate = true;
                }
                if (needUpdate) {
                    MainThreadBus.getInstance().post(SortChangeEvent.create());
                }
            }
            // Dismissal does not wait for the pool tasks, which finish afterwards.
            dismiss();
        } else if (id == R.id.cancel_btn) {
            dismiss();
        }
    }

}
