/*
 * Turns a list of album groups into rows of a RecyclerView grid. Each row gets one of seven holder
 * kinds, chosen from its position, its album id, whether it is a group and the edit-mode flag.
 * setData copies the list and sets how many leading positions are drawn as special-album tiles.
 * bindItem then either fully binds a row or, when notifyCheckChanged sends the "check" payload,
 * only refreshes its pin, storage and check marks. Taps open an activity or, while the shared
 * GroupSelectionManager is in select mode, toggle that row's selection and refresh every row. A
 * long press starts an ItemTouchHelper drag and enters select mode, and onItemMove reorders the
 * adapter's list and saves the order on a pool thread.
 */
package gallery.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceCheck;
import app.gallery.AppPreferences;
import app.gallery.GalleryActions;
import app.gallery.Defaults;
import app.gallery.ClickGuard;
import app.gallery.StorageUtils;
import app.gallery.StringUtils;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.GroupSelectionManager;

import listener.OnItemCheckListener;

import gallery.db.MediaDatabase;

import executor.ThreadPool;

import app.resources.Drawables;
import res.Layouts;
import app.resources.ResourceIds;
import res.Strings;

import ui.ViewUtil;

import util.DensityUtils;
import util.FileUtils;

import image.ImageLoader;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.CleanMainActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemDragHolder;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumGroupAdapter2 extends HeaderAdapter implements ItemMoveListener, OnItemCheckListener {
    /**
     * Adapter-owned list: setData replaces its contents, onItemMove reorders it in place, and
     * every bind reads rows from it by index, so row i shows groups.get(i).
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    private final GalleryRecyclerView recyclerView;
    private final ItemTouchHelper touchHelper;
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    private final GroupSelectionManager selectionListener;
    /**
     * Number of leading positions drawn as special-album tiles; starts at 4 and is reset to
     * getColumnCount() on each setData, so with threeColumnHeader set only positions 0 to 2 become
     * tiles.
     */
    private int headerCount = 4;
    /**
     * Read by getItemViewType and getItemHeight to pick edit layouts; setEditMode only stores it.
     */
    private boolean editMode;

    /**
     * The selection manager holds the select-mode flag and per-group selection that every holder
     * reads and writes; the touch helper and recycler view serve the long-press drag and scroll
     * code.
     */
    public AlbumGroupAdapter2(BaseActivity activity, GroupSelectionManager selectionListener, ItemTouchHelper touchHelper, GalleryRecyclerView recyclerView) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.selectionListener = selectionListener;
        this.touchHelper = touchHelper;
        this.recyclerView = recyclerView;
    }

    public List<GroupEntity> getGroups() {
        return groups;
    }

    /**
     * Returns 3 when Defaults.threeColumnHeader is set, else 4; setData uses the result as the
     * header count.
     */
    public int getColumnCount() {
        return Defaults.threeColumnHeader ? 3 : 4;
    }

    /**
     * Counts the special albums in a copy of the list and subtracts that from the live size; e.g.
     * 10 groups with ids 12 and 97 among them gives 8.
     */
    public int countNormalGroups() {
        int counter = 0;
        ArrayList<GroupEntity> groupClone = new ArrayList<>(this.groups);
        for (GroupEntity groupEntity : groupClone) {
            if (isSpecialAlbum(groupEntity)) {
                counter++;
            }
        }
        return groups.size() - counter;
    }

    /**
     * Out-of-range indices count as fixed before any lookup, e.g. i = -1 or i = groups.size();
     * in-range rows are fixed when pinned or a special album.
     */
    public boolean isFixedItem(int i) {
        if (i >= groups.size() || i < 0) {
            return true;
        }
        GroupEntity groupEntity = groups.get(i);
        if (groupEntity.isPin()) {
            return true;
        }
        return isSpecialAlbum(groupEntity);
    }

    // Built-in albums such as privacy, trash and clean.
    public boolean isSpecialAlbum(GroupEntity groupEntity) {
        // countNormalGroups and isFixedItem both use this id set, so adding an id here changes
        // both results.
        int albumId = groupEntity.getAlbumId();
        return albumId == 13 || albumId == 99 || albumId == 15 || albumId == 97 || albumId == 12;
    }

    /**
     * Compares against headerCount, so the answer can change after setData resets it.
     */
    public boolean isHeaderPosition(int i) {
        return i < headerCount;
    }

    /**
     * Bounds come from getItemCount() rather than groups.size(); onItemMove swaps only when both
     * ends pass this check.
     */
    private boolean isValidPosition(int i) {
        return i < getItemCount() && i > -1;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Rebinds every row with the "check" payload. bindItem sees the non-empty payload list and
     * calls only updateState on cover, thumb and album holders, so thumbnails are not reloaded.
     * Special and trash rows handle it as they do any bind.
     */
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Only AlbumHolder thumbnails are cleared from ImageLoader; other holder kinds are left as
     * they are.
     */
    public void unbindHolder(BaseHolder baseHolder) {
        if (baseHolder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) baseHolder;
            ImageLoader.clear(activity, albumHolder.thumbView);
        }
    }

    /**
     * Tile for a built-in album in the leading header positions (view type 2).
     */
    private class SpecialAlbumHolder extends BaseHolder implements View.OnClickListener {
        GroupEntity album;
        ImageView imageView;
        TextView titleView;

        SpecialAlbumHolder(View view) {
            super(view);
            this.imageView = view.findViewById(ResourceIds.specialAlbumIcon);
            this.titleView = view.findViewById(ResourceIds.specialAlbumTitle);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Rapid repeat taps and every tap during select mode are ignored, so header tiles can
            // never be selected.
            if (ClickGuard.isFastClick() || selectionListener.isSelectMode()) {
                return;
            }
            // Dispatches on album id: 12 opens PrivacyActivity, 97 CleanMainActivity, 99
            // GalleryActions.openWithList with an empty list, and 15 AlbumImageActivity for this
            // album; any other id does nothing.
            if (this.album.getAlbumId() == 12) {
                PrivacyActivity.open(AlbumGroupAdapter2.this.activity);
            } else if (this.album.getAlbumId() == 97) {
                CleanMainActivity.open(AlbumGroupAdapter2.this.activity);
            } else if (this.album.getAlbumId() == 99) {
                GalleryActions.openWithList(AlbumGroupAdapter2.this.activity, new ArrayList<>());
            } else if (this.album.getAlbumId() == 15) {
                AlbumImageActivity.open(AlbumGroupAdapter2.this.activity, this.album);
            }
        }

        public void bind(GroupEntity groupEntity) {
            // Stores the entity for onClick, then sets icon and title for ids 12, 15, 97 and 99;
            // any other id leaves the view's current icon and title in place.
            this.album = groupEntity;
            if (groupEntity.getAlbumId() == 12) {
                imageView.setImageResource(Drawables.privacyAlbumIcon);
                this.titleView.setText(AlbumGroupAdapter2.this.activity.getString(Strings.privacyAlbum));
            } else if (groupEntity.getAlbumId() == 15) {
                imageView.setImageResource(Drawables.specialAlbum15Icon);
                this.titleView.setText(AlbumGroupAdapter2.this.activity.getString(Strings.specialAlbum15));
            } else if (groupEntity.getAlbumId() == 97) {
                imageView.setImageResource(Drawables.cleanAlbumIcon);
                this.titleView.setText(AlbumGroupAdapter2.this.activity.getString(Strings.cleanAlbum));
            } else if (groupEntity.getAlbumId() == 99) {
                imageView.setImageResource(Drawables.specialAlbum99Icon);
                this.titleView.setText(AlbumGroupAdapter2.this.activity.getString(Strings.specialAlbum99));
            }
        }
    }

    /**
     * Edit-mode holder for a group row (view type 7), showing a multi-cover preview, pin marks and
     * a check mark.
     */
    private class ThumbCoverHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener, ItemDragHolder {
        GroupEntity group;
        ColorImageView checkView;
        GroupCoverView coverView;
        ImageView pinImage;
        ColorImageView pinOverlay;
        TextView nameView;

        ThumbCoverHolder(View view) {
            super(view);
            this.coverView = view.findViewById(ResourceIds.groupCover);
            this.pinImage = view.findViewById(ResourceIds.pinIcon);
            this.pinOverlay = view.findViewById(ResourceIds.pinBadge);
            this.checkView = view.findViewById(ResourceIds.checkIcon);
            this.checkView.setLinkedView(view.findViewById(ResourceIds.checkBackground));
            this.nameView = view.findViewById(ResourceIds.albumName);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
            // Rounds the cover corners to 8 dp, converted to pixels for this device.
            ViewUtil.setCornerRadius(this.coverView, DensityUtils.dp2px(AlbumGroupAdapter2.this.activity, 8.0f));
        }

        @Override
        public void onClick(View view) {
            // In select mode a tap scrolls the row into view, flips its selection and refreshes
            // every row with the check payload; otherwise it opens the group list in
            // Defaults.groupListMode.
            if (selectionListener.isSelectMode()) {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                // The new state is taken from what the check icon shows, not from the manager, so
                // it relies on updateState having set checkView to match the manager.
                boolean z = !checkView.isSelected();
                selectionListener.setSelected(group, z);
                notifyCheckChanged();
                return;
            }
            GroupListActivity.open(activity, group, Defaults.groupListMode);
        }

        @Override
        public boolean onLongClick(View view) {
            // A drag starts only when the recycler view reports no thumb press and no item
            // animation is running; select mode is entered whether or not the drag starts.
            if (!recyclerView.isThumbPress() && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }
            // The first long press turns on select mode and selects this group; later long presses
            // only try to start drags.
            if (!selectionListener.isSelectMode()) {
                selectionListener.setSelectMode(true);
                selectionListener.setSelected(this.group, true);
                notifyCheckChanged();
                // The position is captured at the long press and the scroll runs 500 ms later
                // through the adapter's recyclerView; if rows move in between, the old index is
                // used.
                final int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    recyclerView.postDelayed(() -> ThumbCoverHolder.this.getAdapter().recyclerView.smoothScrollToPosition(adapterPosition), 500L);
                }
            }
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }

        @Override
        public void onItemClear() {
            // Drag ended: the row returns to scale 1.0.
            AlbumGroupAdapter2.this.animateScale(false, this.itemView);
        }

        @Override
        public void onItemSelected() {
            // The row is enlarged to 1.05 while it is being dragged.
            AlbumGroupAdapter2.this.animateScale(true, this.itemView);
        }

        private AlbumGroupAdapter2 getAdapter() {
            return AlbumGroupAdapter2.this;
        }

        public void bind(GroupEntity groupEntity) {
            // group is assigned before updateState, which reads it for pin and selection state.
            this.group = groupEntity;
            this.coverView.bindEntries(activity, groupEntity.getCoverAlbumList());
            updateState();
            this.nameView.setText(groupEntity.getBucketName());
        }

        /**
         * Payload-only refresh: pin icon and badge follow isPin, and the check icon is shown with
         * the manager's selection state only in select mode, hidden otherwise.
         */
        void updateState() {
            this.pinImage.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            this.pinOverlay.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            if (selectionListener.isSelectMode()) {
                this.checkView.setVisibility(View.VISIBLE);
                boolean selected = selectionListener.isSelected(group);
                this.checkView.setSelected(selected);
                return;
            }
            this.checkView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-edit holder for a group row (view type 5); it acts like ThumbCoverHolder but plays a
     * fade on every tap, and before dragging it checks touchHelper for null instead of the thumb
     * press.
     */
    private class GroupCoverHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener, ItemDragHolder {
        GroupEntity group;
        ColorImageView checkView;
        GroupCoverView coverView;
        ImageView pinImage;
        ColorImageView pinOverlay;
        TextView nameView;

        GroupCoverHolder(View view) {
            super(view);
            this.coverView = view.findViewById(ResourceIds.groupCover);
            this.pinImage = view.findViewById(ResourceIds.pinIcon);
            this.pinOverlay = view.findViewById(ResourceIds.pinBadge);
            this.checkView = view.findViewById(ResourceIds.checkIcon);
            this.checkView.setLinkedView(view.findViewById(ResourceIds.checkBackground));
            this.nameView = view.findViewById(ResourceIds.albumName);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
            ViewUtil.setCornerRadius(this.coverView, DensityUtils.dp2px(AlbumGroupAdapter2.this.activity, 8.0f));
        }

        @Override
        public void onClick(View view) {
            // The fade plays on every tap, in select mode too.
            this.coverView.playFadeAnimation();
            if (selectionListener.isSelectMode()) {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                boolean z = !checkView.isSelected();
                selectionListener.setSelected(group, z);
                notifyCheckChanged();
                return;
            }
            GroupListActivity.open(activity, group, Defaults.groupListMode);
        }

        @Override
        public boolean onLongClick(View view) {
            // Unlike the edit-mode holders, isThumbPress is not consulted here.
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }
            if (!selectionListener.isSelectMode()) {
                selectionListener.setSelectMode(true);
                selectionListener.setSelected(this.group, true);
                notifyCheckChanged();
                final int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    recyclerView.postDelayed(() -> GroupCoverHolder.this.getAdapter().recyclerView.smoothScrollToPosition(adapterPosition), 500L);
                }
            }
            return true;
        }

        @Override
        public void onItemClear() {
            AlbumGroupAdapter2.this.animateScale(false, this.itemView);
        }

        @Override
        public void onItemSelected() {
            AlbumGroupAdapter2.this.animateScale(true, this.itemView);
        }

        private AlbumGroupAdapter2 getAdapter() {
            return AlbumGroupAdapter2.this;
        }

        public void bind(GroupEntity groupEntity) {
            this.group = groupEntity;
            this.coverView.bindEntries(activity, groupEntity.getCoverAlbumList());
            updateState();
            this.nameView.setText(groupEntity.getBucketName());
        }

        void updateState() {
            this.pinImage.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            this.pinOverlay.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            if (selectionListener.isSelectMode()) {
                this.checkView.setVisibility(View.VISIBLE);
                boolean selected = selectionListener.isSelected(group);
                this.checkView.setSelected(selected);
                return;
            }
            this.checkView.setVisibility(View.GONE);
        }
    }

    /**
     * Edit-mode holder for a single album (view type 6) with a thumbnail, item count and storage
     * icon.
     */
    private class ThumbHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener, ItemDragHolder {
        GroupEntity group;
        ColorImageView checkView;
        AppCompatImageView thumbView;
        ImageView pinImage;
        ColorImageView pinOverlay;
        ImageView videoIcon;
        TextView nameView;
        TextView countView;

        ThumbHolder(View view) {
            super(view);
            this.thumbView = view.findViewById(ResourceIds.albumThumb);
            this.pinImage = view.findViewById(ResourceIds.pinIcon);
            this.pinOverlay = view.findViewById(ResourceIds.pinBadge);
            this.videoIcon = view.findViewById(ResourceIds.storageIcon);
            this.checkView = view.findViewById(ResourceIds.checkIcon);
            this.checkView.setLinkedView(view.findViewById(ResourceIds.checkBackground));
            this.nameView = view.findViewById(ResourceIds.albumName);
            this.countView = view.findViewById(ResourceIds.editItemCount);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Select mode toggles selection as in the group holders; otherwise album id 3 opens
            // VideoAlbumActivity, 6 AddressAlbumActivity, and any other id AlbumImageActivity for
            // this group.
            if (selectionListener.isSelectMode()) {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                boolean z = !checkView.isSelected();
                selectionListener.setSelected(group, z);
                notifyCheckChanged();
                return;
            } else if (this.group.getAlbumId() == 3) {
                VideoAlbumActivity.open(AlbumGroupAdapter2.this.activity);
                return;
            } else if (this.group.getAlbumId() == 6) {
                AddressAlbumActivity.open(AlbumGroupAdapter2.this.activity);
                return;
            } else {
                AlbumImageActivity.open(AlbumGroupAdapter2.this.activity, this.group);
                return;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (!recyclerView.isThumbPress() && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }
            if (!selectionListener.isSelectMode()) {
                selectionListener.setSelectMode(true);
                selectionListener.setSelected(this.group, true);
                notifyCheckChanged();
                final int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    recyclerView.postDelayed(() -> ThumbHolder.this.getAdapter().recyclerView.smoothScrollToPosition(adapterPosition), 500L);
                }
            }
            return true;
        }

        @Override
        public void onItemClear() {
            AlbumGroupAdapter2.this.animateScale(false, this.itemView);
        }

        @Override
        public void onItemSelected() {
            AlbumGroupAdapter2.this.animateScale(true, this.itemView);
        }

        private AlbumGroupAdapter2 getAdapter() {
            return AlbumGroupAdapter2.this;
        }

        public void bind(GroupEntity groupEntity) {
            this.group = groupEntity;
            // Background and CENTER_CROP are set again on each full bind before the thumbnail
            // load, since the view may be reused from another row.
            this.thumbView.setBackgroundResource(Drawables.thumbBackground);
            this.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadGroupThumb(activity, groupEntity, this.thumbView);
            updateState();
            this.nameView.setText(groupEntity.getBucketName());
            // The count text is set only on full binds; a check payload leaves it as it was.
            this.countView.setText(StringUtils.formatCount(groupEntity.getCount()));
        }

        void updateState() {
            this.pinImage.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            this.pinOverlay.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // The storage icon needs all three: the showStorageIcon default on, a non-system
            // album, and a path FileUtils reports as on external storage.
            boolean showVideoIcon = Defaults.showStorageIcon && !AlbumStoryHelper.isSystemAlbum(group) && FileUtils.isOnExternalStorage(group.getPath());
            this.videoIcon.setVisibility(showVideoIcon ? View.VISIBLE : View.GONE);
            if (selectionListener.isSelectMode()) {
                this.checkView.setVisibility(View.VISIBLE);
                boolean selected = selectionListener.isSelected(group);
                this.checkView.setSelected(selected);
                return;
            }
            this.checkView.setVisibility(View.GONE);
        }
    }

    /**
     * Default non-edit holder for a single album: view type 1 and any type createItemHolder does
     * not match explicitly.
     */
    private class AlbumHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener, ItemDragHolder {
        GroupEntity group;
        ColorImageView checkView;
        ImageView pinImage;
        ColorImageView pinOverlay;
        ClickAnimImageView thumbView;
        ImageView videoIcon;
        ImageView locationIcon;
        TextView nameView;
        TextView countView;

        AlbumHolder(View view) {
            super(view);
            this.pinImage = view.findViewById(ResourceIds.pinIcon);
            this.pinOverlay = view.findViewById(ResourceIds.pinBadge);
            this.checkView = view.findViewById(ResourceIds.checkIcon);
            this.checkView.setLinkedView(view.findViewById(ResourceIds.checkBackground));
            this.videoIcon = view.findViewById(ResourceIds.videoIcon);
            this.locationIcon = view.findViewById(ResourceIds.storageIcon);
            this.thumbView = view.findViewById(ResourceIds.albumThumb);
            this.nameView = view.findViewById(ResourceIds.albumName);
            this.countView = view.findViewById(ResourceIds.albumCount);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            // Loads the thumbnail, shows the video badge only for album id 3, sets count and name,
            // and assigns group only after that; it must stay before updateState, which reads it.
            ImageLoader.loadGroupThumb(activity, groupEntity, this.thumbView);
            this.videoIcon.setVisibility(groupEntity.getAlbumId() == 3 ? View.VISIBLE : View.GONE);
            this.countView.setText(StringUtils.formatCount(groupEntity.getCount()));
            this.nameView.setText(groupEntity.getBucketName());
            this.group = groupEntity;
            updateState();
        }

        void updateState() {
            this.pinImage.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            this.pinOverlay.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // The location icon shows only when the storage-icon default is on, the album is not a
            // system album and its path is non-null and on a removable volume; the null check runs
            // before the volume lookup.
            boolean shouldShowLocation = Defaults.showStorageIcon && !AlbumStoryHelper.isSystemAlbum(group) && group.getPath() != null && StorageUtils.isInRemovableVolume(group.getPath());
            locationIcon.setVisibility(shouldShowLocation ? View.VISIBLE : View.GONE);
            if (selectionListener.isSelectMode()) {
                this.checkView.setVisibility(View.VISIBLE);
                boolean selected = selectionListener.isSelected(group);
                this.checkView.setSelected(selected);
                return;
            }
            this.checkView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            // The click animation plays in both modes, before the dispatch below.
            thumbView.playClickAnimation();
            // Outside select mode album id 3 opens VideoAlbumActivity, 6 AddressAlbumActivity and
            // any other id AlbumImageActivity; in select mode the tap toggles selection.
            if (!selectionListener.isSelectMode()) {
                if (group.getAlbumId() == 3) {
                    VideoAlbumActivity.open(AlbumGroupAdapter2.this.activity);
                } else if (this.group.getAlbumId() == 6) {
                    AddressAlbumActivity.open(AlbumGroupAdapter2.this.activity);
                } else {
                    AlbumImageActivity.open(AlbumGroupAdapter2.this.activity, this.group);
                }
                return;
            }
            int adapterPosition = getAdapterPosition();
            if (recyclerView != null && adapterPosition >= 0) {
                recyclerView.smoothScrollToPosition(adapterPosition);
            }
            boolean z = !this.checkView.isSelected();
            selectionListener.setSelected(this.group, z);
            notifyCheckChanged();
        }

        @Override
        public boolean onLongClick(View view) {
            // The click animation also plays on a long press, before the drag and select-mode
            // steps.
            thumbView.playClickAnimation();
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }
            if (!selectionListener.isSelectMode()) {
                selectionListener.setSelectMode(true);
                selectionListener.setSelected(this.group, true);
                AlbumGroupAdapter2.this.notifyCheckChanged();
                final int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    recyclerView.postDelayed(() -> AlbumHolder.this.getAdapter().recyclerView.smoothScrollToPosition(adapterPosition), 500L);
                }
            }
            return true;
        }

        @Override
        public void onItemClear() {
            AlbumGroupAdapter2.this.animateScale(false, this.itemView);
        }

        @Override
        public void onItemSelected() {
            AlbumGroupAdapter2.this.animateScale(true, this.itemView);
        }

        private AlbumGroupAdapter2 getAdapter() {
            return AlbumGroupAdapter2.this;
        }
    }

    /**
     * Non-edit row for album id 13 (view type 4), showing only its item count.
     */
    private class TrashHeaderHolder extends BaseHolder implements View.OnClickListener {
        TextView textView;

        TrashHeaderHolder(View view) {
            super(view);
            this.textView = view.findViewById(ResourceIds.albumCount);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Below API 30 the trash screen opens directly; from API 30 it opens only when
            // DeviceCheck.hasPermission() is true, otherwise a request is made with code 2001 and
            // nothing opens.
            if (Build.VERSION.SDK_INT < 30 || DeviceCheck.hasPermission()) {
                TrashActivity.open(activity);
            } else {
                DeviceCheck.requestPermission(activity, 2001);
            }
        }
    }

    /**
     * Edit-mode row for album id 13 (view type 8); its click handling matches TrashHeaderHolder.
     */
    private class TrashItemHolder extends BaseHolder implements View.OnClickListener {
        TextView textView;

        TrashItemHolder(View view) {
            super(view);
            this.textView = view.findViewById(ResourceIds.editItemCount);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (Build.VERSION.SDK_INT < 30 || DeviceCheck.hasPermission()) {
                TrashActivity.open(activity);
            } else {
                DeviceCheck.requestPermission(activity, 2001);
            }
        }
    }

    public void setData(List<GroupEntity> list) {
        // headerCount is updated before the list so the rebind triggered below already uses the
        // new value in getItemViewType.
        headerCount = getColumnCount();
        groups.clear();
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not reach this adapter.
        groups.addAll(list);
        if (selectionListener != null) {
            // Hands the manager the adapter's own list object.
            selectionListener.setGroups(groups);
        }
        // No payload here, so every row gets a full bind.
        notifyDataSetChanged();
    }

    /**
     * Scales the view to 1.05 when z is true, else back to 1.0, over 100 ms.
     */
    public void animateScale(boolean z, View view) {
        float f = 1.0f;
        if (z) {
            f = 1.05f;
        }
        view.animate().scaleX(f).scaleY(f).setDuration(100).start();
    }

    /**
     * Sends no notification; rows switch to the edit view types only when a later notify rebinds
     * them.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    // Moves the group step by step and saves the new order in the background.
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the rows in between by one; e.g. moving from 2 to 5 swaps (2,3),
        // (3,4), (4,5), so the item ends at 5 and the old items 3 to 5 move to 2 to 4. Equal
        // positions swap nothing but still notify and save.
        if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
            int i3 = fromPosition;
            if (fromPosition < toPosition) {
                while (i3 < toPosition) {
                    int i4 = i3 + 1;
                    Collections.swap(groups, i3, i4);
                    i3 = i4;
                }
            } else if (fromPosition > toPosition) {
                int i6 = fromPosition;
                while (i6 > toPosition) {
                    Collections.swap(groups, i6, i6 - 1);
                    i6--;
                }
            }
            // A single move notification matches the net effect of the whole swap chain.
            notifyItemMoved(fromPosition, toPosition);
            // Each move step writes the whole order from a pool thread. A copy of the groups list
            // taken on the UI thread is passed. Only after the write does the UI thread switch the
            // sort type to 4 and refresh the rows with a payload.
            final List<GroupEntity> orderSnapshot = new ArrayList<>(groups);
            ThreadPool.getInstance().execute(() -> {
                MediaDatabase.getInstance().saveGroupOrder(orderSnapshot);
                activity.runOnUiThread(() -> {
                    AppPreferences.getInstance().setGroupSortType(4);
                    notifyCheckChanged();
                });
            });
        }
    }

    // Measures the height of one item of the given view type.
    @Override
    public int getItemHeight(RecyclerView recyclerView, int viewType) {
        int decorationHeight;
        // A size-0 UNSPECIFIED spec lets each layout measure at its own preferred size.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Header tiles (type 2) are measured from the specialAlbumMeasure layout alone.
        if (viewType == 2) {
            // Inflating with a null parent leaves out the root's layout_ parameters, so the height
            // comes from the content alone.
            View inflate = activity.getLayoutInflater().inflate(Layouts.specialAlbumMeasure, null);
            inflate.measure(unspecified, unspecified);
            return inflate.getMeasuredHeight();
        } else if (this.editMode) {
            // Edit mode adds the top and bottom decoration of the first attached child, or 0 when
            // no child is attached or the child or layout manager is missing.
            if (recyclerView.getChildCount() > 0) {
                View childAt = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                decorationHeight = (childAt == null || layoutManager == null) ? 0 : layoutManager.getTopDecorationHeight(childAt) + layoutManager.getBottomDecorationHeight(childAt);
            } else {
                decorationHeight = 0;
            }
            View inflate2 = activity.getLayoutInflater().inflate(Layouts.albumEditItem, null);
            inflate2.measure(unspecified, unspecified);
            return inflate2.getMeasuredHeight() + decorationHeight;
        } else {
            View inflate3 = activity.getLayoutInflater().inflate(Layouts.albumItem, null);
            inflate3.measure(unspecified, unspecified);
            // Adds one column width to the item layout's height; e.g. a 1080 px wide list with 3
            // album columns adds 360 px.
            return inflate3.getMeasuredHeight() + (recyclerView.getWidth() / ColumnSettings.getInstance().getAlbumColumnCount());
        }
    }

    /**
     * Positions below headerCount are always type 2 whatever the group. Past them, album id 13
     * gives 8 in edit mode or 4 otherwise, groups give 7 or 5, and other albums 6 or 1.
     */
    @Override
    public int getItemViewType(int i) {
        if (i < headerCount) {
            return 2;
        }
        if (groups.get(i).getAlbumId() == 13) {
            return editMode ? 8 : 4;
        } else if (groups.get(i).isGroup()) {
            return editMode ? 7 : 5;
        } else {
            return editMode ? 6 : 1;
        }
    }

    @Override
    public int getDataCount() {
        return groups.size();
    }

    /**
     * A non-empty payload list, as sent by notifyCheckChanged, makes cover, thumb and album
     * holders run only updateState; a null or empty list means a full bind.
     */
    @Override
    public void bindItem(BaseHolder baseHolder, int i, List list) {
        GroupEntity groupEntity = groups.get(i);
        if (baseHolder instanceof SpecialAlbumHolder) {
            ((SpecialAlbumHolder) baseHolder).bind(groupEntity);
            return;
        }
        if (baseHolder instanceof GroupCoverHolder) {
            GroupCoverHolder groupCoverHolder = (GroupCoverHolder) baseHolder;
            if (list == null || list.isEmpty()) {
                groupCoverHolder.bind(groupEntity);
            } else {
                groupCoverHolder.updateState();
            }
        } else if (baseHolder.getItemViewType() == 4) {
            TrashHeaderHolder trashHeaderHolder = (TrashHeaderHolder) baseHolder;
            // The count text is refreshed on every bind, payload or not.
            trashHeaderHolder.textView.setText(StringUtils.formatCount(groupEntity.getCount()));
            // In select mode trash rows are dimmed to 40% alpha and disabled, so they take no
            // clicks until select mode ends and the rows are rebound.
            if (selectionListener.isSelectMode()) {
                trashHeaderHolder.itemView.setAlpha(0.4f);
                trashHeaderHolder.itemView.setEnabled(false);
            } else {
                trashHeaderHolder.itemView.setAlpha(1.0f);
                trashHeaderHolder.itemView.setEnabled(true);
            }
        } else if (baseHolder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) baseHolder;
            if (list == null || list.isEmpty()) {
                albumHolder.bind(groupEntity);
            } else {
                albumHolder.updateState();
            }
        } else if (baseHolder instanceof ThumbCoverHolder) {
            ThumbCoverHolder thumbCoverHolder = (ThumbCoverHolder) baseHolder;
            if (list == null || list.isEmpty()) {
                thumbCoverHolder.bind(groups.get(i));
            } else {
                thumbCoverHolder.updateState();
            }
        } else if (baseHolder instanceof ThumbHolder) {
            ThumbHolder thumbHolder = (ThumbHolder) baseHolder;
            if (list == null || list.isEmpty()) {
                thumbHolder.bind(groups.get(i));
            } else {
                thumbHolder.updateState();
            }
        } else if (baseHolder instanceof TrashItemHolder) {
            TrashItemHolder trashItemHolder = (TrashItemHolder) baseHolder;
            trashItemHolder.textView.setText(StringUtils.formatCount(groupEntity.getCount()));
            if (selectionListener.isSelectMode()) {
                trashItemHolder.itemView.setAlpha(0.4f);
                trashItemHolder.itemView.setEnabled(false);
                return;
            }
            trashItemHolder.itemView.setAlpha(1.0f);
            trashItemHolder.itemView.setEnabled(true);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Every holder made by createItemHolder extends BaseHolder, so the cast holds for this
        // adapter's rows.
        unbindHolder((BaseHolder) viewHolder);
    }

    @Override
    public BaseHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        // Maps view types to layouts and holders; type 1 and any unmatched type fall through to
        // AlbumHolder, which uses the cached inflater.
        if (viewType == 2) {
            return new SpecialAlbumHolder(activity.getLayoutInflater().inflate(Layouts.specialAlbumItem, viewGroup, false));
        }
        if (viewType == 5) {
            return new GroupCoverHolder(activity.getLayoutInflater().inflate(Layouts.groupItem, viewGroup, false));
        }
        if (viewType == 4) {
            return new TrashHeaderHolder(activity.getLayoutInflater().inflate(Layouts.trashItem, viewGroup, false));
        }
        if (viewType == 7) {
            return new ThumbCoverHolder(activity.getLayoutInflater().inflate(Layouts.groupEditItem, viewGroup, false));
        }
        if (viewType == 6) {
            return new ThumbHolder(activity.getLayoutInflater().inflate(Layouts.albumEditItem, viewGroup, false));
        }
        if (viewType == 8) {
            return new TrashItemHolder(activity.getLayoutInflater().inflate(Layouts.trashEditItem, viewGroup, false));
        }
        return new AlbumHolder(this.inflater.inflate(Layouts.albumItem, viewGroup, false));
    }

    public void refresh() {
        // Same effect as notifyCheckChanged: a payload refresh of every row.
        notifyCheckChanged();
    }
}
