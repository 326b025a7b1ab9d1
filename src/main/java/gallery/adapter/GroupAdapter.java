/*
 * Shows a gallery as four sections in one RecyclerView: images, albums, groups and sub-groups,
 * each under a header with the full count and a toggle to expand it. setData copies the full
 * lists, updateVisibleLists trims each one to its cap and records where each header sits, and
 * getItemViewType, getDataCount and the holders' getDataPosition turn flat adapter positions into
 * a view type and an index within a section. Four selection managers hold the checked items. A
 * holder only turns a section's select mode on when no section is in it, and cells of the other
 * sections are dimmed meanwhile. Image cells can also be checked by dragging through
 * SlidingSelectLayout callbacks, which need setSlidingLayout first.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.events.MainThreadBus;
import app.events.SearchEvent;
import app.gallery.ClickGuard;
import app.gallery.DateFormatter;
import app.gallery.Defaults;
import app.gallery.StorageUtils;
import app.gallery.StringUtils;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.GroupSelectionManager;
import app.gallery.album.SlidingSelectionManager;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import listener.OnItemCheckListener;

import res.LayoutIds;
import app.resources.ResourceIds;
import res.StringIds;

import util.DensityUtils;
import util.KeyboardUtil;

import ui.ViewUtil;

import image.ImageLoader;

import widget.ImageItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every position test reads the header positions below, so updateVisibleLists must rebuild them
 * whenever a list or a showAll flag changes. Image checks come both from ImageItemView callbacks
 * and from the drag callbacks of SlidingSelectLayout.
 */
