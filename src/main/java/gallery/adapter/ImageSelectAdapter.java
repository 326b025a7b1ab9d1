/*
 * Backs a grid of image entities in which each cell shows a thumbnail, a days-left label computed
 * from the entity's delete time, and a check icon for multi-selection. Selection state lives in a
 * SlidingSelectionManager. Taps and long presses on a cell toggle it, and drag selection from the
 * attached SlidingSelectLayout reaches it through the SelectListener callbacks. onSelectStarted
 * records the pressed row and the state a drag should write, and onSelectChanged writes that state
 * across the dragged range. attachLayout must run before drags or long presses need recyclerView
 * or slidingLayout, and selection changes redraw rows with a "check" payload.
 */
package gallery.adapter;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import util.FileUtils;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.album.SlidingSelectionManager;

import java.util.ArrayList;
import java.util.List;

import app.gallery.PromptUtil;
import app.gallery.Defaults;
import app.gallery.StorageUtils;

import image.ImageLoader;

import app.resources.ResourceIds;
import res.Layouts;
import res.Strings;

public class ImageSelectAdapter extends HeaderAdapter implements SlidingSelectLayout.SelectListener {
    private final BaseGalleryActivity activity;
    /**
     * The adapter's own copy of the rows. setEntities refills it in place, and getEntities hands
     * out this same list.
     */
    private final List entities = new ArrayList();
    private SlidingSelectionManager selectionManager;
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingLayout;
    /**
     * Drag state: the row where a drag began, and the state the drag writes, which is the opposite
     * of that row's check icon at the start. ignoreFirstPosition marks that the pressed row was
     * just selected by a long press and must be left alone.
     */
    private int pressedPosition;
    private boolean pressedChecked = false;
    private boolean ignoreFirstPosition;

