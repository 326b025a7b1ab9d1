/*
 * Drives a sectioned image grid in which group header rows and image cells share one item list,
 * and keeps a SlidingSelectionManager in step with what the cells show. A bind request with an
 * empty payload binds a row fully, while any payload only refreshes its check state. Selection
 * changes come from three paths: tapping a cell's check or image, tapping a group header's check
 * mark, and dragging across cells through the SlidingSelectLayout callbacks onDragStart then
 * onSelectRange. Each path writes to the manager and to the visible views, and an image change
 * refreshes its group header through notifyItemChanged with a "check" payload. bindViews must run
 * before any drag or check callback, since those use the stored layout and RecyclerView without a
 * null check.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.DateFormatter;
import app.gallery.StorageUtils;
import image.ImageLoader;
import app.resources.Dimens;
import resources.Layouts;
import app.resources.ResourceIds;
import widget.ImageItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageListAdapter extends BaseImageAdapter implements SlidingSelectLayout.OnSlideListener {
    private final BaseGalleryActivity activity;
    private final LayoutInflater inflater;
    private RecyclerView recyclerView;
    private final SlidingSelectionManager selectionManager;
    private SlidingSelectLayout selectLayout;
    /**
     * Selection state chosen by onDragStart for the current drag, the opposite of the start cell's
     * state; onSelectRange applies it on the start's side of the range and its inverse beyond.
     */
    private boolean selectTarget = false;
    /**
     * Adapter position where the current drag began, which onSelectRange uses to split the range
     * into two sides.
     */
    private int selectStartPosition;

    public ImageListAdapter(BaseGalleryActivity baseGalleryActivity) {
        this.activity = baseGalleryActivity;
        this.inflater = baseGalleryActivity.getLayoutInflater();
        this.selectionManager = new SlidingSelectionManager();
    }

    /**
     * Prefers the attached GridLayoutManager's span count and falls back to the configured column
     * count before a grid is attached; onImageClick compares the result with 7.
     */
    private int getSpanCount() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null && (recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return ((GridLayoutManager) this.recyclerView.getLayoutManager()).getSpanCount();
        }
        return ColumnSettings.getInstance().getEffectiveColumnCount();
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, int i, List list) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        // An empty or absent payload list means a full bind of the header; any payload, such as
        // the "check" one sent from setItemChecked, only refreshes its check mark.
        if (list == null || list.isEmpty()) {
            groupViewHolder.bindGroup((ImageGroupEntity) this.items.get(i));
        } else {
            groupViewHolder.updateCheckState();
        }
    }

    @Override
    public void bindOtherItem(RecyclerView.ViewHolder holder, int i, List list) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // A full bind loads the thumbnail and labels; a payload rebind only re-applies check mode
        // and the selected state from the manager.
        if (list == null || list.isEmpty()) {
            imageViewHolder.bindEntity((ImageEntity) this.items.get(i));
        } else {
            imageViewHolder.updateSelectionState();
        }
    }

    public void bindViews(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        if (slidingSelectLayout != null) {
            this.selectLayout = slidingSelectLayout;
            slidingSelectLayout.setOnSlideListener(this);
            this.selectionManager.attachLayout(this.selectLayout);
        }
        // Without an explicit RecyclerView it is looked up inside the select layout, so a layout
        // must have been supplied in this or an earlier call.
        if (recyclerView == null) {
            this.recyclerView = (RecyclerView) this.selectLayout.findViewById(ResourceIds.recycler_view);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(new ImageItemView(viewGroup.getContext()));
    }

    @Override
    public RecyclerView.ViewHolder createOtherHolder(ViewGroup viewGroup, int i) {
        return new GroupViewHolder(this.inflater.inflate(Layouts.item_image_group, viewGroup, false));
    }

    public void enterSelectMode() {
        this.selectionManager.setSelectMode(true);
        refreshSelection();
    }

    public void exitSelectMode() {
        this.selectionManager.setSelectMode(false);
        refreshSelection();
    }

    /**
     * Delegates to AlbumStoryHelper over the current items; selectAll, setItems and the preview in
     * onImageClick all use this list.
     */
    public List<ImageEntity> getSelectedItems() {
        return AlbumStoryHelper.getSelectedImages(this.items);
    }

    public List getImages() {
        return getImageEntities();
    }

    public SlidingSelectionManager getSelectionManager() {
        return this.selectionManager;
    }

    @Override
    public int getItemHeight(RecyclerView recyclerView, int i) {
        int height;
        // Header rows are the group_header_height dimension plus the top and bottom decoration
        // heights measured on the first attached child, applied to this row as well.
        if (isPlainViewType(i)) {
            int childCount = recyclerView.getChildCount();
            int i2 = 0;
            if (childCount > 0) {
                View childAt = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(childAt == null || layoutManager == null)) {
                    i2 = layoutManager.getTopDecorationHeight(childAt) + layoutManager.getBottomDecorationHeight(childAt);
                }
            }
            height = (int) (((float) this.activity.getResources().getDimension(Dimens.group_header_height)) + ((float) i2));
        } else {
            // Image cells are square, the RecyclerView width divided by the configured column
            // count, e.g. 1080 px over 4 columns gives 270; this reads ColumnSettings rather than
            // getSpanCount.
            height = recyclerView.getWidth() / ColumnSettings.getInstance().getEffectiveColumnCount();
        }
        return height;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only image cells load thumbnails, so only they are cleared through ImageLoader when
        // recycled; header rows pass through untouched.
        if (holder instanceof ImageViewHolder) {
            ImageLoader.clear(this.activity, ((ImageViewHolder) holder).imageItemView);
        }
    }

    @Override
    public void onSelectStart() {
    }

    @Override
    public void onDragStart(int i) {
        // Drag callbacks act only in select mode.
        if (this.selectionManager.isSelectMode()) {
            this.selectStartPosition = i;
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                View findViewByPosition = layoutManager.findViewByPosition(i);
                if (findViewByPosition != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(findViewByPosition);
                    if (childViewHolder instanceof ImageViewHolder) {
                        // The drag flips the start cell's state, so starting on a selected cell
                        // deselects. If the start cell isn't attached or isn't an image,
                        // selectTarget keeps its value from the previous drag.
                        this.selectTarget = !((ImageViewHolder) childViewHolder).imageItemView.isSelected();
                    }
                }
            }
        }
    }

    @Override
    public void onSelectRange(int i, int i2) {
        boolean z;
        if (this.selectionManager.isSelectMode()) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // The loop always walks upward from the lower bound whichever way the finger
                // moved; i < i2 tells the drag direction for the side test below.
                int min = Math.min(i, i2);
                int max = Math.max(i, i2);
                boolean lastChecked = false;
                // Items on the far side of the drag start get the opposite of the target state
                while (min <= max) {
                    int i3 = this.selectStartPosition;
                    // With start 5 and a forward range i=3, i2=8, positions 3 and 4 get
                    // !selectTarget and 5 to 8 get selectTarget; backward with i=8, i2=3,
                    // positions 3 to 5 get selectTarget and 6 to 8 get !selectTarget.
                    if (min < i3 && i < i2) {
                        z = !this.selectTarget;
                    } else if (min <= i3 || i <= i2) {
                        z = this.selectTarget;
                    } else {
                        z = !this.selectTarget;
                    }
                    // Only attached image cells change, in both the manager and on screen through
                    // setItemChecked; off-screen positions and headers in the range are skipped.
                    View findViewByPosition = layoutManager.findViewByPosition(min);
                    if (findViewByPosition != null) {
                        RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(findViewByPosition);
                        if (childViewHolder instanceof ImageViewHolder) {
                            ((ImageViewHolder) childViewHolder).setItemChecked(z);
                        }
                    }
                    min++;
                    lastChecked = z;
                }
                // The end position is set again using the state computed for the last position in
                // the loop, only when the end position is that last position.
                View endView = i > i2 ? null : layoutManager.findViewByPosition(i2);
                if (endView != null) {
                    RecyclerView.ViewHolder endHolder = this.recyclerView.getChildViewHolder(endView);
                    if (endHolder instanceof ImageViewHolder) {
                        ((ImageViewHolder) endHolder).setItemChecked(lastChecked);
                    }
                }
            }
        }
    }

    @Override
    public void onDragEnd(int i) {
    }

    public void selectAll(boolean z) {
        // Selecting or clearing all switches select mode on first if it is off.
        if (!this.selectionManager.isSelectMode()) {
            this.selectionManager.setSelectMode(true);
        }
        if (!z) {
            this.selectionManager.clearSelection();
        } else if (this.selectionManager.containsAllSelected(collectSelectableImages())) {
            this.selectionManager.replaceSelection(getSelectedItems());
        } else {
            this.selectionManager.replaceSelection(collectSelectableImages());
        }
        refreshSelection();
    }

    public void setItems(List list) {
        this.items.clear();
        this.items.addAll(list);
        // Outside select mode the manager is left as is; inside it, retainSelected narrows the
        // selection to the images AlbumStoryHelper reports as selected in the new list.
        if (this.selectionManager.isSelectMode()) {
            this.selectionManager.retainSelected(getSelectedItems());
        }
        notifyDataSetChanged();
    }

    /**
     * Header row with the group title and a check mark that selects or clears all of the group's
     * images at once.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ColorImageView checkView;
        ImageGroupEntity group;
        TextView nameView;

        GroupViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(ResourceIds.group_title);
            ColorImageView colorImageView = (ColorImageView) view.findViewById(ResourceIds.group_check);
            this.checkView = colorImageView;
            // The check mark takes its touches from the separate group_check_area view.
            colorImageView.setTouchView(view.findViewById(ResourceIds.group_check_area));
            this.checkView.setOnClickListener(this);
        }

        void bindGroup(ImageGroupEntity imageGroupEntity) {
            this.group = imageGroupEntity;
            this.nameView.setText(imageGroupEntity.getTitle());
            updateCheckState();
        }

        void updateCheckState() {
            // The check mark is VISIBLE only in select mode and checked when the manager holds
            // every image of the group; otherwise it is GONE.
            if (ImageListAdapter.this.selectionManager.isSelectMode()) {
                boolean containsAllSelected = ImageListAdapter.this.selectionManager.containsAllSelected(this.group.getImages());
                this.checkView.setVisibility(0);
                this.checkView.setSelected(containsAllSelected);
                return;
            }
            this.checkView.setVisibility(8);
        }

        public void onClick(View view) {
            // Counts the group's already-selected images; with all or all but one selected, e.g. 4
            // of 5, the whole group is selected and the header checked.
            if (!view.isSelected()) {
                ArrayList arrayList = new ArrayList(this.group.getImages());
                int i = 0;
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    if (ImageListAdapter.this.selectionManager.isSelected((ImageEntity) it.next())) {
                        i++;
                    }
                }
                if (i + 1 >= arrayList.size()) {
                    ImageListAdapter.this.selectionManager.selectAllOf(this.group.getImages(), true);
                    this.checkView.setSelected(true);
                } else {
                    ImageListAdapter.this.selectionManager.setSelected((ImageEntity) this.group.getImages().get(0), false);
                    ImageListAdapter.this.selectionManager.selectAllOf(this.group.getImages().subList(1, this.group.getImages().size()), true);
                    this.checkView.setSelected(false);
                }
            } else {
                // A checked header clears its mark and deselects every image of the group.
                view.setSelected(false);
                ImageListAdapter.this.selectionManager.selectAllOf(this.group.getImages(), false);
            }
            ImageListAdapter.this.refreshSelection();
        }
    }

    /**
     * Image cell that registers itself as its ImageItemView's check listener; entity is set on
     * each full bind.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements ImageItemView.CheckListener {
        ImageEntity entity;
        ImageItemView imageItemView;

        ImageViewHolder(View view) {
            super(view);
            ImageItemView itemImage = (ImageItemView) view;
            this.imageItemView = itemImage;
            itemImage.setCheckable(true);
            itemImage.setCheckListener(this);
        }

        @Override
        public void onCheckClick(boolean z) {
            this.imageItemView.animateCheck();
            // Any check tap enables slide selection on the layout.
            ImageListAdapter.this.selectLayout.setSlideSelectEnabled(true);
            // The first check tap outside select mode enters it with this entity selected, then
            // scrolls to the cell 500 ms later using the position captured at the tap.
            if (!ImageListAdapter.this.selectionManager.isSelectMode()) {
                ImageListAdapter.this.selectionManager.setSelectMode(true);
                ImageListAdapter.this.selectionManager.setSelected(this.entity, true);
                ImageListAdapter.this.refreshSelection();
                RecyclerView recycler = ImageListAdapter.this.recyclerView;
                int adapterPosition = getAdapterPosition();
                if (recycler != null && adapterPosition >= 0) {
                    ImageListAdapter.this.recyclerView.postDelayed(() -> {
                        ImageListAdapter.this.recyclerView.smoothScrollToPosition(adapterPosition);
                    }, 500L);
                    return;
                }
                return;
            }
            // In select mode the check tap toggles the cell's current on-screen state.
            setItemChecked(!this.imageItemView.isSelected());
        }

        @Override
        public void onImageClick(boolean z) {
            boolean z2 = false;
            // At 7 or more grid columns, a plain image tap in select mode toggles selection just
            // as a tap with z true does.
            if (ImageListAdapter.this.selectionManager.isSelectMode() && ImageListAdapter.this.getSpanCount() >= 7) {
                z2 = true;
            }
            // Otherwise a tap in select mode opens the preview of the selected images at this
            // entity's index in that list; outside select mode this handler does nothing.
            if (!ImageListAdapter.this.selectionManager.isSelectMode() || (!z && !z2)) {
                List<ImageEntity> selectedItems = ImageListAdapter.this.getSelectedItems();
                if (ImageListAdapter.this.selectionManager.isSelectMode()) {
                    ((BasePreviewActivity) ImageListAdapter.this.activity).showPreviewWithCallback(selectedItems, selectedItems.indexOf(this.entity), ImageListAdapter.this.selectionManager);
                    return;
                }
                return;
            }
            this.imageItemView.animateCheck();
            RecyclerView recycler = ImageListAdapter.this.recyclerView;
            int adapterPosition = getAdapterPosition();
            if (recycler != null && adapterPosition >= 0) {
                ImageListAdapter.this.recyclerView.smoothScrollToPosition(adapterPosition);
            }
            setItemChecked(!this.imageItemView.isSelected());
        }

        void bindEntity(ImageEntity imageEntity) {
            this.entity = imageEntity;
            ImageLoader.load(ImageListAdapter.this.activity, imageEntity, this.imageItemView);
            // Non-image entries show their duration, hidden at 5 or more configured columns;
            // images get empty date text.
            if (!imageEntity.isImage()) {
                this.imageItemView.setDateText(DateFormatter.formatDuration(imageEntity.getDuration()));
                ImageItemView view = this.imageItemView;
                boolean z = true;
                if (ColumnSettings.getInstance().getEffectiveColumnCount() >= 5) {
                    z = false;
                }
                view.setDateVisible(z);
            } else {
                this.imageItemView.setDateText("");
            }
            this.imageItemView.setGifVisible(StorageUtils.isGifEntity(imageEntity));
            updateSelectionState();
        }

        /**
         * Writes the state to both the manager and the view; the header position is the adapter
         * position minus the group index minus one, e.g. position 10 with group index 2 notifies
         * position 7.
         */
        void setItemChecked(boolean z) {
            ImageListAdapter.this.selectionManager.setSelected(this.entity, z);
            this.imageItemView.setSelected(z);
            // Refresh the check state of this image's group header
            ImageListAdapter.this.notifyItemChanged((getAdapterPosition() - this.entity.getGroupIndex()) - 1, "check");
        }

        void updateSelectionState() {
            boolean z = false;
            // In select mode the cell shows its check and mirrors the manager; leaving select mode
            // hides the check and clears the selected look.
            if (ImageListAdapter.this.selectionManager.isSelectMode()) {
                this.imageItemView.setCheckMode(true);
                ImageItemView view = this.imageItemView;
                if (ImageListAdapter.this.selectionManager.isSelected(this.entity)) {
                    z = true;
                }
                view.setSelected(z);
                return;
            }
            this.imageItemView.setCheckMode(false);
            this.imageItemView.setSelected(false);
        }
    }

    /**
     * Gathers, in list order, every non-group entry whose getGroupIndex() is not 0; selectAll uses
     * this list.
     */
    private List collectSelectableImages() {
        ArrayList arrayList = new ArrayList();
        int i = 0;
        while (i < this.items.size()) {
            BaseImageEntity baseImageEntity = (BaseImageEntity) this.items.get(i);
            if (!baseImageEntity.isGroup()) {
                ImageEntity imageEntity = (ImageEntity) baseImageEntity;
                if (imageEntity.getGroupIndex() != 0) {
                    arrayList.add(imageEntity);
                }
            }
            i++;
        }
        return arrayList;
    }
}