public class GroupAdapter extends HeaderAdapter implements SlidingSelectLayout.OnDragSelectListener,
        OnItemCheckListener {
    /**
     * Cast to BasePreviewActivity when an image cell is tapped, so screens that show image cells
     * must be preview activities.
     */
    private final BaseGalleryActivity activity;
    /**
     * Full lists as last passed to setData. After updateVisibleLists each visible list is a prefix
     * of its full list, so an index into a visible section is also an index into the full list,
     * which the holders use when they call get on the full lists.
     */
    private final List<ImageEntity> images = new ArrayList<>();
    private final List<ImageEntity> visibleImages = new ArrayList<>();
    private final List<GroupEntity> albums = new ArrayList<>();
    private final List<GroupEntity> visibleAlbums = new ArrayList<>();
    private final List<GroupEntity> groups = new ArrayList<>();
    private final List<GroupEntity> visibleGroups = new ArrayList<>();
    private final List<GroupEntity> subGroups = new ArrayList<>();
    private final List<GroupEntity> visibleSubGroups = new ArrayList<>();
    /**
     * One selection manager per section. setAllSelected, getSelectedItems and every holder's
     * updateCheck ask each one for isSelectMode to find which section is active.
     */
    private final SlidingSelectionManager imageSelection;
    private final GroupSelectionManager albumSelection;
    private final GroupSelectionManager groupSelection;
    private final GroupSelectionManager subGroupSelection;
    /**
     * The entity this screen shows; it is passed along when a plain tap opens the image preview.
     */
    private final GroupEntity group;
    /**
     * Set by setSlidingLayout; used for drag lookups and for scrolling a tapped or long-pressed
     * cell into view.
     */
    private RecyclerView recyclerView;
    // 拖滑状态
    private SlidingSelectLayout slidingLayout;
    /**
     * Check state the drag applies. onScrollStart takes it as the opposite of the first touched
     * image's state, so a drag that starts on a checked image unchecks and one that starts on an
     * unchecked image checks.
     */
    private boolean selectingState = false;
    /**
     * Adapter position where the current drag started; onDragSelect compares each index in its
     * range with it to pick the state.
     */
    private int lastTouchPosition;
    /**
     * Set when a check tap starts image select mode and cleared by onScrollStart. While it is set,
     * onDragSelect leaves the item at lastTouchPosition alone.
     */
    private boolean scrollingToItem;
    /**
     * Adapter row of each section header, or -1 when that section has no visible items; the image
     * header can only be 0 or -1.
     */
    private int imageHeaderPosition = -1;
    private int albumHeaderPosition = -1;
    private int groupHeaderPosition = -1;
    private int subGroupHeaderPosition = -1;
    /**
     * Whether a section shows all its items instead of its cap. A header's action toggles it and
     * resetSearchState clears it, but setData keeps it.
     */
    private boolean showAllImages;
    private boolean showAllAlbums;
    private boolean showAllGroups;
    private boolean showAllSubGroups;

    public GroupAdapter(BaseGalleryActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        imageSelection = new SlidingSelectionManager();
        albumSelection = new GroupSelectionManager();
        groupSelection = new GroupSelectionManager();
        subGroupSelection = new GroupSelectionManager();
        // Ids are the positions themselves, see getItemId.
        setHasStableIds(true);
    }

    /**
     * Rebuilds the four visible lists and the header rows from the full lists and the showAll
     * flags. Sections are laid out in the fixed order images, albums, groups, sub-groups, each as
     * a header followed by its items, and an empty section takes no rows at all.
     */
    private void updateVisibleLists() {
        visibleImages.clear();
        visibleAlbums.clear();
        visibleGroups.clear();
        visibleSubGroups.clear();
        imageHeaderPosition = -1;
        albumHeaderPosition = -1;
        groupHeaderPosition = -1;
        subGroupHeaderPosition = -1;
        // Images are capped at three rows of the current column count, e.g. 4 columns allow 12
        // images; the other sections are capped at getLayoutType items.
        int imageLimit = ColumnSettings.getInstance().getEffectiveColumnCount() * 3;
        if (showAllImages || images.size() <= imageLimit) {
            visibleImages.addAll(images);
        } else {
            visibleImages.addAll(images.subList(0, imageLimit));
        }
        if (!visibleImages.isEmpty()) {
            imageHeaderPosition = 0;
        }
        if (!showAllAlbums && albums.size() > ColumnSettings.getInstance().getLayoutType()) {
            visibleAlbums.addAll(albums.subList(0, ColumnSettings.getInstance().getLayoutType()));
        } else {
            visibleAlbums.addAll(albums);
        }
        if (!visibleAlbums.isEmpty()) {
            // The album header follows the image header and its items, e.g. 10 visible images take
            // rows 0 to 10 and put the album header at 11. With no images it is row 0.
            albumHeaderPosition = imageHeaderPosition == 0 ? visibleImages.size() + 1 : 0;
        }
        if (!showAllGroups && groups.size() > ColumnSettings.getInstance().getLayoutType()) {
            visibleGroups.addAll(groups.subList(0, ColumnSettings.getInstance().getLayoutType()));
        } else {
            visibleGroups.addAll(groups);
        }
        if (!visibleGroups.isEmpty()) {
            // Each later header skips every earlier non-empty section's items plus that section's
            // header, e.g. 10 images and 3 albums put the group header at 11 + 3 + 1 = 15.
            int position = visibleImages.isEmpty() ? 0 : visibleImages.size() + 1;
            position = visibleAlbums.isEmpty() ? position : position + visibleAlbums.size() + 1;
            groupHeaderPosition = position;
        }
        if (!showAllSubGroups && subGroups.size() > ColumnSettings.getInstance().getLayoutType()) {
            visibleSubGroups.addAll(subGroups.subList(0, ColumnSettings.getInstance().getLayoutType()));
        } else {
            visibleSubGroups.addAll(subGroups);
        }
        if (!visibleSubGroups.isEmpty()) {
            // Same sum extended by the group section, e.g. 10 images, 3 albums and 2 groups give
            // 15 + 2 + 1 = 18 for the sub-group header.
            int position = visibleImages.isEmpty() ? 0 : visibleImages.size() + 1;
            position = visibleAlbums.isEmpty() ? position : position + visibleAlbums.size() + 1;
            position = visibleGroups.isEmpty() ? position : position + visibleGroups.size() + 1;
            subGroupHeaderPosition = position;
        }
    }

    /**
     * Registers this adapter as the layout's drag listener and hands the layout to the image
     * selection manager; a null layout keeps the one set before.
     */
    public void setSlidingLayout(SlidingSelectLayout layout, RecyclerView recyclerView) {
        if (layout != null) {
            this.slidingLayout = layout;
            this.slidingLayout.setSelectListener(this);
            imageSelection.setSlidingLayout(this.slidingLayout);
        }
        // With no list passed, the list is looked up inside the sliding layout, so a layout must
        // already be known from this call or an earlier one.
        if (recyclerView == null) {
            this.recyclerView = (RecyclerView) this.slidingLayout.findViewById(ResourceIds.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }

    }

    /**
     * Selects or clears every item of the section in select mode, testing images, albums, groups
     * and sub-groups in that order. Select-all uses the full list, so items hidden behind a
     * section's cap are selected too.
     */
    public void setAllSelected(boolean allSelected) {
        if (imageSelection.isSelectMode()) {
            if (!allSelected) {
                imageSelection.clearSelection();
            } else {
                imageSelection.replaceSelection(images);
            }
        } else if (albumSelection.isSelectMode()) {
            if (!allSelected) {
                albumSelection.clearSelection();
            } else {
                albumSelection.replaceSelection(albums);
            }
        } else if (groupSelection.isSelectMode()) {
            if (!allSelected) {
                groupSelection.clearSelection();
            } else {
                groupSelection.replaceSelection(groups);
            }
        } else if (subGroupSelection.isSelectMode()) {
            if (!allSelected) {
                subGroupSelection.clearSelection();
            } else {
                subGroupSelection.replaceSelection(subGroups);
            }
        }
        // Rebinds only the check state of every row; see refreshChecks.
        refreshChecks();
    }

    /**
     * Empties every list. updateVisibleLists then sets all header rows back to -1, so getDataCount
     * drops to 0 before the refresh.
     */
    public void releaseAll() {
        this.images.clear();
        visibleImages.clear();
        this.albums.clear();
        visibleAlbums.clear();
        this.groups.clear();
        visibleGroups.clear();
        this.subGroups.clear();
        visibleSubGroups.clear();
        updateVisibleLists();
        notifyDataSetChanged();
    }

    /**
     * Searches only the visible albums, so an album hidden by the cap is not found and null comes
     * back; findImageByName and findSubGroupByPath behave the same way for their sections.
     */
    public GroupEntity findGroupByPath(String path) {
        for (GroupEntity album : visibleAlbums) {
            if (album.getPath().equals(path)) {
                return album;
            }
        }
        return null;
    }

    public GroupSelectionManager getAlbumSelection() {
        return albumSelection;
    }

    public int getAlbumCount() {
        return albums.size();
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getImageCount() {
        return images.size();
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public int getSubGroupCount() {
        return subGroups.size();
    }

    /**
     * Returns the image's adapter row, counting the image header at row 0, e.g. the third visible
     * image gives 3; it returns -1 when the image is not visible.
     */
    public int getImageVisiblePosition(ImageEntity item) {
        int position = -1;
        for (ImageEntity image : visibleImages) {
            position++;
            if (image.equals(item)) {
                return position + 1;
            }
        }
        return -1;
    }

    public GroupSelectionManager getGroupSelection() {
        return groupSelection;
    }

    public ImageEntity findImageByName(String name) {
        for (ImageEntity item : visibleImages) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onDragStart() {

    }

    public GroupEntity findSubGroupByPath(String path) {
        for (GroupEntity g : visibleSubGroups) {
            if (g.getPath().equals(path)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Called when a drag begins at firstVisiblePosition. It records that row as the anchor and
     * reads the selected state of the image there to set selectingState. If that row has no view
     * or is not an image, selectingState keeps its last value.
     */
    @Override
    public void onScrollStart(int firstVisiblePosition) {
        scrollingToItem = false;
        lastTouchPosition = firstVisiblePosition;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager != null) {
            View view = manager.findViewByPosition(firstVisiblePosition);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof ImageHolder) {
                    selectingState = !((ImageHolder) holder).imageView.isSelected();
                }
            }
        }
    }

    public GroupSelectionManager getSubGroupSelection() {
        return subGroupSelection;
    }

    public SlidingSelectionManager getImageSelection() {
        return imageSelection;
    }

    /**
     * Returns a size in pixels. Values 1, 3, 5 and 7 get the natural height of the header layout,
     * measured with UNSPECIFIED specs. Values 4 and 8 get an album cell: width / getLayoutType()
     * plus the label height, e.g. 1080 / 3 = 360 plus label. Everything else is a square cell,
     * e.g. 1080 / 4 columns = 270.
     */
    @Override
    public int getItemHeight(RecyclerView parent, int position) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (position == 1 || position == 3 || position == 5 || position == 7) {
            View view = activity.getLayoutInflater().inflate(LayoutIds.headerItem, null);
            view.measure(w, h);
            return view.getMeasuredHeight();
        } else if (position == 4 || position == 8) {
            View view = activity.getLayoutInflater().inflate(LayoutIds.albumItem, null);
            view.measure(w, h);
            return parent.getWidth() / ColumnSettings.getInstance().getLayoutType() + view.getMeasuredHeight();
        }
        return parent.getWidth() / ColumnSettings.getInstance().getEffectiveColumnCount();
    }

    /**
     * Returns the sub-group selection when sub-groups are in select mode, else the group selection
     * when groups are, else the album selection in every other case.
     */
    public List<GroupEntity> getSelectedItems() {
        if (subGroupSelection.isSelectMode()) {
            return subGroupSelection.getSelected();
        } else if (groupSelection.isSelectMode()) {
            return groupSelection.getSelected();
        }
        return this.albumSelection.getSelected();
    }

    @Override
    public void onDragSelect(int startPos, int endPos) {
        if (!imageSelection.isSelectMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Walks the range from its lower to its upper end, whichever way the finger moved.
        int s = Math.min(startPos, endPos);
        int e = Math.max(startPos, endPos);
        boolean select = false;
        for (int i = s; i <= e; i++) {
            // Items on the far side of the anchor from the drag direction get the opposite state,
            // e.g. anchor 5, selectingState true and startPos 3 to endPos 8 leave 3 and 4
            // unchecked and check 5 to 8.
            if (i < lastTouchPosition && startPos < endPos) {
                select = !selectingState;
            } else if (i > lastTouchPosition && startPos > endPos) {
                select = !selectingState;
            } else {
                select = selectingState;
            }
            if (scrollingToItem && i == lastTouchPosition) {
                continue;
            }
            // Only rows with a laid-out view change here; the selection of rows scrolled off
            // screen is not touched.
            View container = layoutManager.findViewByPosition(i);
            if (container != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(container);
                if (holder instanceof ImageHolder) {
                    ((ImageHolder) holder).setChecked(select);
                }
            }
        }
        // Applies the value computed for the highest index in the range to endPos again, only when
        // endPos is that index and not the item the loop's continue skipped.
        View container = (startPos > endPos || (scrollingToItem && endPos == lastTouchPosition)) ? null : layoutManager.findViewByPosition(endPos);
        if (container != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(container);
            if (holder instanceof ImageHolder) {
                ((ImageHolder) holder).setChecked(select);
            }
        }
    }

    /**
     * True for the rows after the album header up to its last visible item, e.g. header 11 with 3
     * albums covers rows 12 to 14.
     */
    public boolean isAlbumPosition(int position) {
        return albumHeaderPosition >= 0 && position > albumHeaderPosition
                && position <= albumHeaderPosition + visibleAlbums.size();
    }

    /**
     * Because ids equal positions, each row's id is its place in the current layout, not a
     * property of the item shown there.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a row to one of eight types: 1, 3, 5 and 7 for the image, album, group and sub-group
     * headers, 4, 6 and 8 for album, group and sub-group cells, and 2 for any other row, which is
     * an image cell.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == imageHeaderPosition) {
            return 1;
        } else if (position == albumHeaderPosition) {
            return 3;
        } else if (isAlbumPosition(position)) {
            return 4;
        } else if (position == groupHeaderPosition) {
            return 5;
        } else if (isGroupPosition(position)) {
            return 6;
        } else if (position == subGroupHeaderPosition) {
            return 7;
        } else if (isSubGroupPosition(position)) {
            return 8;
        }
        return 2;
    }

    /**
     * True on any of the four header rows; an absent header's -1 never matches a row.
     */
    public boolean isHeaderPosition(int position) {
        return position == imageHeaderPosition
                || position == albumHeaderPosition
                || position == groupHeaderPosition
                || position == subGroupHeaderPosition;
    }

    /**
     * The same range test as isAlbumPosition, for the group section.
     */
    public boolean isGroupPosition(int position) {
        return groupHeaderPosition >= 0 && position > groupHeaderPosition
                && position <= groupHeaderPosition + visibleGroups.size();
    }

    @Override
    public void onDragEnd(int childCount) {
    }

    /**
     * Sub-groups are the last section, so every row after their header belongs to it.
     */
    public boolean isSubGroupPosition(int position) {
        return subGroupHeaderPosition >= 0 && position > subGroupHeaderPosition;
    }

    /**
     * The "check" payload makes bindItem skip bindData and rerun only updateCheck, so thumbnails
     * and text are not loaded again.
     */
    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Counts the visible items plus one header row per non-empty section, e.g. 10 images and 3
     * albums give 13 + 2 = 15 rows.
     */
    @Override
    protected int getDataCount() {
        int headerCount = imageHeaderPosition == 0 ? 1 : 0;
        headerCount = albumHeaderPosition < 0 ? headerCount : headerCount + 1;
        headerCount = groupHeaderPosition < 0 ? headerCount : headerCount + 1;
        headerCount = subGroupHeaderPosition < 0 ? headerCount : headerCount + 1;
        return visibleImages.size() + visibleAlbums.size()
                + visibleGroups.size() + visibleSubGroups.size() + headerCount;
    }

    /**
     * Stops an image cell's pending load through ImageLoader.cancelLoad; other holders are left as
     * they are.
     */
    public void releaseHolder(BaseHolder holder) {
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            ImageLoader.cancelLoad(activity, imageHolder.imageView);
        }
    }

    /**
     * A null or empty payload means a full bind: the holder fetches its entity and loads its
     * thumbnail before the check state is applied. Any payload only refreshes the check state.
     * Headers always rebind their count and action.
     */
    @Override
    public void bindItem(BaseHolder holder, int position, List payloads) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bindHeader();
        } else if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                imageHolder.bindData();
            }
            imageHolder.updateCheck();
        } else if (holder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                albumHolder.bindData();
            }
            albumHolder.updateCheck();
        } else if (holder instanceof GroupCoverHolder) {
            GroupCoverHolder groupHolder = (GroupCoverHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                groupHolder.bindData();
            }
            groupHolder.updateCheck();
        } else if (holder instanceof SubGroupHolder) {
            SubGroupHolder subGroupHolder = (SubGroupHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                subGroupHolder.bindData();
            }
            subGroupHolder.updateCheck();
        }
    }

    /**
     * Copies the four lists into the adapter's own lists, so later changes to the caller's lists
     * do not show until setData is called again. The showAll flags are left as they are.
     */
    public void setData(List<ImageEntity> images, List<GroupEntity> albums, List<GroupEntity> groups,
            List<GroupEntity> subGroups) {
        this.images.clear();
        this.images.addAll(images);
        this.albums.clear();
        this.albums.addAll(albums);
        this.groups.clear();
        this.groups.addAll(groups);
        this.subGroups.clear();
        this.subGroups.addAll(subGroups);
        // Each selection manager is handed the new list before the rows are rebuilt.
        imageSelection.retainSelected(images);
        albumSelection.retainSelected(albums);
        groupSelection.retainSelected(groups);
        subGroupSelection.retainSelected(subGroups);
        updateVisibleLists();
        notifyDataSetChanged();
    }

    /**
     * A new search, or leaving the search, starts every section capped again.
     */
    public void resetSearchState() {
        showAllImages = false;
        showAllAlbums = false;
        showAllGroups = false;
        showAllSubGroups = false;
        updateVisibleLists();
        notifyDataSetChanged();
    }

    /**
     * Leaves album select mode. The refresh restores full alpha on the other sections and hides
     * the album checks.
     */
    public void cancelAlbumSelection() {
        albumSelection.setSelectMode(false);
        refreshChecks();
    }

    public void cancelGroupSelection() {
        groupSelection.setSelectMode(false);
        refreshChecks();
    }

    /**
     * Every holder this adapter makes is a BaseHolder, so the cast holds; releaseHolder acts only
     * on image cells.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((BaseHolder) holder);
    }

    public void cancelSubGroupSelection() {
        subGroupSelection.setSelectMode(false);
        refreshChecks();
    }

    /**
     * The values tested here are the view types that getItemViewType returns. Headers get their
     * type so they can pick their title, and 2 or any unlisted value becomes an image cell.
     */
    @Override
    public BaseHolder createItemHolder(ViewGroup viewGroup, int position) {
        if (position == 1 || position == 3 || position == 5 || position == 7) {
            return new HeaderHolder(activity.getLayoutInflater().inflate(
                    LayoutIds.headerItem, null), position);
        } else if (position == 4) {
            return new AlbumHolder(activity.getLayoutInflater().inflate(LayoutIds.albumItem, viewGroup, false));
        } else if (position == 6) {
            return new GroupCoverHolder(activity.getLayoutInflater().inflate(LayoutIds.groupItem, viewGroup, false));
        } else if (position == 8) {
            // Sub-group cells reuse the album cell layout, inflated without a parent.
            return new SubGroupHolder(activity.getLayoutInflater().inflate(LayoutIds.albumItem, null));
        }
        return new ImageHolder(new ImageItemView(viewGroup.getContext()));
    }

    public void cancelImageSelection() {
        imageSelection.setSelectMode(false);
        refreshChecks();
    }

    /**
     * Header row for one section. type is the header's view type and picks the title, the list
     * that is counted and the showAll flag that is read and written; 3 is handled as the fallback
     * for albums.
     */
    private class HeaderHolder extends BaseHolder implements View.OnClickListener {

        int type;
        TextView actionView;
        TextView titleText;
        TextView countText;

        public HeaderHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            titleText = itemView.findViewById(ResourceIds.headerTitle);
            countText = itemView.findViewById(ResourceIds.headerCount);
            if (type == 1) {
                titleText.setText(StringIds.imagesTitle);
            } else if (type == 5) {
                titleText.setText(StringIds.groupsTitle);
            } else if (type == 7) {
                titleText.setText(StringIds.subGroupsTitle);
            } else {
                titleText.setText(StringIds.albumsTitle);
            }
            actionView = itemView.findViewById(ResourceIds.headerMore);
            actionView.setOnClickListener(this);
            itemView.findViewById(ResourceIds.headerLayout).setOnClickListener(this);
        }

        /**
         * Shows the size of the full list, not the visible part, so the count stays the same when
         * the section is collapsed.
         */
        public void bindHeader() {
            if (type == 1) {
                countText.setText(activity.getString(StringIds.countFormat, images.size()));
            } else if (type == 5) {
                countText.setText(activity.getString(StringIds.countFormat, groups.size()));
            } else if (type == 7) {
                countText.setText(activity.getString(StringIds.countFormat, subGroups.size()));
            } else {
                countText.setText(activity.getString(StringIds.countFormat, albums.size()));
            }
            boolean showAll = type == 1 ? showAllImages : type == 5 ? showAllGroups
                    : type == 7 ? showAllSubGroups : showAllAlbums;
            actionView.setSelected(showAll);
            actionView.setText(showAll ? StringIds.showLess : StringIds.showMore);
            // When a section fits under its cap there is nothing to expand, so the action is made
            // fully transparent, e.g. 10 images under 4 columns fit in 12.
            if ((type == 1 && images.size() <= ColumnSettings.getInstance().getEffectiveColumnCount() * 3)
                    || (type == 3 && albums.size() <= ColumnSettings.getInstance().getLayoutType())
                    || (type == 5 && groups.size() <= ColumnSettings.getInstance().getLayoutType())
                    || (type == 7 && subGroups.size() <= ColumnSettings.getInstance().getLayoutType())) {
                actionView.setAlpha(0);
                return;
            }
            // While any other section is in select mode the action is disabled and dimmed, so it
            // cannot be toggled then.
            if ((type == 1 && (albumSelection.isSelectMode() || subGroupSelection.isSelectMode() || groupSelection.isSelectMode()))
                    || (type == 3 && (imageSelection.isSelectMode() || groupSelection.isSelectMode() || subGroupSelection.isSelectMode()))
                    || (type == 5 && (imageSelection.isSelectMode() || albumSelection.isSelectMode() || subGroupSelection.isSelectMode()))
                    || (type == 7 && (albumSelection.isSelectMode() || groupSelection.isSelectMode() || imageSelection.isSelectMode()))
            ) {
                actionView.setEnabled(false);
                actionView.setAlpha(0.2F);
            } else {
                actionView.setEnabled(true);
                actionView.setAlpha(1F);
            }
        }

        @Override
        public void onClick(View v) {
            // A tap on the header body only hides the keyboard. A tap on the action flips its own
            // selected state, which mirrors the section's showAll flag, and then the rows are
            // rebuilt.
            if (v.getId() == ResourceIds.headerLayout) {
                KeyboardUtil.hideKeyboard(actionView, activity);
            } else {
                boolean showAll = !actionView.isSelected();
                actionView.setSelected(showAll);
                actionView.setText(showAll ? StringIds.showLess : StringIds.showMore);
                if (type == 1) {
                    showAllImages = showAll;
                } else if (type == 5) {
                    showAllGroups = showAll;
                } else if (type == 7) {
                    showAllSubGroups = showAll;
                } else {
                    showAllAlbums = showAll;
                }
                // Expanding or collapsing a section moves the header rows of every later section,
                // so the whole list is refreshed.
                updateVisibleLists();
                GroupAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Album cell. Its index is its row minus the album header row minus one, which also indexes
     * the full album list because the visible list is a prefix of it.
     */
    private class AlbumHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity group;
        ColorImageView checkView;
        ImageView volumeIcon;
        ClickAnimImageView thumbnail;
        TextView nameText;
        TextView countText;

        AlbumHolder(View v) {
            super(v);
            checkView = v.findViewById(ResourceIds.checkView);
            checkView.setBadgeView(v.findViewById(ResourceIds.checkBadge));
            volumeIcon = v.findViewById(ResourceIds.sdCardIcon);
            thumbnail = v.findViewById(ResourceIds.thumbnail);
            nameText = v.findViewById(ResourceIds.nameText);
            countText = v.findViewById(ResourceIds.countText);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bindData() {
            int position = getDataPosition();
            if (position < albums.size()) {
                group = albums.get(position);
                // The path plus signature key, kept as the thumbnail's tag, lets a rebind skip the
                // load when the same album comes back to this view.
                String key = group.getPath() + group.getSignatureKey();
                if (!key.equals(thumbnail.getTag())) {
                    ImageLoader.loadAlbum(activity, group, thumbnail);
                    thumbnail.setTag(key);
                }
                countText.setText(StringUtils.formatCount(group.getCount()));
                nameText.setText(group.getBucketName());
                updateCheck();
            }
        }

        int getDataPosition() {
            return getAdapterPosition() - albumHeaderPosition - 1;
        }

        void updateCheck() {
            // The removable-storage icon shows only when the setting is on, the album is not a
            // system album and its path lies on a removable volume.
            boolean showSdCardIcon = Defaults.sdCardMarkEnabled
                    && !AlbumStoryHelper.isSystemAlbum(group)
                    && StorageUtils.isInRemovableVolume(group.getPath());
            volumeIcon.setVisibility(showSdCardIcon ? View.VISIBLE : View.GONE);
            // While images, groups or sub-groups are being selected, the album cell is dimmed
            // through ClickGuard and shows no check.
            if (imageSelection.isSelectMode() || groupSelection.isSelectMode() || subGroupSelection.isSelectMode()) {
                ClickGuard.setAlpha(itemView, 0.2F);
                checkView.setVisibility(View.GONE);
                return;
            }
            ClickGuard.setAlpha(itemView, 1F);
            if (albumSelection.isSelectMode()) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setSelected(albumSelection.isSelected(group));
                itemView.setSelected(albumSelection.isSelected(group));
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while another section is in select mode. In album select mode a tap
            // toggles the album from its check's current state and scrolls it into view; otherwise
            // it opens the album.
            if (!imageSelection.isSelectMode() && !groupSelection.isSelectMode() && !subGroupSelection.isSelectMode()) {
                thumbnail.playAnimation();
                // In the search screen a tap also posts a search event on the main-thread bus
                // before acting.
                if (activity instanceof SearchActivity) {
                    MainThreadBus.getInstance().post(SearchEvent.getEvent());
                }
                if (albumSelection.isSelectMode()) {
                    int position = getAdapterPosition();
                    if (recyclerView != null && position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    boolean isSelect = !checkView.isSelected();
                    albumSelection.setSelected(group, isSelect);
                    GroupAdapter.this.refreshChecks();
                } else {
                    AlbumImageActivity.launch(activity, group);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            thumbnail.playAnimation();
            // A long press only starts album select mode when no section is in select mode; the
            // animation plays either way.
            if (imageSelection.isSelectMode() || albumSelection.isSelectMode() || subGroupSelection.isSelectMode() || groupSelection.isSelectMode()) {
                return true;
            }
            albumSelection.setSelectMode(true);
            albumSelection.setSelected(group, true);
            GroupAdapter.this.refreshChecks();

            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
                // The scroll runs 500 ms after the check refresh has been posted.
                recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
            }
            return true;
        }
    }

    /**
     * Group cell. It shows a combined cover of the group's albums with corners rounded by 8 dp and
     * follows the album cell's check and tap rules for the group selection.
     */
    private class GroupCoverHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity group;
        GroupCoverView coverView;
        ColorImageView checkView;
        TextView nameText;

        GroupCoverHolder(View v) {
            super(v);
            coverView = v.findViewById(ResourceIds.groupCover);
            checkView = v.findViewById(ResourceIds.checkView);
            checkView.setBadgeView(v.findViewById(ResourceIds.checkBadge));
            nameText = v.findViewById(ResourceIds.nameText);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            ViewUtil.setRadius(coverView, DensityUtils.dpToPx(activity, 8));
        }

        public void bindData() {
            int position = getDataPosition();
            if (position < groups.size()) {
                group = groups.get(position);
                coverView.bindEntries(activity, group.getCoverAlbumList());
                updateCheck();
                nameText.setText(group.getBucketName());
            }
        }

        /**
         * Index within the group section, e.g. row 16 under a group header at 15 is group 0.
         */
        int getDataPosition() {
            return getAdapterPosition() - groupHeaderPosition - 1;
        }

        /**
         * Group cells mark only the check view, not the cell's own selected state, unlike album
         * and sub-group cells.
         */
        void updateCheck() {
            if (imageSelection.isSelectMode() || albumSelection.isSelectMode() || subGroupSelection.isSelectMode()) {
                ClickGuard.setAlpha(itemView, 0.2F);
                checkView.setVisibility(View.GONE);
                return;
            }
            ClickGuard.setAlpha(itemView, 1F);
            if (groupSelection.isSelectMode()) {
                checkView.setVisibility(View.VISIBLE);
                boolean isSelect = groupSelection.isSelected(group);
                checkView.setSelected(isSelect);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (!imageSelection.isSelectMode() && !albumSelection.isSelectMode() && !subGroupSelection.isSelectMode()) {
                coverView.playFadeAnimation();
                if (groupSelection.isSelectMode()) {
                    int position = getAdapterPosition();
                    if (recyclerView != null && position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    boolean isSelect = !checkView.isSelected();
                    groupSelection.setSelected(group, isSelect);
                    GroupAdapter.this.refreshChecks();
                } else {
                    // A plain tap opens the group's own list with the default group list option.
                    GroupListActivity.launch(activity, group, Defaults.groupListOption);
                }
            }
        }

        /**
         * Starts group select mode with this group checked, unless some section is already in
         * select mode, then scrolls it into view after 500 ms.
         */
        @Override
        public boolean onLongClick(View v) {
            if (imageSelection.isSelectMode() || albumSelection.isSelectMode()
                    || groupSelection.isSelectMode() || subGroupSelection.isSelectMode()) {
                return true;
            }
            groupSelection.setSelectMode(true);
            groupSelection.setSelected(group, true);
            GroupAdapter.this.refreshChecks();

            int position = getAdapterPosition();
            if (position >= 0) {
                recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
            }
            return true;
        }
    }

    /**
     * Sub-group cell built from the album cell layout. Its tag key puts a dash between the path
     * and the signature key, and it is checked through the sub-group selection.
     */
    private class SubGroupHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity group;
        ClickAnimImageView thumbnail;
        ColorImageView checkView;
        TextView nameText;
        TextView countText;

        SubGroupHolder(View v) {
            super(v);
            thumbnail = v.findViewById(ResourceIds.thumbnail);
            checkView = v.findViewById(ResourceIds.checkView);
            checkView.setBadgeView(v.findViewById(ResourceIds.checkBadge));
            nameText = v.findViewById(ResourceIds.nameText);
            countText = v.findViewById(ResourceIds.countText);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bindData() {
            int position = getDataPosition();
            if (position < subGroups.size()) {
                group = subGroups.get(position);
                String key = group.getPath() + "-" + group.getSignatureKey();
                if (!key.equals(thumbnail.getTag())) {
                    ImageLoader.loadAlbum(activity, group, thumbnail);
                    thumbnail.setTag(key);
                }
                countText.setText(StringUtils.formatCount(group.getCount()));
                nameText.setText(group.getBucketName());
                updateCheck();
            }
        }

        /**
         * Index within the sub-group section, which runs from the row after its header to the end
         * of the list.
         */
        int getDataPosition() {
            return getAdapterPosition() - subGroupHeaderPosition - 1;
        }

        void updateCheck() {
            if (imageSelection.isSelectMode() || albumSelection.isSelectMode() || groupSelection.isSelectMode()) {
                ClickGuard.setAlpha(itemView, 0.2F);
                checkView.setVisibility(View.GONE);
                return;
            }
            ClickGuard.setAlpha(itemView, 1F);
            if (subGroupSelection.isSelectMode()) {
                checkView.setVisibility(View.VISIBLE);
                boolean isSelect = subGroupSelection.isSelected(group);
                checkView.setSelected(isSelect);
                // The check is also marked and the whole cell is set selected, which onClick reads
                // back to toggle.
                checkView.setMarked(isSelect);
                itemView.setSelected(isSelect);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (!imageSelection.isSelectMode() && !albumSelection.isSelectMode() && !groupSelection.isSelectMode()) {
                thumbnail.playAnimation();
                if (activity instanceof SearchActivity) {
                    MainThreadBus.getInstance().post(SearchEvent.getEvent());
                }
                if (subGroupSelection.isSelectMode()) {
                    int position = getAdapterPosition();
                    if (recyclerView != null && position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    // The toggle reads the cell's own selected state, which updateCheck keeps
                    // equal to the sub-group selection in this mode.
                    boolean isSelect = !v.isSelected();
                    subGroupSelection.setSelected(group, isSelect);
                    GroupAdapter.this.refreshChecks();
                } else {
                    AlbumImageActivity.launch(activity, group);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            thumbnail.playAnimation();
            // A long press does not start sub-group selection while images, albums, groups or
            // sub-groups are already in select mode.
            if (imageSelection.isSelectMode() || groupSelection.isSelectMode()
                    || albumSelection.isSelectMode() || subGroupSelection.isSelectMode()) {
                return true;
            }
            subGroupSelection.setSelectMode(true);
            subGroupSelection.setSelected(group, true);
            GroupAdapter.this.refreshChecks();

            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
                recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
            }
            return true;
        }
    }

    /**
     * Image cell. ImageItemView reports check taps and item taps through the CheckListener
     * methods, and the cell's index is its row minus one when the image header is present.
     */
    private class ImageHolder extends BaseHolder implements ImageItemView.CheckListener {

        ImageEntity image;
        ImageItemView imageView;

        ImageHolder(View v) {
            super(v);
            this.imageView = (ImageItemView) v;
            imageView.setSelectable(true);
            imageView.setCheckListener(this);
        }

        /**
         * Fires when the cell's check is toggled. It also turns drag selection on in the sliding
         * layout, so setSlidingLayout must have run first.
         */
        @Override
        public void onSelectChanged(boolean select) {
            imageView.playCheckAnimation();
            slidingLayout.setDragSelectEnabled(true);
            // With any select mode on, this only flips the image. Otherwise it starts image select
            // mode with this image checked and sets scrollingToItem, which onDragSelect reads
            // until onScrollStart clears it.
            if (albumSelection.isSelectMode()
                    || groupSelection.isSelectMode()
                    || imageSelection.isSelectMode()
                    || subGroupSelection.isSelectMode()) {
                this.setChecked(!imageView.isSelected());
            } else {
                imageSelection.setSelectMode(true);
                scrollingToItem = true;
                imageSelection.setSelected(image, true);
                GroupAdapter.this.refreshChecks();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() ->
                            recyclerView.smoothScrollToPosition(position), 500);
                }
            }
        }

        /**
         * Taps do nothing while albums, groups or sub-groups are being selected.
         */
        @Override
        public void onClickItem(boolean isCheckClick) {
            if (albumSelection.isSelectMode() || groupSelection.isSelectMode() || subGroupSelection.isSelectMode()) {
                return;
            }
            // In image select mode with 7 or more columns, any tap toggles the check like a tap on
            // the check itself. With fewer columns, a tap on the image opens the preview bound to
            // the selection, and outside select mode it opens the plain preview at this image.
            boolean manualState = imageSelection.isSelectMode()
                    && ColumnSettings.getInstance().getEffectiveColumnCount() >= 7;
            if (imageSelection.isSelectMode() && (isCheckClick || manualState)) {
                imageView.playCheckAnimation();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                this.setChecked(!imageView.isSelected());
            } else if (imageSelection.isSelectMode()) {
                ((BasePreviewActivity) activity).showPreviewWithCallback(images, getDataPosition(), imageSelection);
            } else {
                if (activity instanceof SearchActivity) {
                    MainThreadBus.getInstance().post(SearchEvent.getEvent());
                }
                ((BasePreviewActivity) activity).showPreviewAt(images, getDataPosition(), group);
            }
        }

        /**
         * Loads the thumbnail on every full bind, with no tag check as album cells have. The date
         * text is shown only under 5 columns and is left empty when the date is unknown.
         */
        void bindData() {
            int dataPosition = getDataPosition();
            if (dataPosition < images.size()) {
                image = images.get(dataPosition);
                ImageLoader.loadImage(activity, image, imageView);
                if (!image.isUnknownDate()) {
                    imageView.setDateText(DateFormatter.formatDate(image.getDateTaken()));
                    imageView.setDateVisible(ColumnSettings.getInstance().getEffectiveColumnCount() < 5);
                } else {
                    imageView.setDateText("");
                }
                imageView.setGifMark(StorageUtils.isGifEntity(image));
                updateCheck();
            }
        }

        /**
         * Writes the new state to the selection and to the view, then asks for a "check" payload
         * rebind of this row only.
         */
        void setChecked(boolean isSelect) {
            imageSelection.setSelected(image, isSelect);
            imageView.setSelected(isSelect);
            GroupAdapter.this.notifyItemChanged(getAdapterPosition(), "check");
        }

        /**
         * Data index, e.g. row 3 with the image header at row 0 is image 2.
         */
        int getDataPosition() {
            if (imageHeaderPosition >= 0) {
                return getAdapterPosition() - 1;
            }
            return getAdapterPosition();
        }

        /**
         * Image cells are dimmed and show no check while another section selects. Outside image
         * select mode the view's selected state is cleared too, so a reused view keeps no earlier
         * check.
         */
        void updateCheck() {
            if (albumSelection.isSelectMode() || groupSelection.isSelectMode() || subGroupSelection.isSelectMode()) {
                ClickGuard.setAlpha(itemView, 0.2F);
                imageView.setCheckVisible(false);
                return;
            }
            ClickGuard.setAlpha(itemView, 1F);
            if (imageSelection.isSelectMode()) {
                imageView.setCheckVisible(true);
                boolean isSelect = imageSelection.isSelected(image);
                imageView.setSelected(isSelect);
            } else {
                imageView.setCheckVisible(false);
                imageView.setSelected(false);
            }
        }
    }
}