    public ImageSelectAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        selectionManager = new SlidingSelectionManager();
    }

    public void setAllSelected(boolean selectAll) {
        // Select mode is switched on first so the redraw below shows check icons. true copies
        // every entity into the selection, and false empties it.
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!selectAll) {
            selectionManager.clearSelection();
        } else {
            selectionManager.replaceSelection(entities);
        }
        notifySelectionChanged();
    }

    public int indexOfEntity(ImageEntity entity) {
        // Uses equals over the data list; the result is a data index, or -1 when there is no
        // match.
        return entities.indexOf(entity);
    }

    public List getEntities() {
        return entities;
    }

    public SlidingSelectionManager getSelectionManager() {
        return selectionManager;
    }

    public void notifySelectionChanged() {
        // Spans the full getItemCount range. The "check" payload lets bindItem skip reloading and
        // only refresh check icons.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void releaseItem(BaseHolder holder) {
        if (holder instanceof SelectHolder) {
            SelectHolder selectHolder = (SelectHolder) holder;
            // Only SelectHolder has a thumbnail to clear; other holders are left alone.
            ImageLoader.clear(activity, selectHolder.thumbnail);
        }
    }

    public void setEntities(List all) {
        entities.clear();
        entities.addAll(all);
        // The selection manager is updated before notifyDataSetChanged, so the rebind reads its
        // state for the new list.
        if (selectionManager.isSelectMode()) {
            selectionManager.retainSelected(all);
        }
        notifyDataSetChanged();
    }

    // Remaining days of the keep period counted from the given time
    private String formatTimeLabel(long lastModified) {
        // Counts whole elapsed days since the delete time, truncated, so 5.9 days counts as 5.
        long millis = System.currentTimeMillis() - lastModified;
        int days = (int) (millis / DateUtils.DAY_IN_MILLIS);
        int unhideVal = Defaults.keepDays;
        // Past the keep period the label reads 0. Otherwise the current partial day counts as
        // used: keepDays 30 and 5 elapsed days give 30 - 5 - 1 = 24.
        if (days >= unhideVal) {
            days = 0;
        } else {
            days = Math.abs(unhideVal - days - 1);
        }

        // 0 and 1 take the singular string resource, and 2 or more take the plural one; the number
        // is passed as a format argument.
        int res = days < 2 ? Strings.daysLeftOne : Strings.daysLeftMany;

        return activity.getString(res, String.valueOf(days));

    }

    public void selectAll() {
        // Turns select mode on and redraws check icons; it adds no entities to the selection
        // itself.
        selectionManager.setSelectMode(true);
        notifySelectionChanged();
    }

    public void clearSelection() {
        // With select mode off, refreshCheck hides the check icon on each row it redraws.
        selectionManager.setSelectMode(false);
        notifySelectionChanged();
    }

    @Override
    public void onSelectFinished() {
    }

    @Override
    public void onSelectStarted(int downPosition) {
        // A new drag clears ignoreFirstPosition, so the pressed row is written like the others
        // unless the flag is set again afterwards.
        ignoreFirstPosition = false;
        pressedPosition = downPosition;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        // The pressed row's holder is read only if that row is laid out; if it is not,
        // pressedChecked keeps its value from the previous drag. Inverting the icon state means a
        // drag from a checked row unchecks, and a drag from an unchecked row checks.
        View view = layoutManager.findViewByPosition(downPosition);
        if (view != null) {
            RecyclerView.ViewHolder bindingViewHolder = recyclerView.getChildViewHolder(view);
            if (bindingViewHolder instanceof SelectHolder) {
                SelectHolder selectHolder = (SelectHolder) bindingViewHolder;
                pressedChecked = !selectHolder.checkIcon.isSelected();
            }
        }
    }

    @Override
    public void onSelectChanged(int start, int end) {
        // Drags change nothing outside select mode.
        if (!selectionManager.isSelectMode()) return;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        int MIN = Math.min(start, end);
        int MAX = Math.max(start, end);

        int s = MIN;
        boolean target = false;
        // Example with pressedPosition 5 and pressedChecked true: start 3 and end 7 set rows 3 and
        // 4 to false and rows 5 to 7 to true. Start 7 and end 3 set rows 3 to 5 to true and rows 6
        // and 7 to false.
        while (s <= MAX) {
            // Positions moved back past the pressed item revert to the opposite state
            if (s < pressedPosition && start < end) {
                target = !pressedChecked;
            } else if (s > pressedPosition && start > end) {
                target = !pressedChecked;
            } else {
                target = pressedChecked;
            }
            // Rows that are not laid out have no view and are skipped, so this pass does not
            // change their selection. The pressed row is also skipped while ignoreFirstPosition
            // holds.
            if (!ignoreFirstPosition || s != pressedPosition) {
                View view = layoutManager.findViewByPosition(s);
                if (view != null) {
                    RecyclerView.ViewHolder bindingViewHolder = recyclerView.getChildViewHolder(view);
                    if (bindingViewHolder instanceof SelectHolder) {
                        SelectHolder selectHolder = (SelectHolder) bindingViewHolder;
                        selectHolder.setChecked(target);
                    }
                }
            }
            s++;
        }

        // end is set again with the target of the last loop step (position MAX), only when end is
        // MAX and not the pressed row that ignoreFirstPosition keeps.
        View view = (start > end || (ignoreFirstPosition && end == pressedPosition)) ? null : layoutManager.findViewByPosition(end);
        if (view != null) {
            RecyclerView.ViewHolder bindingViewHolder = recyclerView.getChildViewHolder(view);
            if (bindingViewHolder instanceof SelectHolder) {
                SelectHolder selectHolder = (SelectHolder) bindingViewHolder;
                selectHolder.setChecked(target);
            }
        }

    }


    @Override
    public void onSelectMoved(int i) {
    }

    @Override
    protected int getDataCount() {
        return entities.size();
    }

    @Override
    public void bindItem(BaseHolder holder, int position, List payloads) {
        SelectHolder selectHolder = (SelectHolder) holder;
        // A full bind runs only on empty payloads. With a payload such as "check", only
        // refreshCheck runs, and it reads the entity kept from the last full bind.
        if (payloads == null || payloads.isEmpty()) {
            ImageEntity entity = (ImageEntity) entities.get(position);
            ImageLoader.loadThumbnail(activity, entity, selectHolder.thumbnail);
            selectHolder.dateLabel.setText(formatTimeLabel(entity.getDeleteTime()));
            // INVISIBLE rather than GONE keeps the label's space when keepDays is negative.
            selectHolder.dateLabel.setVisibility(Defaults.keepDays < 0 ? View.INVISIBLE : View.VISIBLE);
            selectHolder.entity = entity;
            if (!entity.isImage()) {
                selectHolder.badge.setVisibility(View.VISIBLE);
            } else {
                selectHolder.badge.setVisibility(View.GONE);
            }
            // The view held as checkContainer is shown only when StorageUtils.isGifEntity accepts
            // the entity.
            selectHolder.checkContainer.setVisibility(StorageUtils.isGifEntity(entity) ? View.VISIBLE : View.GONE);
        }
        selectHolder.refreshCheck();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The cast expects every recycled holder to be a BaseHolder; only SelectHolder thumbnails
        // are then cleared.
        releaseItem((BaseHolder) holder);
    }

    @Override
    public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SelectHolder(activity.getLayoutInflater().inflate(Layouts.trashImageItem, parent, false));
    }

    public void attachLayout(SlidingSelectLayout layout, RecyclerView view) {
        // A null layout keeps any earlier one. A given layout gets this adapter as its drag
        // listener and is shared with the selection manager.
        if (layout != null) {
            slidingLayout = layout;
            layout.setSelectListener(this);
            selectionManager.setSlidingLayout(slidingLayout);
        }
        // Without a view, the RecyclerView is looked up inside slidingLayout, which must then have
        // been set by this call or an earlier one.
        if (view == null) {
            recyclerView = (RecyclerView) slidingLayout.findViewById(ResourceIds.recyclerView);
        } else {
            recyclerView = view;
        }
    }

    class SelectHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageEntity entity;
        ClickAnimImageView thumbnail;
        ColorImageView checkIcon;
        TextView dateLabel;
        LinearLayout checkContainer;

        ImageView badge;

        SelectHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds.imageThumbnail);
            checkIcon = itemView.findViewById(ResourceIds.imageCheck);
            checkIcon.attachView(itemView.findViewById(ResourceIds.imageCheckOverlay));
            checkContainer = itemView.findViewById(ResourceIds.imageGifFlag);
            badge = itemView.findViewById(ResourceIds.imageVideoFlag);
            dateLabel = itemView.findViewById(ResourceIds.imageDaysLeft);
            // Both the check area and the whole cell route clicks and long presses here; onClick
            // tells them apart by view id.
            itemView.findViewById(ResourceIds.imageCheckArea).setOnClickListener(this);
            itemView.findViewById(ResourceIds.imageCheckArea).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void showCheck(boolean show) {
            // Visibility is restored first because refreshCheck sets the icon GONE outside select
            // mode.
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setSelected(show);
        }

        /**
         * Uses the adapter position, not the bound entity. At NO_POSITION (-1) it does nothing.
         */
        void setChecked(boolean check) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The manager is written first, then refreshCheck redraws from isSelected(entity), so
            // the icon ends up matching the manager.
            selectionManager.setSelected((ImageEntity) entities.get(getAdapterPosition()), check);
            checkIcon.setSelected(check);
            refreshCheck();
        }

        void refreshCheck() {
            if (selectionManager.isSelectMode()) {
                showCheck(selectionManager.isSelected(entity));
            } else {
                checkIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // In select mode, a tap on the check area toggles the row against its icon's current
            // state. A tap elsewhere opens a preview that is given the selection manager.
            if (selectionManager.isSelectMode() && v.getId() == ResourceIds.imageCheckArea) {
                thumbnail.startClickAnimation();
                int position = getAdapterPosition();
                // The scroll is skipped while recyclerView is unset or the position is -1;
                // setChecked makes its own NO_POSITION check.
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setChecked(!checkIcon.isSelected());
            } else if (selectionManager.isSelectMode()) {
                ((BasePreviewActivity) activity).showPreviewWithCallback(entities, entities.indexOf(entity), selectionManager);
            } else {
                // Outside select mode, a preview opens only for a non-empty path that exists on
                // disk; otherwise a file-not-found prompt is shown. Both preview calls find the
                // index with entities.indexOf(entity) and cast the activity to
                // BasePreviewActivity, which it must be.
                if (!TextUtils.isEmpty(entity.getPath()) && FileUtils.exists(entity.getPath())) {
                    ((BasePreviewActivity) activity).showPreviewAt(entities, entities.indexOf(entity), null);
                } else {
                    PromptUtil.show(activity, Strings.fileNotExist);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A row that is being removed or is not yet laid out consumes the press without
            // acting.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return true;
            }
            thumbnail.startClickAnimation();
            // Enables drag selection on the layout; slidingLayout must already have come from
            // attachLayout.
            slidingLayout.setSelectEnabled(true);
            if (!selectionManager.isSelectMode()) {
                // The first long press enters select mode and selects this row, and
                // ignoreFirstPosition then keeps a drag from rewriting that row. Later long
                // presses only toggle.
                selectionManager.setSelectMode(true);
                ignoreFirstPosition = true;
                selectionManager.setSelected((ImageEntity) entities.get(getAdapterPosition()), true);
                notifySelectionChanged();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    // position is a captured local, so the delayed scroll goes to the row that was
                    // pressed, 500 ms after the redraw is queued.
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
            } else {
                setChecked(!checkIcon.isSelected());
            }
            // Both exits return true, so a long press does not also fire onClick.
            return true;
        }
    }
}
