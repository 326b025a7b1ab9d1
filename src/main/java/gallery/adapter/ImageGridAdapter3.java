/*
 * Grid adapter for a group's ImageEntity items, with a select mode kept in a
 * SlidingSelectionManager and drag selection driven by SlidingSelectLayout callbacks. setItems
 * replaces the data and prunes the selection. bindItem does a full bind on plain updates but only
 * refreshView for "check" payloads, so selection changes don't reload thumbnails. Taps and long
 * presses come back from each ImageItemView into ImageHolder. Depending on select mode and column
 * count, they toggle selection, call the ZoomCallback, or open a preview on the
 * BasePreviewActivity. onSlideDown, onSlideSelect and onItemLongClick share startPosition,
 * selectState and ignoreFirst, and attachLayouts must run before any of them because they use
 * slidingLayout and recyclerView.
 */
package gallery.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.FileUtils;

import com.prisario.gallery.activity.MemoryManagerActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.FastScrollCallback;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.DateFormatter;
import app.gallery.Defaults;
import app.gallery.PromptUtil;
import app.gallery.StorageUtils;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import gesture.ZoomCallback;

import util.ToastUtils;

import image.ImageLoader;

import widget.ImageItemView;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter3 extends HeaderAdapter implements FastScrollCallback, SlidingSelectLayout.Callback {

    private final BaseActivity activity;
    /**
     * The raw list holds ImageEntity objects and is cast on each read; getItems hands out this
     * same list, not a copy.
     */
    private final List items = new ArrayList();
    private final GroupEntity group;
    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;
    private final SlidingSelectionManager selectionManager;
    /**
     * The checked state a drag applies from its start onward; onSlideDown sets it to the opposite
     * of the pressed item's state.
     */
    private boolean selectState = false;
    /**
     * Set when a long press enters select mode and cleared by onSlideDown; while it is true,
     * onSlideSelect leaves the start position as it is.
     */
    private boolean ignoreFirst;
    private int startPosition;
    private ZoomCallback listener;

    public ImageGridAdapter3(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        this.selectionManager = new SlidingSelectionManager();
    }

    /**
     * A null recyclerView is looked up inside slidingLayout, so at least one argument must be
     * non-null; with both null this throws a NullPointerException.
     */
    public void attachLayouts(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            this.slidingLayout.setCallback(this);
            this.selectionManager.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = (RecyclerView) this.slidingLayout.findViewById(ResourceIds.recycler_view);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Prefers the live span count of an attached GridLayoutManager and otherwise falls back to
     * ColumnSettings. Holders compare the result against 5 and 7 to decide what to show and how a
     * tap behaves.
     */
    private int computeSpanCount() {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return ColumnSettings.getInstance().getEffectiveColumnCount();
        }
        return ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
    }

    /**
     * Enters select mode even when clearing, so selectAll(false) leaves an empty selection with
     * checkboxes still shown.
     */
    public void selectAll(boolean on) {
        if (!selectionManager.isSelectMode()) selectionManager.setSelectMode(true);
        if (on) selectionManager.replaceSelection(items);
        else selectionManager.clearSelection();
        refreshChecks();
    }

    /**
     * Matches with equals and returns the first index, or -1; a null element never matches,
     * because obj.equals(null) is false.
     */
    public int indexOf(ImageEntity element) {
        int pos = -1;
        for (Object obj : this.items) {
            ++pos;
            if (!obj.equals(element)) continue;
            return pos;
        }
        return -1;
    }

    public List getItems() {
        return this.items;
    }

    /**
     * Counts by each entity's own isChecked flag, walking the whole list.
     */
    public int countChecked() {
        int count = 0;
        for (Object obj : this.items) {
            ImageEntity costItem = (ImageEntity) obj;
            if (costItem.isChecked()) count = count + 1;
        }
        return count;
    }

    public SlidingSelectionManager getSelectionManager() {
        return selectionManager;
    }

    public void refreshChecks() {
        // The "check" payload makes bindItem skip the full bind, so only the check marks and
        // labels are redrawn.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Only ImageHolder views have an image load to clear through ImageLoader; other holders are
     * ignored.
     */
    public void releaseHolder(BaseHolder baseHolder) {
        if (baseHolder instanceof ImageHolder) {
            ImageLoader.clear(this.activity, ((ImageHolder) baseHolder).photoView);
        }
    }

    /**
     * The list's contents are copied, so later changes to the argument don't reach the adapter. In
     * select mode, retainSelected gets the new list before the full redraw.
     */
    public void setItems(List list) {
        this.items.clear();
        this.items.addAll(list);
        if (this.selectionManager.isSelectMode()) {
            this.selectionManager.retainSelected(list);
        }
        notifyDataSetChanged();
    }

    public void setListener(ZoomCallback listener) {
        this.listener = listener;
    }

    public void enableSelection() {
        selectionManager.setSelectMode(true);
        refreshChecks();
    }

    public void disableSelection() {
        selectionManager.setSelectMode(false);
        refreshChecks();
    }

    @Override
    public void onSlideStart() {
    }

    @Override
    public void onSlideDown(int pos) {
        // Each drag starts by clearing ignoreFirst; a long press that follows sets it again.
        this.ignoreFirst = false;
        this.startPosition = pos;
        RecyclerView.LayoutManager layout = this.recyclerView.getLayoutManager();
        if (layout != null) {
            View down = layout.findViewByPosition(pos);
            if (down != null) {
                RecyclerView.ViewHolder recyclerHolder = this.recyclerView.getChildViewHolder(down);
                if (recyclerHolder instanceof ImageHolder) {
                    // Pressing an unselected item makes the drag select, and pressing a selected
                    // one makes it deselect. If the view at pos isn't laid out, selectState keeps
                    // its last value.
                    this.selectState = !((ImageHolder) recyclerHolder).photoView.isSelected();
                }
            }
        }
    }

    @Override
    public void onSlideSelect(int from, int to) {
        if (this.selectionManager.isSelectMode()) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int curS = Math.min(from, to);
                int curE = Math.max(from, to);
                boolean isSel = false;
                while (curS <= curE) {
                    // Items passed back over the start position get the opposite state
                    if (curS < this.startPosition && from < to) {
                        isSel = !this.selectState;
                    } else if (curS > this.startPosition && from > to) {
                        isSel = !this.selectState;
                    } else {
                        isSel = this.selectState;
                    }
                    // Skips the start position while ignoreFirst is set, so the item the long
                    // press selected isn't flipped.
                    if (!this.ignoreFirst || curS != this.startPosition) {
                        View vib = layoutManager.findViewByPosition(curS);
                        if (vib != null) {
                            RecyclerView.ViewHolder recyclerHolder = this.recyclerView.getChildViewHolder(vib);
                            if (recyclerHolder instanceof ImageHolder) {
                                ((ImageHolder) recyclerHolder).setChecked(isSel);
                            }
                        }
                    }
                    curS++;
                }
                // When from <= to, 'to' is the last loop position, so it gets the same isSel value
                // again; when from > to, nothing more happens.
                View curView = (from > to || (this.ignoreFirst && to == this.startPosition)) ? null : layoutManager.findViewByPosition(to);
                if (curView != null) {
                    RecyclerView.ViewHolder curHolder = this.recyclerView.getChildViewHolder(curView);
                    if (curHolder instanceof ImageHolder) {
                        ((ImageHolder) curHolder).setChecked(isSel);
                    }
                }
            }
        }
    }

    @Override
    public String getSlideText(int pos) {
        String text = "";
        if (!this.items.isEmpty()) {
            text = ((ImageEntity) this.items.get(pos)).getName();
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
        }
        return text;
    }

    @Override
    public void onSlideEnd(int pos) {
    }

    @Override
    protected int getDataCount() {
        return this.items.size();
    }

    @Override
    public void bindItem(BaseHolder holder, int pos, List payloads) {
        ImageHolder holder1 = (ImageHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            holder1.bind((ImageEntity) this.items.get(pos));
        }
        holder1.refreshView();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanGroupIndex(int position, int spanCount) {
                if (spanCount <= 1) return position;
                return position / spanCount;
            }

            @Override
            public int getSpanIndex(int position, int spanCount) {
                if (spanCount <= 1) return 0;
                return position % spanCount;
            }

            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every holder this adapter creates is a BaseHolder, so the cast holds for its own views.
        releaseHolder((BaseHolder) holder);
    }

    @Override
    public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        // All view types get the same ImageHolder wrapping a new ImageItemView.
        return new ImageHolder(new ImageItemView(parent.getContext()));
    }

    /**
     * The holder registers itself as the view's CheckListener in its constructor, so all taps and
     * long presses on the item come here.
     */
    private class ImageHolder extends BaseHolder implements ImageItemView.CheckListener {
        ImageItemView photoView;
        ImageEntity entity;

        ImageHolder(View view) {
            super(view);
            this.photoView = (ImageItemView) view;
            photoView.setCheckable(true);
            photoView.setCheckListener(this);
        }

        @Override
        public void onItemClick(boolean checkClicked) {
            // Branches are tried in order. In select mode, a tap on the check mark, or anywhere
            // when a listener exists and there are at least 7 columns, toggles selection. Outside
            // select mode, with more than 7 columns and a listener, the tap goes to
            // onSectionClick. With exactly 7 columns outside select mode, it falls through to the
            // preview or the unsupported prompt.
            boolean grid = selectionManager.isSelectMode() && listener != null && computeSpanCount() >= 7;
            if (selectionManager.isSelectMode() && (checkClicked || grid)) {
                photoView.animateClick();
                int pos = getAdapterPosition();
                // getAdapterPosition returns -1 when the holder has no bound position, so
                // scrolling is skipped in that case.
                if (recyclerView != null && pos >= 0) recyclerView.smoothScrollToPosition(pos);
                setChecked(!photoView.isSelected());
            } else if (!selectionManager.isSelectMode() && computeSpanCount() > 7 && listener != null) {
                int pos1 = getAdapterPosition();
                listener.onSectionClick(pos1, photoView.getTop());
            } else if (selectionManager.isSelectMode()) {
                // Preview branches cast the activity to BasePreviewActivity. MemoryManagerActivity
                // also receives the group, and the other select-mode previews share the selection
                // manager so choices made there carry back.
                if (activity instanceof MemoryManagerActivity) {
                    ((BasePreviewActivity) activity).showPreviewWithCallbackAndAlbum(items, getAdapterPosition(), selectionManager, group);
                } else {
                    ((BasePreviewActivity) activity).showPreviewWithCallback(items, getAdapterPosition(), selectionManager);
                }
            } else if (!TextUtils.isEmpty(entity.getPath()) && FileUtils.isImage(entity.getPath())) {
                ((BasePreviewActivity) activity).showPreviewAt(items, getAdapterPosition(), group);
            } else {
                PromptUtil.show(activity, ResourceIds2.file_not_supported);
            }
        }

        @Override
        public void onItemLongClick(boolean checkClicked) {
            photoView.animateClick();
            // Any long press turns on drag selection, whether or not select mode was already on.
            slidingLayout.setSlideSelectEnabled(true);
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                // This long press already selected the item through the manager, so ignoreFirst
                // keeps the drag that follows from flipping it back.
                ignoreFirst = true;
                selectionManager.setSelected(entity, true);
                refreshChecks();
                int pos = getAdapterPosition();
                // The scroll waits 500 ms, after refreshChecks has redrawn the grid; pos is copied
                // into a local so the lambda can capture it.
                if (recyclerView != null && pos >= 0) recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(pos), 500L);
            } else {
                // When select mode is already on, a long press behaves like a check-mark tap and
                // toggles the item.
                setChecked(!photoView.isSelected());
            }
        }

        /**
         * Only videos get a label: their duration while Settings' switch is on, else their date.
         */
        void bind(ImageEntity item) {
            this.entity = item;
            ImageLoader.load(activity, item, photoView);
            if (!item.isChecked()) {
                // A checked entity gets an empty label; refreshView repeats this choice on every
                // check refresh.
                photoView.setLabelText(Defaults.showVideoDuration ? DateFormatter.formatDuration(item.getDuration()) : DateFormatter.format(item.getDateTaken()));
            } else {
                photoView.setLabelText("");
            }
            photoView.setGifVisible(StorageUtils.isGifEntity(item));
            refreshView();
        }


        void setChecked(boolean ch) {
            // Checking is always allowed. Unchecking is refused with a toast only in
            // MemoryManagerActivity and only for the item whose path equals the group's cover
            // path. An allowed change updates the manager and the view, then re-notifies this
            // position with "check".
            if (ch || !(activity instanceof MemoryManagerActivity) || !entity.getPath().equals(group.getCoverPath())) {
                selectionManager.setSelected(entity, ch);
                photoView.setSelected(ch);
                notifyItemChanged(getAdapterPosition(), "check");
            } else {
                ToastUtils.show(activity, ResourceIds2.cover_cannot_unselect);
            }
        }


        void refreshView() {
            // With more than 7 columns, the label and GIF mark are hidden. Item info shows only
            // below 5 columns: 3 columns show it, while 6 and 8 hide it.
            int span = computeSpanCount();
            boolean grid = span > 7;
            photoView.setInfoVisible(!grid && span < 5);
            if (grid) {
                photoView.setLabelText("");
                photoView.setGifVisible(false);
            } else if (entity != null) {
                if (!entity.isChecked()) {
                    photoView.setLabelText(Defaults.showVideoDuration ? DateFormatter.formatDuration(entity.getDuration()) : DateFormatter.format(entity.getDateTaken()));
                } else {
                    photoView.setLabelText("");
                }
                photoView.setGifVisible(StorageUtils.isGifEntity(entity));
            }
            // Outside select mode the check mark is hidden and the view is deselected, whatever
            // the manager still holds.
            if (selectionManager.isSelectMode()) {
                photoView.setCheckVisible(true);
                boolean sel = selectionManager.isSelected(entity);
                photoView.setSelected(sel);
            } else {
                photoView.setCheckVisible(false);
                photoView.setSelected(false);
            }
        }
    }
}
