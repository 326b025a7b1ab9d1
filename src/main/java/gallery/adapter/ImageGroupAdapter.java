/*
 * Shows a grid that mixes group header rows with image cells, and lets the user select single
 * images, whole groups, or a range of images by sliding a finger. Selection state lives in the
 * SlidingSelectionManager passed in. Holders read it when they are bound and write it when
 * toggled, then ask the adapter to rebind the affected rows with the "check" payload, so only the
 * selection display changes. Sliding gestures arrive through the SelectCallback methods:
 * onPressStart records the pressed cell and the state to apply, and onRangeSelect then applies
 * that state across the dragged span. setSelectLayout must run before a check click on an image,
 * because that path calls the select layout it stores.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.item.ImageItemView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.DateFormatter;
import app.gallery.StorageUtils;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import image.ImageLoader;
import app.resources.Dimens;
import app.resources.Layouts;
import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupAdapter extends BaseImageAdapter implements SlidingSelectLayout.SelectCallback {
    private final BaseActivity activity;
    private final SlidingSelectionManager selectionHolder;
    private SlidingSelectLayout selectLayout;
    private RecyclerView recyclerView;
    /**
     * When true, onRangeSelect leaves the pressed cell unchanged; onPressStart resets it to false
     * at the start of each press.
     */
    private boolean dragging;
    /**
     * Adapter position where the current press started; onRangeSelect uses it to decide which side
     * of the span gets the opposite state.
     */
    private int touchPosition;
    /**
     * State that a slide applies to cells. It is the inverse of the pressed cell's selection, so
     * pressing a selected cell deselects and pressing an unselected one selects.
     */
    private boolean selectedState = false;
    /**
     * Non-hidden entries of items, rebuilt by setGroups. Preview positions in onImageClick are
     * indices in this list, not adapter positions.
     */
    private List imageList = new ArrayList<>();

    public ImageGroupAdapter(BaseActivity activity, RecyclerView recyclerView, SlidingSelectionManager selectHolder) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.selectionHolder = selectHolder;
    }

    /**
     * Walks items in order and keeps each entry whose isHidden() is false, returning a new list
     * each call.
     */
    private List filterImages() {
        List newImages = new ArrayList<>();
        for (BaseImageEntity entity : (List<BaseImageEntity>) items) {
            if (!entity.isHidden()) {
                newImages.add((ImageEntity) entity);
            }
        }
        return newImages;
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, int position, List payloads) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        // With no payload the group row is fully bound. Any payload, such as "check" from
        // refreshSelection, only re-reads whether the group is fully selected.
        if (payloads == null || payloads.isEmpty()) {
            viewHolder.bind((ImageGroupEntity) items.get(position));
        } else {
            viewHolder.refreshSelected();
        }
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(new ImageItemView(parent.getContext()));
    }

    @Override
    public RecyclerView.ViewHolder createOtherHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(activity.getLayoutInflater().inflate(Layouts.item_group, parent, false));
    }

    /**
     * A null layout keeps the previously stored one. When recyclerView is null, it is looked up by
     * id inside the select layout, so a layout must have been given in this call or an earlier
     * one.
     */
    public void setSelectLayout(SlidingSelectLayout selectLayout, RecyclerView recyclerView) {
        if (selectLayout != null) {
            this.selectLayout = selectLayout;
            this.selectLayout.setCallback(this);
            this.selectionHolder.setSlidingLayout(this.selectLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = (RecyclerView) this.selectLayout.findViewById(ResourceIds.image_recycler_view);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    public void setGroups(List groups) {
        this.items.clear();
        this.items.addAll(groups);
        // The filtered list is rebuilt before notifying, so rows that rebind and previews opened
        // afterwards see the new data.
        this.imageList = filterImages();
        notifyDataSetChanged();
    }

    @Override
    public void onSelectStart() {

    }

    @Override
    public void onPressStart(int position) {
        // selectedState is only updated when the pressed cell is laid out and is an image cell;
        // otherwise the value from the previous press carries over.
        dragging = false;
        touchPosition = position;
        RecyclerView.LayoutManager manager = this.recyclerView.getLayoutManager();
        View view;
        if (manager != null && (view = manager.findViewByPosition(position)) != null) {
            RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(view);
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder viewHolder = (ImageViewHolder) holder;
                selectedState = !viewHolder.checkView.isSelected();
            }
        }
    }

    @Override
    public int getItemHeight(RecyclerView recyclerView, int position) {
        // Header rows use the section header dimension plus the decoration height measured on the
        // first attached child, or no decoration when nothing is attached yet. For example, 48 px
        // plus 2 px top and 2 px bottom gives 52.
        if (isPlainViewType(position)) {
            int topAndBottom = 0;
            int childCount = recyclerView.getChildCount();
            if (childCount > 0) {
                View child = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (child != null && layoutManager != null) {
                    topAndBottom = layoutManager.getTopDecorationHeight(child)
                            + layoutManager.getBottomDecorationHeight(child);
                }
            }
            return (int) (activity.getResources().getDimension(Dimens.dimenSectionHeader) + topAndBottom);
        } else {
            // Image cells are square. For example, a width of 1080 px with 4 columns gives 270 px,
            // using integer division.
            return recyclerView.getWidth() / ColumnSettings.getInstance().getEffectiveColumnCount();
        }
    }

    @Override
    public void onRangeSelect(int start, int end) {
        if (!selectionHolder.isSelectMode()) {
            return;
        }
        RecyclerView.LayoutManager manager = this.recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        // Example: a press at 3 with selectedState true, then a slide from start 1 to end 5, sets
        // positions 1 and 2 to false and positions 3 to 5 to true. Only laid-out cells change;
        // positions without a view are skipped.
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        boolean check = false;
        for (int i = min; i <= max; i++) {
            // Items on the far side of the pressed item take the opposite state
            if (i < touchPosition && start < end) {
                check = !selectedState;
            } else if (i > touchPosition && start > end) {
                check = !selectedState;
            } else {
                check = selectedState;
            }
            // While dragging, the pressed cell keeps the state chosen at press time.
            if (dragging && i == touchPosition) {
                continue;
            }
            View view = manager.findViewByPosition(i);
            if (view != null) {
                RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(view);
                if (holder instanceof ImageViewHolder) {
                    ImageViewHolder viewHolder = (ImageViewHolder) holder;
                    viewHolder.setChecked(check);
                }
            }
        }
        // end receives the state computed last in the loop, the one for max, only when end is max
        // and not the pressed cell.
        View view = (start > end || (dragging && end == touchPosition)) ? null : manager.findViewByPosition(end);
        if (view != null) {
            RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(view);
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder viewHolder = (ImageViewHolder) holder;
                viewHolder.setChecked(check);
            }
        }
    }

    @Override
    public void onItemClear(int position) {

    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public List getImageEntities() {
        return imageList;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears image loading on the cell view before it is reused for another position.
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            ImageLoader.clear(activity, viewHolder.checkView);
        }
    }

    @Override
    public void refreshSelection() {
        // Every row is rebound with the "check" payload, so both bind methods take their payload
        // branch and refresh selection without reloading images.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void bindOtherItem(RecyclerView.ViewHolder holder, int position, List payloads) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // With no payload the image cell is fully bound; any payload only re-reads its selection
        // and checkbox visibility.
        if (payloads == null || payloads.isEmpty()) {
            viewHolder.bind((ImageEntity) items.get(position));
        } else {
            viewHolder.refreshSelected();
        }
    }

    /**
     * Header row holding the group title and a cover toggle that shows whether all of the group's
     * images are selected.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        ColorImageView coverView;
        ImageGroupEntity group;

        GroupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.text_group_name);
            coverView = itemView.findViewById(ResourceIds.image_group_select);
            coverView.setColorTarget(itemView.findViewById(ResourceIds.image_group_select_bg));
            coverView.setVisibility(View.VISIBLE);
            coverView.setOnClickListener(this);
        }

        void bind(ImageGroupEntity group) {
            this.group = group;
            this.titleView.setText(group.getTitle());
            refreshSelected();
        }

        void refreshSelected() {
            // The toggle is selected only when the manager reports every image of the group as
            // selected.
            boolean check = selectionHolder.containsAllSelected(group.getImages());
            coverView.setSelected(check);
        }

        @Override
        public void onClick(View v) {
            // The new state is the inverse of the toggle's current one. It is passed with the
            // group's images to excludeSelection, and every row is then refreshed so each image
            // cell re-reads its state.
            boolean check = !v.isSelected();
            selectionHolder.excludeSelection(group.getImages(), check);
            v.setSelected(check);
            refreshSelection();
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder implements ImageItemView.CheckListener {

        ImageItemView checkView;
        ImageEntity entity;

        ImageViewHolder(View itemView) {
            super(itemView);
            checkView = (ImageItemView) itemView;
            checkView.setCheckable(true);
            checkView.setCheckListener(this);
        }

        @Override
        public void onCheckClick(boolean enterPreview) {
            // Clicking the check turns select mode on through the stored select layout before
            // toggling this image.
            checkView.animateCheck();
            selectLayout.setSelectMode(true);
            setChecked(!checkView.isSelected());
        }

        @Override
        public void onImageClick(boolean selectMode) {
            if (selectMode) {
                checkView.animateCheck();
                // Scrolling is skipped when the holder has no adapter position, for example while
                // it is being removed.
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setChecked(!checkView.isSelected());
            } else {
                List<ImageEntity> images = getImageEntities();
                // The index is taken in the filtered list, and is -1 when the entity is not in it.
                int position = images.indexOf(entity);
                ((BasePreviewActivity) activity).showPreviewWithCallback(images, position, selectionHolder);
            }
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            ImageLoader.load(activity, entity, checkView);
            if (!entity.isDateEmpty()) {
                checkView.setDateText(DateFormatter.format(entity.getDate()));
                // The date title shows only below 5 columns: it is visible at 4 columns and hidden
                // at 5.
                checkView.setTitleVisible(ColumnSettings.getInstance().getEffectiveColumnCount() < 5);
            } else {
                checkView.setDateText("");
            }
            checkView.setGifVisible(StorageUtils.isGifEntity(entity));
            refreshSelected();
        }

        /**
         * The selection is written first. The group's row in items is then rebound with "check" so
         * its cover toggle re-evaluates whether all images are selected, and finally this cell's
         * view is updated at once.
         */
        void setChecked(boolean check) {
            selectionHolder.setSelected(entity, check);
            ImageGroupEntity imageGroup = this.entity.getGroup();
            int index = items.indexOf(imageGroup);
            notifyItemChanged(index, "check");
            checkView.setSelected(check);
        }

        void refreshSelected() {
            boolean check = selectionHolder.isSelected(entity);
            // Checkboxes are visible only in select mode.
            checkView.setCheckVisible(selectionHolder.isSelectMode());
            checkView.setSelected(check);
        }
    }
}
