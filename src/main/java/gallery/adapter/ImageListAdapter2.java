/*
 * Feeds a RecyclerView with two sections, album groups (kept in selectedItems) and then images,
 * each with a header row that is visible only when both sections have content. setData replaces
 * both lists and rebinds everything, and positions map to list indices by subtracting header rows,
 * as bindOtherItem and indexOfEntity do. Group selection lives in selectionManager and image
 * selection in selectState; a long press on either kind turns on both modes when its own is off,
 * and check changes come back as "check" payloads that refresh only the check mark. Drag selection
 * over images runs through startRangeSelect then selectRange, driven by the SlidingSelectLayout
 * given to bindSlidingLayout, while onItemMove reorders groups and saves the new order on a pool
 * thread.
 */
package gallery.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.DateFormatter;
import app.gallery.PromptUtil;
import app.gallery.StorageUtils;
import app.gallery.StringUtils;

import app.gallery.album.ColumnSettings;
import app.gallery.album.GroupSelectionManager;
import app.gallery.album.SlidingSelectionManager;

import app.resources.Dimens;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.PressListener;
import com.prisario.gallery.view.recyclerview.SlidingCallback;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import cache.AlbumCache;
import executor.ThreadPool;
import util.FileUtils;
import image.ImageLoader;
import widget.ImageItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Relies on the superclass for recyclerView, selectedItems, both selection managers and the slide
 * fields spanCount, slideEnabled and selectMode; here selectedItems holds the GroupEntity rows of
 * the albums section, not a selection.
 */
public class ImageListAdapter2 extends SelectableImageAdapter implements SlidingCallback, SlidingSelectLayout.SlidingListener {
    /**
     * Images in display order; also the list handed to the preview, so its order must match the
     * rows after the albums section.
     */
    private final List<ImageEntity> images = new ArrayList<>();

