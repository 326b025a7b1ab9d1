/*
 * Lists album groups for the picker screens, in grid or list form, and sends a tap on a group back
 * to the hosting activity. The view-as-list preference is read once in the constructor. Together
 * with each entry's isGroup flag it picks one of four view types, and each type gets its own
 * holder class and layout. setGroups swaps in the data and refreshes everything. bindItem then
 * does a full bind or, for the two cover holders, only a pin refresh when payloads are present.
 * Tap handling depends on the activity passed in: AddPrivacyActivity and MemoryAddActivity get
 * their own calls, and any other activity is cast to AddSelectPictureActivity.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.AppPreferences;
import app.gallery.Defaults;
import app.gallery.StringUtils;
import image.ImageLoader;
import app.resources.Drawables;
import resources.Layouts;
import app.resources.ResourceIds;
import util.DensityUtils;
import util.FileUtils;
import ui.ViewUtil;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.MemoryAddActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.GroupCoverView;

import java.util.List;

public class GroupAdapter2 extends HeaderAdapter {
    private final BaseActivity activity;
    private final int mode;
    /**
     * Holds the view-as-list preference, fixed for the adapter's lifetime. A changed preference
     * only takes effect in a new adapter.
     */
    private final boolean privacyEnabled;
    /**
     * Both lists are stored by reference in setGroups, not copied.
     */
    private List groups;
    private List selectedGroups;

    public GroupAdapter2(BaseActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        privacyEnabled = AppPreferences.getInstance().isViewAsList();
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id follows the position, not the group.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Groups get 7 in list mode and 5 in grid mode. Other entries get 6 in list mode and 1 in
        // grid mode. createItemHolder must map these same values to holders.
        if (((GroupEntity) groups.get(position)).isGroup()) {
            return privacyEnabled ? 7 : 5;
        }
        return privacyEnabled ? 6 : 1;
    }

    @Override
    public int getDataCount() {
        // A null list, before setGroups is called, shows no data rows.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void bindItem(HeaderAdapter.BaseHolder baseHolder, int position, List payloads) {
        // Holders of view type 0 get nothing bound here.
        if (baseHolder.getItemViewType() != 0) {
            if (baseHolder instanceof GroupListHolder) {
                GroupListHolder groupListHolder = (GroupListHolder) baseHolder;
                // These two album holders rebind only on a full bind. A bind with payloads leaves
                // them unchanged.
                if (payloads == null || payloads.isEmpty()) {
                    groupListHolder.bind((GroupEntity) groups.get(position));
                    return;
                }
            } else if (baseHolder instanceof GroupItemHolder) {
                GroupItemHolder groupItemHolder = (GroupItemHolder) baseHolder;
                if (payloads == null || payloads.isEmpty()) {
                    groupItemHolder.bind((GroupEntity) groups.get(position));
                    return;
                }
            } else if (baseHolder instanceof CoverSelectHolder) {
                CoverSelectHolder holder = (CoverSelectHolder) baseHolder;
                if (payloads == null || payloads.isEmpty()) {
                    holder.bind((GroupEntity) groups.get(position));
                    return;
                }
                // With payloads, only the pin badges are refreshed, against the group from the
                // last full bind.
                holder.updatePinState();
                return;
            } else if (baseHolder instanceof PinnedCoverHolder) {
                PinnedCoverHolder holder = (PinnedCoverHolder) baseHolder;
                if (payloads == null || payloads.isEmpty()) {
                    holder.bind((GroupEntity) groups.get(position));
                    return;
                }
                holder.updatePinState();
                return;
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Frees cover image loading when a holder is recycled, so a late load does not land in a
        // reused view.
        releaseHolder((HeaderAdapter.BaseHolder) holder);
    }

    @Override
    public HeaderAdapter.BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 7) {
            // Each view type gets its own layout: 7 and 5 use the group cover layouts, 6 uses the
            // album list layout, and any other type falls through to the album grid holder.
            return new PinnedCoverHolder(activity.getLayoutInflater().inflate(Layouts.itemGroupCoverList, parent, false));
        }
        if (viewType == 5) {
            return new CoverSelectHolder(activity.getLayoutInflater().inflate(Layouts.itemGroupCoverGrid, parent, false));
        }
        if (viewType == 6) {
            return new GroupItemHolder(activity.getLayoutInflater().inflate(Layouts.itemAlbumList, parent, false));
        }
        return new GroupListHolder(activity.getLayoutInflater().inflate(Layouts.itemAlbumGrid, parent, false));
    }

    public List getSelectedGroups() {
        // Returns whatever list was last given to setGroups. This adapter does not change it.
        return selectedGroups;
    }

    public void releaseHolder(HeaderAdapter.BaseHolder baseHolder) {
        // Only GroupListHolder covers are cleared, through ImageLoader.clear.
        if (baseHolder instanceof GroupListHolder) {
            GroupListHolder groupListHolder = (GroupListHolder) baseHolder;
            ImageLoader.clear(activity, groupListHolder.coverView);
        }
    }

    /**
     * Replaces both lists and refreshes every row. This is the only place groups gets set.
     */
    public void setGroups(List list, List list2) {
        groups = list;
        selectedGroups = list2;
        notifyDataSetChanged();
    }

    /**
     * Grid holder for a plain album. Only its cover image reacts to taps.
     */
    private class GroupListHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener {
        GroupEntity group;
        ImageView coverView;
        ImageView pinIcon;
        ColorImageView pinBadge;
        TextView title;
        TextView countLabel;
        ImageView hiddenIcon;

        GroupListHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(ResourceIds.albumCover);
            pinIcon = itemView.findViewById(ResourceIds.albumPin);
            pinBadge = itemView.findViewById(ResourceIds.albumPinBadge);
            title = itemView.findViewById(ResourceIds.albumName);
            countLabel = itemView.findViewById(ResourceIds.albumCount);
            hiddenIcon = itemView.findViewById(ResourceIds.albumHiddenMark);
            coverView.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(activity, groupEntity, coverView);
            pinIcon.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            // The hidden mark shows only when the Defaults flag is on, the album is not a system
            // album, and FileUtils reports its path as hidden.
            boolean hidden = Defaults.showHiddenMark && !AlbumStoryHelper.isSystemAlbum(groupEntity) && FileUtils.isHiddenPath(groupEntity.getPath());
            hiddenIcon.setVisibility(hidden ? View.VISIBLE : View.GONE);
            // Count text comes from StringUtils.formatCount, not from the raw number.
            countLabel.setText(StringUtils.formatCount(groupEntity.getCount()));
            title.setText(groupEntity.getBucketName());
            group = groupEntity;
        }

        @Override
        public void onClick(View view) {
            // A holder that is being removed has no adapter position, so the tap is ignored
            // instead of indexing groups with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The group is read again from groups at the current position, not taken from the
            // bound field. An activity that is none of the first two types must be an
            // AddSelectPictureActivity, or the cast throws.
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).addEntity((GroupEntity) groups.get(getAdapterPosition()));
            } else if (activity instanceof MemoryAddActivity) {
                ((MemoryAddActivity) activity).addGroup((GroupEntity) groups.get(getAdapterPosition()));
            } else {
                ((AddSelectPictureActivity) activity).selectGroup((GroupEntity) groups.get(getAdapterPosition()));
            }
        }
    }

    /**
     * List-row holder for a plain album. The whole row is clickable, and its pin and hidden state
     * can be refreshed on their own.
     */
    private class GroupItemHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener {
        GroupEntity group;
        AppCompatImageView coverView;
        ImageView pinIcon;
        ColorImageView pinBadge;
        ImageView hiddenIcon;
        TextView title;
        TextView countLabel;

        GroupItemHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(ResourceIds.albumCover);
            pinIcon = itemView.findViewById(ResourceIds.albumPin);
            pinBadge = itemView.findViewById(ResourceIds.albumPinBadge);
            hiddenIcon = itemView.findViewById(ResourceIds.albumHiddenMark);
            title = itemView.findViewById(ResourceIds.albumName);
            countLabel = itemView.findViewById(ResourceIds.albumCountLabel);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            // group must be set before updatePinState, which reads it.
            group = groupEntity;
            // Background and scale type are set again on every bind, so a reused view starts from
            // the same look.
            coverView.setBackgroundResource(Drawables.albumCoverBackground);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadGroupCover(activity, groupEntity, coverView);
            updatePinState();
            title.setText(groupEntity.getBucketName());
            countLabel.setText(StringUtils.formatCount(groupEntity.getCount()));
        }

        void updatePinState() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // Same hidden-mark rule as GroupListHolder, applied to the stored group.
            boolean hidden = Defaults.showHiddenMark && !AlbumStoryHelper.isSystemAlbum(group) && FileUtils.isHiddenPath(group.getPath());
            hiddenIcon.setVisibility(hidden ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Same position guard and activity dispatch as GroupListHolder.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).addEntity((GroupEntity) groups.get(getAdapterPosition()));
            } else if (activity instanceof MemoryAddActivity) {
                ((MemoryAddActivity) activity).addGroup((GroupEntity) groups.get(getAdapterPosition()));
            } else {
                ((AddSelectPictureActivity) activity).selectGroup((GroupEntity) groups.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Grid holder for a group entry, with a cover composed from the group's album covers. A tap
     * sends the stored group back to the activity.
     */
    private class CoverSelectHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener {
        ColorImageView checkBadge;
        ColorImageView pinBadge;
        TextView title;
        GroupEntity group;
        GroupCoverView cover;
        ImageView pinIcon;
        ImageView countBadge;

        CoverSelectHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(ResourceIds.groupCover);
            pinIcon = itemView.findViewById(ResourceIds.albumPin);
            pinBadge = itemView.findViewById(ResourceIds.albumPinBadge);
            countBadge = itemView.findViewById(ResourceIds.albumCountBadge);
            checkBadge = itemView.findViewById(ResourceIds.albumCheck);
            // Links the check badge to a second view from the same layout.
            checkBadge.setLinkedView(itemView.findViewById(ResourceIds.albumCheckTarget));
            title = itemView.findViewById(ResourceIds.albumName);
            itemView.setOnClickListener(this);
            // Corner radius is 8 dp converted to pixels for the current display.
            ViewUtil.setCornerRadius(cover, DensityUtils.dp2px(activity, 8.0f));
        }

        public void bind(GroupEntity groupEntity) {
            // Stored first, because updatePinState and onClick both use this field.
            group = groupEntity;
            cover.bindEntries(activity, groupEntity.getCoverAlbumList());
            updatePinState();
            title.setText(groupEntity.getBucketName());
        }

        /**
         * Called on its own by bindItem when payloads are present, and it touches only the pin
         * views.
         */
        void updatePinState() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Plays the cover's fade animation before notifying the activity. This holder uses the
            // stored group and has no adapter-position check.
            cover.playFadeAnimation();
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).removeEntity(group);
            } else if (activity instanceof MemoryAddActivity) {
                ((MemoryAddActivity) activity).removeGroup(group);
            } else {
                ((AddSelectPictureActivity) activity).changeGroup(group);
            }
        }
    }

    /**
     * List-row version of CoverSelectHolder. It has no count badge and no fade animation on tap.
     */
    private class PinnedCoverHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener {
        ColorImageView checkBadge;
        ColorImageView pinBadge;
        TextView title;
        GroupEntity group;
        GroupCoverView cover;
        ImageView pinIcon;

        PinnedCoverHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(ResourceIds.groupCover);
            pinIcon = itemView.findViewById(ResourceIds.albumPin);
            pinBadge = itemView.findViewById(ResourceIds.albumPinBadge);
            checkBadge = itemView.findViewById(ResourceIds.albumCheck);
            checkBadge.setLinkedView(itemView.findViewById(ResourceIds.albumCheckTarget));
            title = itemView.findViewById(ResourceIds.albumName);
            itemView.setOnClickListener(this);
            ViewUtil.setCornerRadius(cover, DensityUtils.dp2px(activity, 8.0f));
        }

        public void bind(GroupEntity groupEntity) {
            // Stored before updatePinState, which reads it.
            group = groupEntity;
            cover.bindEntries(activity, groupEntity.getCoverAlbumList());
            updatePinState();
            title.setText(groupEntity.getBucketName());
        }

        void updatePinState() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Same activity dispatch as CoverSelectHolder, without the animation.
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).removeEntity(group);
            } else if (activity instanceof MemoryAddActivity) {
                ((MemoryAddActivity) activity).removeGroup(group);
            } else {
                ((AddSelectPictureActivity) activity).changeGroup(group);
            }
        }
    }
}
