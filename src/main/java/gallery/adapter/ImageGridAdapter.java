/*
 * Backs an image grid whose items mix image entries with placeholder entries that take a full row.
 * Images are bound through ImageHolder cells, and GroupHolder rows carry a select-all check box.
 * Selection lives in the adapter's own SlidingSelectionManager: taps, long presses and group check
 * boxes write to it, and refreshSelection and "check" payload updates redraw rows from it. Drag
 * selection comes through the SlidingSelectLayout callbacks: onSelectStart fixes the start row and
 * the value to apply, and onSelectMove applies it to visible rows. attachLayout must run before
 * drags or long presses, since those paths read recyclerView and slidingLayout.
 */
package gallery.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.DateFormatter;
import app.gallery.Defaults;
import app.gallery.PromptUtil;
import app.gallery.StorageUtils;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import app.resources.Dimens;
import res.Layouts;
import app.resources.ResourceIds;
import res.Strings;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import gesture.ZoomCallback;

import util.DensityUtils;
import util.FileUtils;

import image.ImageLoader;
import widget.ImageItemView;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseImageAdapter implements SlidingSelectLayout.Callback {
    /**
     * The value a drag writes to its start row and to rows on the finger's side of it.
     * onSelectStart sets it to the opposite of the start cell's shown selection.
     */
    private boolean pendingCheck = false;
    private final BaseActivity activity;
    private final GroupEntity group;
    private ZoomCallback selectListener;
    private final SlidingSelectionManager selectionState;
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingLayout;
    /**
     * Set true by a long press that enters select mode and reset to false by onSelectStart. While
     * it is true, onSelectMove leaves the row at lastPosition alone.
     */
    private boolean rangeLocked;
    /**
     * The adapter position where the current drag started.
     */
    private int lastPosition;

    public ImageGridAdapter(BaseActivity baseActivity, GroupEntity groupEntity) {
        this.activity = baseActivity;
        this.group = groupEntity;
        this.selectionState = new SlidingSelectionManager();
    }

    @Override
    public boolean isPlainViewType(int i) {
        // Types 1 and 3 are placeholder rows; 3 is used when the placeholder sits at data index 0.
        return i == 1 || i == 3;
    }

    @Override
    public void bindOtherItem(RecyclerView.ViewHolder holder, int i, List list) {
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // RecyclerView passes a non-empty payload list for partial updates. In that case only
            // the labels and the check are refreshed, and the image is not loaded again.
            if (list.isEmpty()) {
                imageHolder.bind((ImageEntity) this.items.get(i));
            } else {
                imageHolder.updateState();
            }
        }
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, int i, List list) {
        if (holder instanceof GroupHolder) {
            GroupHolder groupHolder = (GroupHolder) holder;
            if (list.isEmpty()) {
                // Indexes items by the adapter position i directly. A non-empty payload, such as
                // "check" from setChecked, only refreshes the check box.
                groupHolder.bind((ImageGroupEntity) this.items.get(i), i);
            } else {
                groupHolder.updateCheck();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup viewGroup, int i) {
        // Image cells are built in code as ImageItemView rather than inflated.
        return new ImageHolder(new ImageItemView(viewGroup.getContext()));
    }

    @Override
    public RecyclerView.ViewHolder createOtherHolder(ViewGroup viewGroup, int i) {
        return new GroupHolder(this.activity.getLayoutInflater().inflate(Layouts.imageGroupHeader, viewGroup, false));
    }

    @Override
    protected int getSpan(int position, int spanCount, int columns) {
        // Headers share the row equally: a span count of 4 with 2 headers gives each 2. An image
        // takes spanCount / columns when headers exist (4 / 4 = 1), else 1. Placeholders and
        // out-of-range positions take the whole row.
        if (isHeader(position)) {
            int headerCount = getHeaderCount();
            if (headerCount > 0) {
                return spanCount / headerCount;
            }
            return spanCount;
        }
        int index = position - getHeaderCount();
        if (index >= 0 && index < items.size() && !((BaseImageEntity) items.get(index)).isPlaceholder()) {
            if (getHeaderCount() > 0) {
                return spanCount / columns;
            }
            return 1;
        }
        return spanCount;
    }

    @Override
    public void onSelectMove(int from, int to) {
        if (this.selectionState.isSelectMode()) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int position = Math.min(from, to);
                int max = Math.max(from, to);
                boolean checked = false;
                for (; position <= max; position++) {
                    int start = this.lastPosition;
                    if (position < start && from < to) {
                        checked = !this.pendingCheck;
                    } else if (position <= start || from <= to) {
                        checked = this.pendingCheck;
                    } else {
                        checked = !this.pendingCheck;
                    }
                    // With rangeLocked set, the start row keeps the selection from the long press.
                    if (!this.rangeLocked || position != start) {
                        View view = layoutManager.findViewByPosition(position);
                        if (view != null) {
                            RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(view);
                            if (holder instanceof ImageHolder) {
                                ((ImageHolder) holder).setChecked(checked);
                            }
                        }
                    }
                }
                // Row "to" is set again with the value computed for the last visited position,
                // max, only when "to" is max and not the locked start item.
                View view = (from > to || (this.rangeLocked && to == this.lastPosition)) ? null : layoutManager.findViewByPosition(to);
                if (view != null) {
                    RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(view);
                    if (holder instanceof ImageHolder) {
                        ((ImageHolder) holder).setChecked(checked);
                    }
                }
            }
        }
    }

    @Override
    public boolean isNormalItem(int i) {
        // Accepts the same view types that isPlainViewType accepts.
        return getItemViewType(i) == 1 || getItemViewType(i) == 3;
    }

    @Override
    public int getItemHeight(RecyclerView recyclerView, int i) {
        int topDecorationHeight;
        int bottomDecorationHeight;
        // Here i is a view type. A placeholder's height is the first child's decorations plus 40
        // dp for type 3, or plus the headerHeight dimension for type 1. The decorations count as 0
        // when nothing is laid out.
        if (isPlainViewType(i)) {
            if (recyclerView.getChildCount() > 0) {
                View childAt = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (childAt == null || layoutManager == null) {
                    topDecorationHeight = 0;
                    bottomDecorationHeight = 0;
                } else {
                    topDecorationHeight = layoutManager.getTopDecorationHeight(childAt);
                    bottomDecorationHeight = layoutManager.getBottomDecorationHeight(childAt);
                }
            } else {
                bottomDecorationHeight = 0;
                topDecorationHeight = 0;
            }
            if (i == 3) {
                return topDecorationHeight + bottomDecorationHeight + DensityUtils.dpToPx(activity, 40.0f);
            }
            return (int) (bottomDecorationHeight + topDecorationHeight + activity.getResources().getDimension(Dimens.headerHeight));
        }
        // Image cells are square: width divided by the span count, for example 1080 / 4 = 270.
        // Math.max(1, …) keeps the divisor at least 1.
        return recyclerView.getWidth() / Math.max(1, resolveSpanCount());
    }

    @Override
    public void onSelectItem(int i) {
    }

    public void bindViews(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        attachLayout(slidingSelectLayout, recyclerView);
    }

    public void attachLayout(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        // A null sliding layout keeps the earlier one. A null recyclerView is looked up inside the
        // sliding layout, which must then already be set.
        if (slidingSelectLayout != null) {
            this.slidingLayout = slidingSelectLayout;
            slidingSelectLayout.setCallback(this);
            this.selectionState.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = (RecyclerView) this.slidingLayout.findViewById(ResourceIds.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    public void setSelectMode(boolean selectAll) {
        // Select mode is always switched on. selectAll true replaces the selection with every
        // image entity; false empties it.
        if (!this.selectionState.isSelectMode()) {
            this.selectionState.setSelectMode(true);
        }
        if (!selectAll) {
            this.selectionState.clearSelection();
        } else {
            this.selectionState.replaceSelection(getImageEntities());
        }
        refreshSelection();
    }

    public SlidingSelectionManager getSelectionState() {
        return this.selectionState;
    }

    public void setItems(List list) {
        this.items.clear();
        this.items.addAll(list);
        incrementChangeCount();
        // The selection is trimmed to the new images only in select mode. Outside it, selected
        // entries stay in the manager.
        if (this.selectionState.isSelectMode()) {
            this.selectionState.retainSelected(getImageEntities());
        }
        notifyDataSetChanged();
    }

    public void setSelectListener(ZoomCallback sectionDecoration) {
        // Receives onSectionClick taps when more than 7 columns show and select mode is off.
        this.selectListener = sectionDecoration;
    }

    public void enterSelectMode() {
        // Keeps the current selection, unlike setSelectMode.
        this.selectionState.setSelectMode(true);
        refreshSelection();
    }

    public void exitSelectMode() {
        this.selectionState.setSelectMode(false);
        refreshSelection();
    }

    @Override
    public void onSelectEnd() {
    }

    @Override
    public void onSelectStart(int i) {
        // Both fields are set before the early returns, so they hold even when the start row has
        // no view.
        this.rangeLocked = false;
        this.lastPosition = i;
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(i);
        if (view == null) {
            return;
        }
        RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(view);
        if (holder instanceof ImageHolder) {
            // The drag applies the opposite of the start cell's shown state. If the start row is
            // not a visible image cell, the previous pendingCheck is kept.
            this.pendingCheck = !((ImageHolder) holder).imageView.isSelected();
        }
    }

    @Override
    public int getItemViewType(int i) {
        if (isHeader(i)) {
            return 19491001;
        }
        BaseImageEntity baseImageEntity = null;
        int index = i - getHeaderCount();
        // An out-of-range index throws and is caught, leaving null. Such positions are typed as
        // placeholders: 3 at data index 0, otherwise 1.
        try {
            baseImageEntity = (BaseImageEntity) this.items.get(index);
        } catch (Exception e) {
        }
        if (baseImageEntity != null && !baseImageEntity.isPlaceholder()) {
            return 2;
        }
        return index == 0 ? 3 : 1;
    }

    @Override
    public List getItems() {
        // Returns the live list, not a copy.
        return this.items;
    }

    @Override
    public int countImages() {
        int i = 0;
        try {
            // Counts over a copy of the list. Any exception ends the loop, and the count reached
            // so far is returned.
            for (Object item : new ArrayList(this.items)) {
                if (!((BaseImageEntity) item).isPlaceholder()) {
                    i++;
                }
            }
        } catch (Exception e) {
        }
        return i;
    }

    @Override
    protected int getColumnCount() {
        return resolveSpanCount();
    }

    private int resolveSpanCount() {
        RecyclerView recyclerView = this.recyclerView;
        // Prefers the attached grid's span count. Before a RecyclerView is attached, or with a
        // non-grid layout manager, it falls back to ColumnSettings.
        if (recyclerView != null && (recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return ((GridLayoutManager) this.recyclerView.getLayoutManager()).getSpanCount();
        }
        return ColumnSettings.getInstance().getEffectiveColumnCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // The lookup receives the span count present at attach time.
            gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this, gridLayoutManager, gridLayoutManager.getSpanCount()));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ImageHolder) {
            // Clears the image through ImageLoader before the holder is reused.
            ImageLoader.clear(activity, ((ImageHolder) holder).imageView);
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageGroupEntity group;
        View headerView;
        TextView title;
        ColorImageView checkBox;

        GroupHolder(View view) {
            super(view);
            headerView = view.findViewById(ResourceIds.headerDivider);
            title = (TextView) view.findViewById(ResourceIds.headerTitle);
            checkBox = (ColorImageView) view.findViewById(ResourceIds.headerCheck);
            checkBox.setTintTarget(view.findViewById(ResourceIds.headerCheckTint));
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Toggles the whole group based on the check box's shown state. The group's images and
            // the new value go to excludeSelection, and then refreshSelection runs.
            boolean selected = !view.isSelected();
            selectionState.excludeSelection(group.getImages(), selected);
            view.setSelected(selected);
            refreshSelection();
        }

        void bind(ImageGroupEntity imageGroupEntity, int i) {
            group = imageGroupEntity;
            title.setText(imageGroupEntity.getTitle());
            // The divider is hidden only at adapter position 0.
            headerView.setVisibility(i != 0 ? 0 : 8);
            updateCheck();
        }

        void updateCheck() {
            if (!selectionState.isSelectMode()) {
                checkBox.setVisibility(8);
                return;
            }
            checkBox.setVisibility(0);
            // Shown as checked only when every image of the group is selected.
            boolean allSelected = selectionState.containsAllSelected(group.getImages());
            checkBox.setSelected(allSelected);
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements ImageItemView.Listener {
        ImageEntity image;
        ImageItemView imageView;

        ImageHolder(View view) {
            super(view);
            this.imageView = (ImageItemView) view;
            this.imageView.setCheckable(true);
            this.imageView.setCheckListener(this);
        }

        @Override
        public void onClick(boolean z) {
            // 1 in select mode with at least 7 columns, otherwise 0. In that case a tap toggles
            // the cell even when z is false.
            int spanCount = selectionState.isSelectMode() && resolveSpanCount() >= 7 ? 1 : 0;
            if (selectionState.isSelectMode() && (z || spanCount != 0)) {
                this.imageView.clearPressState();
                // Scrolls the tapped cell into view, then flips its check.
                if (recyclerView != null && getAdapterPosition() >= 0) {
                    recyclerView.smoothScrollToPosition(getAdapterPosition());
                }
                setChecked(!this.imageView.isSelected());
                return;
            }
            if (!selectionState.isSelectMode()) {
                // Outside select mode, with more than 7 columns and a listener set, the tap goes
                // to onSectionClick with the position and the view's top. At exactly 7 columns it
                // still falls through to the preview.
                if (resolveSpanCount() > 7 && selectListener != null) {
                    selectListener.onSectionClick(getAdapterPosition(), this.imageView.getTop());
                    return;
                }
            }
            // In select mode, with fewer than 7 columns and z false, the tap falls through to the
            // end and opens the preview with the selection manager passed along. activity must be
            // a BasePreviewActivity.
            List imageEntities = ImageGridAdapter.this.getImageEntities();
            if (!selectionState.isSelectMode()) {
                // A missing path or file shows a prompt instead of the preview. Otherwise the
                // preview opens at this image's index in the list; indexOf gives -1 if the image
                // is absent.
                if (TextUtils.isEmpty(this.image.getPath()) || !FileUtils.exists(this.image.getPath())) {
                    PromptUtil.show(activity, Strings.imageUnavailable);
                    return;
                } else {
                    ((BasePreviewActivity) activity).showPreviewAt(imageEntities, imageEntities.indexOf(this.image), group);
                    return;
                }
            }
            ((BasePreviewActivity) activity).showPreviewWithCallback(imageEntities, imageEntities.indexOf(this.image), selectionState);
        }

        @Override
        public void onLongPress(boolean z) {
            this.imageView.clearPressState();
            // Enables touch on the sliding layout so a drag can follow the long press;
            // slidingLayout must already be set.
            slidingLayout.setTouchEnabled(true);
            if (!selectionState.isSelectMode()) {
                selectionState.setSelectMode(true);
                // Lets onSelectMove skip this start row, which is selected just below.
                rangeLocked = true;
                selectionState.setSelected(this.image, true);
                refreshSelection();
                final int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    // Scrolls to the pressed cell after a 500 ms delay, following the selection
                    // refresh.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(adapterPosition);
                        }
                    }, 500L);
                    return;
                }
                return;
            }
            // Already in select mode, a long press just toggles the cell.
            setChecked(!this.imageView.isSelected());
        }

        /**
         * Notifies the row at adapter position minus index in group minus one with the payload
         * "check", for example 10 - 3 - 1 = 6. A group row there then only refreshes its check
         * box.
         */
        void setChecked(boolean checked) {
            // The manager is updated first, then the cell's own view, so the cell changes without
            // a rebind.
            selectionState.setSelected(this.image, checked);
            this.imageView.setSelected(checked);
            notifyItemChanged(getAdapterPosition() - this.image.getIndexInGroup() - 1, "check");
        }

        /**
         * The time is shown only up to 4 columns. Above 7 columns the time text and GIF badge are
         * cleared. A video shows its duration while Settings' switch is on. Outside select mode the
         * shown selection is reset to false.
         */
        void updateState() {
            int spanCount = resolveSpanCount();
            boolean denseGrid = spanCount > 7;
            this.imageView.setTimeVisible(!denseGrid && spanCount <= 4);
            if (denseGrid) {
                this.imageView.setTimeText("");
                this.imageView.setGifVisible(false);
            } else if (this.image != null) {
                if (this.image.isVideo() && Defaults.showVideoDuration) {
                    this.imageView.setTimeText(DateFormatter.formatDuration(this.image.getDuration()));
                } else if (this.image.isDateHidden()) {
                    this.imageView.setTimeText("");
                } else {
                    this.imageView.setTimeText(DateFormatter.format(this.image.getDateModified()));
                }
                this.imageView.setGifVisible(StorageUtils.isGifEntity(this.image));
            }
            if (!selectionState.isSelectMode()) {
                this.imageView.setCheckVisible(false);
                this.imageView.setSelected(false);
                return;
            }
            // In select mode the check mirrors the manager, which restores the shown state after
            // recycling.
            this.imageView.setCheckVisible(true);
            boolean isSelected = selectionState.isSelected(this.image);
            this.imageView.setSelected(isSelected);
        }

        void bind(ImageEntity imageEntity) {
            // image is assigned before updateState, which reads it.
            image = imageEntity;
            ImageLoader.loadImage(activity, imageEntity, this.imageView);
            updateState();
        }
    }
}