    /**
     * Stores the drag anchor in spanCount and sets selectMode to the opposite of the anchor's
     * checked state, so a drag starting on a checked image unchecks. If the anchor is off screen
     * or not an image, selectMode keeps its previous value. Clearing slideEnabled lets selectRange
     * touch the anchor itself.
     */
    @Override
    public void startRangeSelect(int position) {
        slideEnabled = false;
        spanCount = position;
        LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View childView = layoutManager.findViewByPosition(position);
            if (childView != null) {
                ViewHolder holder = recyclerView.getChildViewHolder(childView);
                if (holder instanceof ImageViewHolder) {
                    selectMode = !(((ImageViewHolder) holder).imageView.isSelected());
                }
            }
        }
    }

    @Override
    public void onSelectionEnd() {
    }

    /**
     * Sets every laid-out image between start and end inclusive; rows off screen are skipped
     * because findViewByPosition returns null for them. With anchor 5, start 3 and end 8, rows 3
     * and 4 sit before the anchor on a forward drag and get !selectMode, while 5 to 8 get
     * selectMode. The anchor is left alone while slideEnabled is true, as after onLongPress
     * checked it.
     */
    @Override
    public void selectRange(int start, int end) {
        // Ignored unless image select mode is on.
        if (selectState.isSelectMode()) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int min = Math.min(start, end);
                int max = Math.max(start, end);
                boolean select = false;
                for (int pos = min; pos <= max; pos++) {
                    // items on the far side of the start position take the opposite state
                    if (pos < spanCount && start < end) {
                        select = !selectMode;
                    } else if (pos > spanCount && start > end) {
                        select = !selectMode;
                    } else {
                        select = selectMode;
                    }
                    if ((!slideEnabled || pos != spanCount)) {
                        View childView = layoutManager.findViewByPosition(pos);
                        if (childView != null) {
                            ViewHolder holder = recyclerView.getChildViewHolder(childView);
                            if (holder instanceof ImageViewHolder) {
                                ((ImageViewHolder) holder).setChecked(select);
                            }
                        }
                    }
                }
                // Reapplies the state computed for the last loop position (max) to the end item,
                // only when the end item is max and not the skipped anchor.
                View lastView = (start > end || (slideEnabled && end == spanCount)) ? null : layoutManager.findViewByPosition(end);
                if (lastView != null) {
                    ViewHolder holder = recyclerView.getChildViewHolder(lastView);
                    if (holder instanceof ImageViewHolder) {
                        ((ImageViewHolder) holder).setChecked(select);
                    }
                }
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it change the adapter's
     * data.
     */
    @Override
    public List<ImageEntity> getImageEntities() {
        return images;
    }

    /**
     * Estimates a row height from the value passed in. Values 2 and 3 accepted by isPlainViewType
     * give 0 when images or groups are empty, else the first child's top and bottom decoration
     * plus the section header dimension. Value 1 adds the measured album item to width divided by
     * the layout type, e.g. 1080 / 3 = 360; anything else is width divided by the effective column
     * count, e.g. 1080 / 4 = 270.
     */
    @Override
    public int getItemHeight(RecyclerView recyclerView, int position) {
        if (isPlainViewType(position)) {
            if ((position == 3 && selectedItems.isEmpty()) || (position == 2 && images.isEmpty())) {
                return 0;
            }
            int height = 0;
            // With no child on screen yet, decoration counts as 0.
            if (recyclerView.getChildCount() > 0) {
                final View card = recyclerView.getChildAt(0);
                final LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (card != null && layoutManager != null) {
                    height = layoutManager.getTopDecorationHeight(card)
                            + layoutManager.getBottomDecorationHeight(card);
                }
            }
            return (int) (height + activity.getResources().getDimension(Dimens.sectionHeaderHeight));
        }
        if (position == 1) {
            // Inflating without a parent and measuring UNSPECIFIED yields the item's natural
            // height; this inflation repeats on every call.
            View itemView = inflater.inflate(ResourceIdBlockG.itemAlbum, null);
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            itemView.measure(w, h);
            return recyclerView.getWidth() / ColumnSettings.getInstance().getLayoutType() + itemView.getMeasuredHeight();
        } else {
            int columns = ColumnSettings.getInstance().getEffectiveColumnCount();
            return recyclerView.getWidth() / columns;
        }
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
    }

    /**
     * Each non-empty section adds one header row: 3 groups and 10 images give (3 + 1) + (10 + 1) =
     * 15 rows, and two empty lists give 0.
     */
    @Override
    public int getItemCount() {
        return (selectedItems.isEmpty() ? 0 : selectedItems.size() + 1) + (images.isEmpty() ? 0 : images.size() + 1);
    }

    /**
     * Binds group and image rows. A non-empty payload, such as "check" from setChecked, only
     * refreshes the check mark and skips reloading the picture.
     */
    @Override
    public void bindOtherItem(ViewHolder holder, int position, List payloads) {
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            // Groups start right after the albums header at position 0.
            int positionItem = position - 1;
            if (payloads != null && !payloads.isEmpty()) {
                groupHolder.updateCheck();
            } else {
                groupHolder.bind((GroupEntity) selectedItems.get(positionItem));
            }
        } else {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // skip the group section and its header
            int itemIndex = position - 1;
            // With 3 groups, position 6 becomes 6 - 1 - 4 = 1, the second image; the subtracted
            // block is the groups plus their header.
            if (!selectedItems.isEmpty()) {
                itemIndex -= selectedItems.size() + 1;
            }
            if (payloads != null && !payloads.isEmpty()) {
                imageViewHolder.updateCheckState();
            } else if (itemIndex < images.size()) {
                imageViewHolder.bind(images.get(itemIndex));
            }
        }
    }

    /**
     * Position 0 is the albums header when groups exist; any other header is the images header.
     * Headers are hidden when either section is empty, and the divider is hidden on the top
     * header.
     */
    @Override
    public void bindNormalItem(ViewHolder holder1, int position, List payloads) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder1;
        if (!selectedItems.isEmpty() && position == 0) {
            headerHolder.title.setText(ResourceIds2.albumsSectionTitle);
        } else {
            headerHolder.title.setText(ResourceIds2.imagesSectionTitle);
        }
        ClickGuard.setViewVisibility(headerHolder.itemView,
                (selectedItems.isEmpty() || images.isEmpty()) ? View.GONE : View.VISIBLE);
        headerHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * View type 1 builds an album row; every other type routed here builds an image cell created
     * in code rather than inflated.
     */
    @Override
    public ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new GroupViewHolder(inflater.inflate(ResourceIdBlockG.itemAlbum, parent, false));
        } else {
            return new ImageViewHolder(new ImageItemView(parent.getContext()));
        }
    }

    /**
     * Every type routed here becomes a section header.
     */
    @Override
    public ViewHolder createOtherHolder(ViewGroup parent, int viewType) {
        return new HeaderViewHolder(inflater.inflate(ResourceIdBlockG.itemSectionHeader, parent, false));
    }



    /**
     * Set by bindSlidingLayout; ImageViewHolder.onLongPress dereferences it, so a layout must be
     * bound before images can be long-pressed.
     */
    private SlidingSelectLayout slidingLayout;

    /**
     * Groups and images get separate selection managers, so each section tracks its own selection
     * and mode.
     */
    public ImageListAdapter2(BaseActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        selectionManager = new GroupSelectionManager();
        selectState = new SlidingSelectionManager();
    }

    /**
     * Calls ImageLoader.clear on the image view of a recycled album or image row; header rows need
     * nothing.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            ImageLoader.clear(activity, groupHolder.cover);
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            ImageLoader.clear(activity, imageViewHolder.imageView);
        }
    }

    /**
     * A null layout is ignored and leaves any earlier binding in place. Registers this adapter for
     * sliding events and hands the same layout to the image selection manager.
     */
    public void bindSlidingLayout(SlidingSelectLayout layout) {
        if (layout != null) {
            this.slidingLayout = layout;
            this.slidingLayout.setSlidingListener(this);
            this.selectState.setSlidingLayout(this.slidingLayout);
        }
    }

    /**
     * Skips the albums block and the images header, then matches with equals. With 3 groups the
     * second image is at 4 + 1 + 1 = 6, the row bindOtherItem maps back to index 1. Returns -1
     * when the image is absent.
     */
    @Override
    public int indexOfEntity(ImageEntity entity) {
        int index = selectedItems.isEmpty() ? 0 : selectedItems.size() + 1;
        if (!images.isEmpty()) {
            index++;
        }
        for (ImageEntity temp : images) {
            if (entity.equals(temp)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Copies both lists into the adapter's own lists, and in each active select mode passes the
     * new list to that manager's retainSelected before a full rebind.
     */
    public void setData(List<GroupEntity> groups, List<ImageEntity> newImages) {
        selectedItems.clear();
        selectedItems.addAll(groups);
        images.clear();
        images.addAll(newImages);
        if (selectionManager.isSelectMode()) {
            selectionManager.retainSelected(groups);
        }
        if (selectState.isSelectMode()) {
            selectState.retainSelected(images);
        }
        notifyDataSetChanged();
    }

    /**
     * Album row: a tap opens the album outside select mode and toggles its check inside it; a long
     * press starts a drag and, if group selection is off, enters select mode with this album
     * checked.
     */
    private class GroupViewHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener, View.OnLongClickListener, PressListener {
        ColorImageView checkView;
        ImageView videoIcon;
        ClickAnimImageView cover;
        TextView name, count;
        GroupEntity group;

        GroupViewHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(ResourceIds.albumCheck);
            checkView.setBackgroundView(itemView.findViewById(ResourceIds.albumCheckBackground));
            videoIcon = itemView.findViewById(ResourceIds.albumBadge);
            cover = itemView.findViewById(ResourceIds.albumCover);
            name = itemView.findViewById(ResourceIds.albumName);
            count = itemView.findViewById(ResourceIds.albumCount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onPressCancel() {
            scaleView(false, itemView);
        }

        @Override
        public void onPressStart() {
            scaleView(true, itemView);
        }

        /**
         * The badge shows only when getAlbumId() returns 3. The group is stored before
         * updateCheck, which reads it.
         */
        public void bind(GroupEntity group) {
            ImageLoader.loadGroup(activity, group, cover);
            videoIcon.setVisibility(group.getAlbumId() == 3 ? View.VISIBLE : View.GONE);
            count.setText(StringUtils.formatCount(group.getCount()));
            name.setText(group.getBucketName());
            this.group = group;
            updateCheck();
        }

        void updateCheck() {
            if (selectionManager.isSelectMode()) {
                checkView.setVisibility(View.VISIBLE);
                boolean selected = selectionManager.isSelected(group);
                checkView.setSelected(selected);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        /**
         * The new state is the opposite of what the check view shows, so it depends on updateCheck
         * having synced the view with selectionManager.
         */
        @Override
        public void onClick(View v) {
            cover.playAnimation();
            if (!selectionManager.isSelectMode()) {
                AlbumPrivacyActivity.start(activity, group);
                return;
            }
            int position = getAdapterPosition();
            RecyclerView recyclerView = ImageListAdapter2.this.recyclerView;
            if (recyclerView != null && position >= 0) {
                recyclerView.smoothScrollToPosition(position);
            }
            boolean selected = !checkView.isSelected();
            selectionManager.setSelected(group, selected);
            refreshSelection();
        }

        /**
         * Dragging starts only when no item animation runs. The scroll is posted 500 ms later and
         * reads the recyclerView field again when it runs. Returning true consumes the long click
         * so no click follows.
         */
        @Override
        public boolean onLongClick(View v) {
            cover.playAnimation();
            if (!recyclerView.getItemAnimator().isRunning()) {
                slideCallback.startDrag(this);
            }
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                if (!selectState.isSelectMode()) {
                    selectState.setSelectMode(true);
                }
                selectionManager.setSelected(group, true);
                refreshSelection();
                int position = getAdapterPosition();
                View recyclerView = ImageListAdapter2.this.recyclerView;
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> ImageListAdapter2.this.recyclerView.smoothScrollToPosition(position), 500L);
                }
            }
            return true;
        }
    }

    static class HeaderViewHolder extends ViewHolder {
        TextView title;
        View divider;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(ResourceIds.sectionTitle);
            divider = itemView.findViewById(ResourceIds.sectionDivider);
        }
    }

    /**
     * Image cell whose ImageItemView reports taps and long presses through CheckListener.
     */
    class ImageViewHolder extends ViewHolder implements ImageItemView.CheckListener {
        ImageItemView imageView;
        ImageEntity image;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageItemView) itemView;
            imageView.setCheckEnabled(true);
            imageView.setCheckListener(this);
        }

        /**
         * Enables drag selection each time. On first use it turns on both modes, sets slideEnabled
         * so selectRange skips this already-checked anchor, selects the image and scrolls to it
         * 500 ms later; once in select mode a long press just toggles the check.
         */
        @Override
        public void onLongPress(boolean longPress) {
            imageView.resetState();
            slidingLayout.setEnableSliding(true);
            if (!selectState.isSelectMode()) {
                selectState.setSelectMode(true);
                if (!selectionManager.isSelectMode()) {
                    selectionManager.setSelectMode(true);
                }
                slideEnabled = true;
                selectState.setSelected(image, true);
                refreshSelection();
                int position = getAdapterPosition();
                View recyclerView = ImageListAdapter2.this.recyclerView;
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> ImageListAdapter2.this.recyclerView.smoothScrollToPosition(position), 500L);
                }
            } else {
                setChecked(!imageView.isSelected());
            }
        }

        /**
         * In select mode a tap toggles the check when it hit the check button or the grid has 7 or
         * more columns; otherwise it opens the preview with selectState so selection continues
         * there. Outside select mode only a non-empty previewable path opens the preview, else a
         * message shows. Both preview calls need the activity to be a BasePreviewActivity.
         */
        @Override
        public void onItemClick(boolean isButtonClick) {
            boolean verticalLayout = ColumnSettings.getInstance().getEffectiveColumnCount() >= 7;
            if (selectState.isSelectMode() && (isButtonClick || verticalLayout)) {
                imageView.resetState();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setChecked(!imageView.isSelected());
                return;
            }
            // getImageEntities returns images itself, so both preview branches use the same list.
            List<ImageEntity> entities = getImageEntities();
            if (selectState.isSelectMode()) {
                ((BasePreviewActivity) activity).showPreviewWithCallback(entities, entities.indexOf(image), selectState);
            } else if (!TextUtils.isEmpty(image.getPath()) && FileUtils.isPreviewable(image.getPath())) {
                ((BasePreviewActivity) activity).showPreviewAt(images, images.indexOf(image), null);
            } else {
                PromptUtil.show(activity, ResourceIds2.cannotPreview);
            }
        }

        /**
         * Updates the manager, then the view, then notifies with the "check" payload so
         * bindOtherItem only calls updateCheckState instead of reloading the thumbnail.
         */
        void setChecked(boolean checked) {
            selectState.setSelected(image, checked);
            imageView.setSelected(checked);
            notifyItemChanged(indexOfEntity(image), "check");
        }

        /**
         * The date is filled unless the image hides it and is visible only in grids under 5
         * columns; a hidden date clears text left by a previous binding.
         */
        public void bind(ImageEntity image) {
            this.image = image;
            ImageLoader.loadImage(activity, image, imageView);
            if (!image.isDateHidden()) {
                imageView.setDateText(DateFormatter.format(image.getDateTaken()));
                imageView.setDateVisible(ColumnSettings.getInstance().getEffectiveColumnCount() < 5);
            } else {
                imageView.setDateText("");
            }
            imageView.setGifVisible(StorageUtils.isGifEntity(image));
            updateCheckState();
        }

        /**
         * Outside select mode the check is forced off as well as hidden.
         */
        void updateCheckState() {
            if (selectState.isSelectMode()) {
                imageView.setCheckMode(true);
                boolean selected = selectState.isSelected(image);
                imageView.setSelected(selected);
            } else {
                imageView.setCheckMode(false);
                imageView.setSelected(false);
            }
        }
    }

    /**
     * Moves a group within selectedItems; subtracting 1 removes the albums header. Adjacent swaps
     * shift the items between: from 0 to 2 swaps (0,1) then (1,2), so the item ends at index 2 and
     * the other two move up. A copy is saved on a pool thread so later UI changes do not alter it,
     * and the private folder sort type is set to 4.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        int from = fromPosition - 1;
        int to = toPosition - 1;
        if (isValidPosition(from) && isValidPosition(to)) {
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(selectedItems, i, i + 1);
                }
            } else if (from > to) {
                for (int i = from; i > to; i--) {
                    Collections.swap(selectedItems, i, i - 1);
                }
            }
            final List snapshot = new ArrayList(selectedItems);
            ThreadPool.getExecutor().execute(() -> {
                AlbumCache.getInstance().saveGroups(snapshot);
                AppPreferences.getInstance().setPrivateFolderSortType(4);
            });
        }
    }

    /**
     * Grows a pressed album row to 105% over 100 ms and returns it to full size on cancel.
     */
    public void scaleView(boolean scale, View v) {
        v.animate().scaleX(scale ? 1.05f : 1f).scaleY(scale ? 1.05f : 1f).setDuration(100L).start();
    }

    /**
     * Titles appear only when both sections exist, otherwise the empty string. Positions 0 to
     * groups.size(), the header plus the groups, belong to albums: with 3 groups, 0 to 3 are
     * albums and 4 onward images.
     */
    @Override
    public String getSectionTitle(int position) {
        if (!selectedItems.isEmpty() && !images.isEmpty()) {
            if (position <= selectedItems.size()) {
                return activity.getResources().getString(ResourceIds2.albumsSectionTitle);
            } else {
                return activity.getResources().getString(ResourceIds2.imagesSectionTitle);
            }
        }
        return "";
    }

}
