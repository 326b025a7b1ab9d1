/*
 * Drives a RecyclerView grid that shows an optional album section (a title row, then one cell per
 * album) above an image section made of group header rows and image cells. setData fills the two
 * lists that every position calculation reads: when albums exist they take adapter positions 0
 * through their count, and the image list starts at count plus one. Two selection managers run
 * side by side, one for albums and one for images, and long-pressing an album or tapping an image
 * check turns on both select modes at once. A move callback reorders the album list and saves it
 * in the background, while the sliding gesture reaches selectRange to check or uncheck a run of
 * visible images.
 */
package gallery.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import util.FileUtils;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.DragCallback;
import com.prisario.gallery.view.recyclerview.PressListener;
import com.prisario.gallery.view.recyclerview.SectionCallback;

import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.DateFormatter;
import app.gallery.PromptUtil;
import app.gallery.StorageUtils;
import app.gallery.StringUtils;
import app.gallery.album.GroupSelectionManager;
import app.gallery.album.SlidingSelectionManager;
import app.gallery.album.ColumnSettings;
import cache.AlbumCache;
import image.ImageLoader;
import executor.ThreadPool;
import widget.ImageItemView;
import app.resources.Dimens;
import app.resources.ResourceIds;
import resources.StringIds;
import resources.LayoutIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumAdapter2 extends SelectableImageAdapter implements DragCallback, SectionCallback, SlidingSelectLayout.Listener {
    /**
     * Set only by attachSlidingLayout and read by ImageHolder through getSlidingLayout, which
     * dereferences it, so a layout must be attached before any image check is tapped.
     */
    private SlidingSelectLayout slidingLayout;

    /**
     * Albums and images get separate selection managers, so each section keeps its own select mode
     * and selected set.
     */
    public AlbumAdapter2(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        selectionManager = new GroupSelectionManager();
        selectState = new SlidingSelectionManager();
    }

    /**
     * A null layout is ignored and any earlier one stays attached; otherwise this adapter becomes
     * its listener and the image selection manager gets the same layout.
     */
    public void attachSlidingLayout(SlidingSelectLayout slidingLayout) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            slidingLayout.setListener(this);
            selectState.setSlidingLayout(slidingLayout);
        }
    }

    /**
     * Replaces the album list (kept in selectedItems) and the mixed group/image list (kept in
     * items), then redraws everything.
     */
    public void setData(List<GroupEntity> groupEntities, List<BaseImageEntity> imageEntities) {
        selectedItems.clear();
        selectedItems.addAll(groupEntities);
        items.clear();
        items.addAll(imageEntities);
        // While selecting, entries that are gone from the new data are dropped, so removed albums
        // or images cannot stay selected.
        if (selectionManager.isSelectMode())
            selectionManager.retainSelected(groupEntities);
        if (selectState.isSelectMode())
            selectState.retainSelected(getImageEntities());
        notifyDataSetChanged();
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Handles the album title row and the group header rows, which are the view types
        // isNormalItem accepts.
        if (!selectedItems.isEmpty() && position == 0) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.titleView.setText(StringIds.albumsTitle);
            // Albums are known to be non-empty here, so the title row shows only when there are
            // images below it as well.
            ClickGuard.setVisibility(headerHolder.itemView, !selectedItems.isEmpty() && !items.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            ImageGroupHolder imageGroupHolder = (ImageGroupHolder) holder;
            // A non-empty payload, such as the "check" sent by setChecked, only redraws the group
            // checkbox and keeps the bound group.
            if (payloads != null && !payloads.isEmpty()) {
                imageGroupHolder.updateSelection();
            } else {
                if (!selectedItems.isEmpty()) {
                    // Turns the adapter position into an index into items. Example: with 3 albums
                    // at positions 1 to 3 and the title at 0, adapter position 4 maps to index 0.
                    position = position - selectedItems.size() - 1;
                }
                ImageGroupEntity group = (ImageGroupEntity) items.get(position);
                imageGroupHolder.bind(group, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        // View type 1 is an album cell; any other type reaching here gets an image cell.
        if (viewType == 1) {
            return new AlbumHolder(inflater.inflate(LayoutIds.itemAlbum, parent, false));
        } else {
            return new ImageHolder(new ImageItemView(parent.getContext()));
        }
    }

    @Override
    public RecyclerView.ViewHolder createOtherHolder(ViewGroup parent, int viewType) {
        // View type 2 is the album title row; any other type reaching here gets a group header
        // row.
        if (viewType == 2) {
            return new HeaderHolder(inflater.inflate(LayoutIds.itemSectionHeader, parent, false));
        }
        return new ImageGroupHolder(inflater.inflate(LayoutIds.itemImageGroup, parent, false));
    }

    @Override
    public void bindOtherItem(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (holder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            // The album title row sits at position 0, so album cell k reads album index k - 1.
            position -= 1;
            if (payloads != null && !payloads.isEmpty()) {
                albumHolder.updateSelection();
            } else {
                albumHolder.bindAlbum((GroupEntity) selectedItems.get(position));
            }
        } else if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            if (!selectedItems.isEmpty()) {
                position = position - selectedItems.size() - 1;
            }
            if (payloads != null && !payloads.isEmpty()) {
                imageHolder.updateSelection();
            } else {
                imageHolder.bindImage((ImageEntity) items.get(position));
            }
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adapter position 0 is the album section header.
        fromPosition -= 1;
        toPosition -= 1;
        if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
            // Adjacent swaps shift the element one step at a time. Example: moving index 0 to
            // index 2 swaps (0,1) then (1,2), so the first album lands third and the two after it
            // move up one.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(selectedItems, i, i + 1);
                }
            } else if (fromPosition > toPosition) {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(selectedItems, i, i - 1);
                }
            }
            // The order is copied before leaving the main thread, so later moves cannot change the
            // list while the background task writes it.
            final List snapshot = new ArrayList(selectedItems);
            ThreadPool.getExecutor().execute(() -> {
                AlbumCache.getInstance().saveAlbumOrder(snapshot);
                AppPreferences.getInstance().setAlbumSortType(4);
            });
        }
    }

    @Override
    public void onDragStart(int position) {
        // The inherited spanCount field is reused to hold the position where the drag began;
        // selectRange treats it as the anchor.
        this.slideEnabled = false;
        spanCount = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof ImageHolder) {
                    // The target state is the opposite of the pressed image's current state, so a
                    // drag that starts on an unchecked image checks and one that starts on a
                    // checked image unchecks.
                    selectMode = !((ImageHolder) holder).imageView.isSelected();
                }
            }
        }
    }

    @Override
    public void onDragFinished() {
    }

    @Override
    public boolean isNormalItem(int position) {
        // Types 2 (album title) and 3 (group header) count as normal items and are bound by
        // bindNormalItem.
        return getItemViewType(position) == 3 || getItemViewType(position) == 2;
    }

    @Override
    public List getImageEntities() {
        List list = new ArrayList();
        for (BaseImageEntity entity : (List<BaseImageEntity>) items) {
            if (!entity.isGroup()) {
                list.add((ImageEntity) entity);
            }
        }
        return list;
    }

    @Override
    public int getRowSpan(int position) {
        double rowSpan;
        if (selectedItems.isEmpty() || position > selectedItems.size()) {
            int offset = selectedItems.isEmpty() ? 0 : selectedItems.size() + 1;
            int index = position - offset;
            if (index < 0 || index >= items.size()) return -1;
            int count = ((BaseImageEntity) items.get(index)).getImageCount();
            if (count <= 0) return -1;
            rowSpan = Math.ceil(count * 1.0f / ColumnSettings.getInstance().getEffectiveColumnCount());
        } else {
            rowSpan = Math.ceil(selectedItems.size() * 1.0f / ColumnSettings.getInstance().getLayoutType());
        }
        return (int) rowSpan;
    }

    @Override
    public int getItemHeight(RecyclerView parent, int position) {
        if (isPlainViewType(position)) {
            // With no images the value 2 is given height 0.
            if (position == 2 && items.isEmpty()) {
                return 0;
            }
            int decorationHeight = 0;
            if (parent.getChildCount() > 0) {
                View child = parent.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (child != null && layoutManager != null) {
                    decorationHeight = layoutManager.getTopDecorationHeight(child) + layoutManager.getBottomDecorationHeight(child);
                }
            }
            return (int) (activity.getResources().getDimension(Dimens.sectionHeaderHeight) + decorationHeight);
        } else if (position == 1) {
            // The album layout is inflated and measured with no limits to learn its full height,
            // which is added to the column width (parent width / layout columns).
            View view = inflater.inflate(LayoutIds.itemAlbum, null);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return parent.getWidth() / ColumnSettings.getInstance().getLayoutType() + view.getMeasuredHeight();
        } else {
            int columnCount = ColumnSettings.getInstance().getEffectiveColumnCount();
            // Example: a 1080-pixel-wide list with 4 columns gives image cells 270 pixels high.
            return parent.getWidth() / columnCount;
        }
    }

    /**
     * Grows the view to 105% while pressed and returns it to full size on release, each over 100
     * ms.
     */
    public void animateScale(boolean z, View view) {
        float f;
        if (z) {
            f = 1.05f;
        } else {
            f = 1.0f;
        }
        view.animate().scaleX(f)
                .scaleY(f)
                .setDuration(100)
                .start();
    }

    @Override
    public void onItemIdle(int position) {
    }

    @Override
    public void selectRange(int fromPosition, int toPosition) {
        int start;
        int end;
        boolean z = false;
        if (selectState.isSelectMode()) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                start = Math.min(fromPosition, toPosition);
                end = Math.max(fromPosition, toPosition);
                int pos = start;
                while (pos <= end) {
                    // Positions before the anchor while moving forward, and after it while moving
                    // backward, are set to the opposite state. Example: anchor 5, target checked,
                    // from 8 to 3: positions 3 to 5 are checked and 6 to 8 unchecked.
                    if (pos < spanCount && fromPosition < toPosition) {
                        z = !selectMode;
                    } else if (pos <= spanCount || fromPosition <= toPosition) {
                        z = selectMode;
                    } else {
                        z = !selectMode;
                    }
                    // While sliding is enabled the anchor cell itself is left as it is inside the
                    // loop.
                    if (!slideEnabled || pos != spanCount) {
                        View view = layoutManager.findViewByPosition(pos);
                        if (view != null) {
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                            if (holder instanceof ImageHolder) {
                                ((ImageHolder) holder).setChecked(z);
                            }
                        }
                    }
                    pos++;
                }
                // The end position is set again with the value computed for it.
                if (fromPosition > toPosition) {
                    // Going forward, z already holds the value computed for toPosition, since the
                    // loop ends there; going backward the loop ended at fromPosition, so it is
                    // recomputed.
                    z = toPosition <= spanCount ? selectMode : !selectMode;
                }
                View view2 = layoutManager.findViewByPosition(toPosition);
                if (view2 != null) {
                    RecyclerView.ViewHolder holder2 = recyclerView.getChildViewHolder(view2);
                    if (holder2 instanceof ImageHolder) {
                        ((ImageHolder) holder2).setChecked(z);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return (selectedItems.isEmpty() ? 0 : selectedItems.size() + 1) + (items.isEmpty() ? 0 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        if (!selectedItems.isEmpty()) {
            if (position == 0) {
                return 2;
            } else if (position <= selectedItems.size()) {
                return 1;
            }
            offset = selectedItems.size() + 1;
        }
        if (((BaseImageEntity) items.get(position - offset)).isGroup()) {
            return 3;
        }
        return 4;
    }

    @Override
    public String getSectionTitle(int position) {
        if (selectedItems.isEmpty() || position > selectedItems.size()) {
            int positionOffset = selectedItems.isEmpty() ? 0 : selectedItems.size() + 1;
            int index = position - positionOffset;
            if (index >= 0 && index < items.size()) {
                String title = ((BaseImageEntity) items.get(index)).getTitle();
                if (TextUtils.isEmpty(title)) {
                    return "";
                }
                return title;
            }
        } else {
            return activity.getResources().getString(StringIds.albumsTitle);
        }
        return "";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isPlainViewType(viewType)) {
            return createOtherHolder(parent, viewType);
        }
        return createNormalHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            ImageLoader.clear(activity, albumHolder.thumbnail);
        } else if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            ImageLoader.clear(activity, imageHolder.imageView);
        }
    }

    @Override
    public int indexOfEntity(ImageEntity entity) {
        int positionOffset = selectedItems.isEmpty() ? 0 : selectedItems.size() + 1;
        for (BaseImageEntity item : (List<BaseImageEntity>) items) {
            if (!item.isGroup() && entity.equals(item)) {
                return positionOffset;
            }
            positionOffset++;
        }
        return -1;
    }

    /**
     * Group header row whose checkbox, shown only in image select mode, selects or clears every
     * image in its group.
     */
    private class ImageGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        View view;
        int position;
        ColorImageView checkBox;
        ImageGroupEntity group;

        ImageGroupHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(ResourceIds.divider);
            titleView = itemView.findViewById(ResourceIds.groupTitle);
            checkBox = itemView.findViewById(ResourceIds.groupCheck);
            checkBox.attachView(itemView.findViewById(ResourceIds.groupCheckContainer));
            checkBox.setOnClickListener(this);
        }

        void bind(ImageGroupEntity entity, int position) {
            // The divider is shown only on the first group, and only when an album section sits
            // above it.
            view.setVisibility(!selectedItems.isEmpty() && position == 0 ? View.VISIBLE : View.GONE);
            this.group = entity;
            this.position = position;
            titleView.setText(entity.getTitle());
            updateSelection();
        }

        void updateSelection() {
            if (selectState.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                // Checked only when every image of the group is already selected.
                checkBox.setSelected(selectState.containsAllSelected(this.group.getImages()));
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            boolean z = !view.isSelected();
            selectState.excludeSelection(this.group.getImages(), z);
            view.setSelected(z);
            refreshSelection();
        }
    }


    /**
     * Album cell: a tap opens the album or toggles it when selecting, a long press starts a drag
     * and enters select mode, and presses scale the cell.
     */
    private class AlbumHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener, View.OnLongClickListener, PressListener {
        TextView nameView;
        TextView countView;
        GroupEntity album;
        ColorImageView checkBox;
        ClickAnimImageView thumbnail;
        ImageView privacyIcon;

        AlbumHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(ResourceIds.albumCheck);
            checkBox.attachView(itemView.findViewById(ResourceIds.albumCheckContainer));
            privacyIcon = itemView.findViewById(ResourceIds.albumPrivacyIcon);
            thumbnail = itemView.findViewById(ResourceIds.albumThumbnail);
            nameView = itemView.findViewById(ResourceIds.albumName);
            countView = itemView.findViewById(ResourceIds.albumCount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onPressRelease() {
            animateScale(false, itemView);
        }

        @Override
        public void onPressStart() {
            animateScale(true, itemView);
        }

        public void bindAlbum(GroupEntity group) {
            ImageLoader.loadAlbum(activity, group, thumbnail);
            // The privacy icon appears only for album id 3.
            privacyIcon.setVisibility(group.getAlbumId() == 3 ? View.VISIBLE : View.GONE);
            countView.setText(StringUtils.formatCount(group.getCount()));
            nameView.setText(group.getBucketName());
            album = group;
            updateSelection();
        }

        void updateSelection() {
            // Outside album select mode the checkbox is hidden.
            if (selectionManager.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = selectionManager.isSelected(album);
                checkBox.setSelected(selected);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            thumbnail.resetAnimation();
            // Outside select mode a tap opens the album instead of toggling it.
            if (!selectionManager.isSelectMode()) {
                AlbumPrivacyActivity.start(activity, album);
                return;
            }
            final int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
                recyclerView.smoothScrollToPosition(position);
            }
            boolean z = !checkBox.isSelected();
            selectionManager.setSelected(album, z);
            refreshSelection();
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.resetAnimation();
            // A drag is not started while item animations run; the long press still enters select
            // mode below.
            if (!recyclerView.getItemAnimator().isRunning()) {
                slideCallback.startDrag(this);
            }
            // Entering select mode turns on image selection too and selects the pressed album; the
            // scroll waits 500 ms before running.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                if (!selectState.isSelectMode()) {
                    selectState.setSelectMode(true);
                }
                selectionManager.setSelected(album, true);
                refreshSelection();
                final int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
            }
            return true;
        }
    }

    /**
     * Image cell with a check area and a preview area; it writes each check change to the image
     * selection manager and refreshes its group header.
     */
    private class ImageHolder extends RecyclerView.ViewHolder implements ImageItemView.CheckListener {
        ImageItemView imageView;
        ImageEntity image;

        ImageHolder(View view) {
            super(view);
            imageView = (ImageItemView) itemView;
            imageView.setCheckEnabled(true);
            imageView.setCheckListener(this);
        }

        @Override
        public void onCheckClick(boolean isImageTapInset) {
            imageView.performClickFeedback();
            // Sliding selection is enabled on every check tap.
            getSlidingLayout(AlbumAdapter2.this).setSlideEnabled(true);
            // The first check tap enters both select modes and selects this image, and does not
            // toggle it.
            if (!selectState.isSelectMode()) {
                selectState.setSelectMode(true);
                if (!selectionManager.isSelectMode()) {
                    selectionManager.setSelectMode(true);
                }
                slideEnabled = true;
                selectState.setSelected(image, true);
                refreshSelection();
                final int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
                return;
            }
            setChecked(!imageView.isSelected());
        }

        @Override
        public void onPreviewClick(boolean isOutside) {
            boolean z;
            // The column test is used only inside select mode.
            if (selectState.isSelectMode() && ColumnSettings.getInstance().getEffectiveColumnCount() >= 7) {
                z = true;
            } else {
                z = false;
            }
            if (selectState.isSelectMode() && (isOutside || z)) {
                imageView.performClickFeedback();
                final int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setChecked(!imageView.isSelected());
                return;
            }
            // The preview gets the plain-image list and this image's index in that list, which is
            // not its adapter position.
            List imageEntities = getImageEntities();
            if (selectState.isSelectMode()) {
                ((BasePreviewActivity) activity).showPreviewWithCallback(imageEntities, imageEntities.indexOf(image), selectState);
            } else if (!TextUtils.isEmpty(image.getPath()) && FileUtils.exists(image.getPath())) {
                ((BasePreviewActivity) activity).showPreviewAt(imageEntities, imageEntities.indexOf(image), null);
            } else {
                PromptUtil.showToast(activity, StringIds.fileNotFound);
            }
        }

        void bindImage(ImageEntity entity) {
            image = entity;
            ImageLoader.loadImage(activity, entity, imageView);
            // Non-image entities show a duration, visible only below 5 columns; images clear it so
            // a recycled cell keeps no old text.
            if (!entity.isImage()) {
                imageView.setDurationText(DateFormatter.formatDuration(entity.getDuration()));
                imageView.setDurationVisible(ColumnSettings.getInstance().getEffectiveColumnCount() < 5);
            } else {
                imageView.setDurationText("");
            }
            imageView.setGifVisible(StorageUtils.isGifEntity(entity));
            updateSelection();
        }

        void setChecked(boolean checked) {
            // The manager is updated before the view so a redraw of the header sees the new state.
            selectState.setSelected(image, checked);
            imageView.setSelected(checked);
            // Refreshes the header of the group this image belongs to.
            int index = (getAdapterPosition() - image.getIndexInGroup()) - 1;
            // The "check" payload makes bindNormalItem only call updateSelection on the header.
            notifyItemChanged(index, "check");
        }

        void updateSelection() {
            // Outside select mode the check is hidden and cleared, so a recycled cell shows no
            // stale selection.
            if (selectState.isSelectMode()) {
                imageView.setCheckVisible(true);
                boolean selected = selectState.isSelected(image);
                imageView.setSelected(selected);
            } else {
                imageView.setCheckVisible(false);
                imageView.setSelected(false);
            }
        }
    }

    /**
     * Holder for the album title row above the album cells.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View divider;

        HeaderHolder(View view) {
            super(view);
            titleView = view.findViewById(ResourceIds.sectionTitle);
            divider = view.findViewById(ResourceIds.sectionDivider);
        }
    }

    /**
     * Gives inner holders access to the attached sliding layout; returns null until
     * attachSlidingLayout sets one.
     */
    static SlidingSelectLayout getSlidingLayout(AlbumAdapter2 adapter) {
        return adapter.slidingLayout;
    }
}
