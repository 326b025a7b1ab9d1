/*
 * Shows the entries of one group level as tiles and wires taps, long presses and drags to the
 * host. The host fills groups with setData and the groups it operates on with applyData; both
 * calls redraw everything. getItemViewType picks a group or album holder, whose layouts come from
 * overridable getters. A full bind fills a tile, while refresh sends a "check" payload so bindItem
 * only redraws dimming and check marks. Selection state lives in the shared GroupSelectionManager,
 * and a drag reorders groups in place and saves that order on a background thread.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.ItemDragHolder;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;

import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.StringUtils;
import app.gallery.album.GroupSelectionManager;
import app.resources.ResourceIds;

import executor.ThreadPool;

import gallery.db.MediaDatabase;

import image.ImageLoader;

import res.Layouts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The albums and sub-groups of one group, as a grid of tiles. A tap opens an album or steps into a
 * sub-group; in select mode it toggles the tile. Load mode 0 is plain browsing (a long press
 * starts select mode and a drag that reorders); mode 1 picks entries to move into a group; mode 2
 * browses for the group to move into, so only sub-groups can be opened there. The groups the
 * host operates on are shown dimmed and can be neither picked nor opened.
 */
public class GroupGridAdapter extends HeaderAdapter implements ItemMoveListener {
    protected final BaseActivity activity;
    private final ItemTouchHelper touchHelper;
    private final RecyclerView recyclerView;
    private final GroupSelectionManager selector;
    private final int loadMode;
    /**
     * The tiles in display order; getItems hands out this live list, and onItemMove reorders it in
     * place.
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    /**
     * Matched with contains, so these entries are dimmed and ignore taps, long presses and
     * picking.
     */
    private final List<GroupEntity> operationGroups = new ArrayList<>();

    public GroupGridAdapter(BaseActivity activity, ItemTouchHelper touchHelper, RecyclerView recyclerView, GroupSelectionManager selector, int loadMode) {
        this.activity = activity;
        this.touchHelper = touchHelper;
        this.recyclerView = recyclerView;
        this.selector = selector;
        this.loadMode = loadMode;
    }

    /**
     * Overridden by LinearImageAdapter to show rows instead of tiles.
     */
    protected int getGroupLayout() {
        return Layouts.groupItem;
    }

    protected int getAlbumLayout() {
        return Layouts.albumItem;
    }

    /**
     * The id of the count label in the album layout.
     */
    protected int getCountViewId() {
        return ResourceIds.albumCount;
    }

    public List getItems() {
        return groups;
    }

    /**
     * The entries are copied into groups, so later changes to the caller's list only show after
     * another setData.
     */
    public void setData(List list) {
        groups.clear();
        groups.addAll(list);
        notifyDataSetChanged();
    }

    public void applyData(List list) {
        operationGroups.clear();
        operationGroups.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The payload makes bindItem take its updateState branch, so thumbnails and covers are not
     * reloaded just to change checks.
     */
    public void refresh() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Mode 2 only browses for a destination, so nothing is picked there.
     */
    public boolean canSelectAt(int position) {
        if (loadMode == 2 || position < 0 || position >= groups.size()) {
            return false;
        }
        // Groups the host operates on can never be picked, in any mode.
        return !operationGroups.contains(groups.get(position));
    }

    private boolean isOperationGroup(GroupEntity group) {
        return operationGroups.contains(group);
    }

    @Override
    protected int getDataCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 5 means a group tile and 1 an album tile; createItemHolder tests for the same 5.
        return groups.get(position).isGroup() ? 5 : 1;
    }

    @Override
    public void bindItem(BaseHolder holder, int position, List payloads) {
        EntryHolder entryHolder = (EntryHolder) holder;
        // Without a payload the tile is fully bound; with one, such as refresh's "check", only its
        // state is redrawn.
        if (payloads == null || payloads.isEmpty()) {
            entryHolder.bind(groups.get(position));
        } else {
            entryHolder.updateState();
        }
    }

    @Override
    public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 5) {
            return new GroupHolder(activity.getLayoutInflater().inflate(getGroupLayout(), parent, false));
        }
        return new AlbumHolder(activity.getLayoutInflater().inflate(getAlbumLayout(), parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only album tiles load a thumbnail into thumbView, so only they are cleared through
        // ImageLoader.
        if (holder instanceof AlbumHolder) {
            ImageLoader.clear(activity, ((AlbumHolder) holder).thumbView);
        }
    }

    /**
     * Moves the entry step by step, like the album grid, and saves the order of this level.
     */
    @Override
    public void onItemMove(int from, int to) {
        // Drags reorder only in mode 0, and positions outside the list are ignored.
        if (loadMode != 0 || from < 0 || to < 0 || from >= groups.size() || to >= groups.size()) {
            return;
        }
        // Adjacent swaps shift the entries in between by one, which matches notifyItemMoved:
        // moving 1 to 3 turns [A,B,C,D] into [A,C,D,B].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(groups, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(groups, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        // The copy is taken on the calling thread, so moves made during the save do not change the
        // order being written.
        List<GroupEntity> order = new ArrayList<>(groups);
        ThreadPool.getInstance().execute(() -> {
            MediaDatabase.getInstance().saveGroupOrder(order);
            // Sort type 4 is set only after the order is saved, and back on the UI thread.
            activity.runOnUiThread(() -> AppPreferences.getInstance().setGroupSortType(4));
        });
    }

    private void animateScale(boolean picked, View view) {
        // A picked-up tile grows by 5% over 100 ms, and a dropped one returns to full size.
        float scale = picked ? 1.05f : 1.0f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
    }

    /**
     * One tile: shared tap, long press, drag and check handling for groups and albums.
     */
    private abstract class EntryHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener, ItemDragHolder {
        GroupEntity group;
        ColorImageView checkView;
        TextView nameView;

        EntryHolder(View view) {
            super(view);
            checkView = view.findViewById(ResourceIds.checkIcon);
            checkView.setLinkedView(view.findViewById(ResourceIds.checkBackground));
            nameView = view.findViewById(ResourceIds.albumName);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(GroupEntity entity) {
            group = entity;
            nameView.setText(entity.getBucketName());
            updateState();
        }

        void updateState() {
            boolean operated = isOperationGroup(group);
            // Albums are no destination while browsing for one.
            boolean usable = !operated && (loadMode != 2 || group.isGroup());
            // Tiles the host operates on are dimmed to 0.4, and so are album tiles in mode 2,
            // where they cannot be opened.
            itemView.setAlpha(usable ? 1.0f : 0.4f);
            // A check mark appears only in select mode, never on groups the host operates on and
            // never in mode 2.
            if (selector.isSelectMode() && !operated && loadMode != 2) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setSelected(selector.isSelected(group));
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // ClickGuard drops rapid repeat taps; groups the host operates on ignore taps
            // entirely.
            if (ClickGuard.isFastClick() || isOperationGroup(group)) {
                return;
            }
            if (selector.isSelectMode()) {
                // getAdapterPosition can be negative while the tile is leaving, and canSelectAt
                // then refuses. The new state is the opposite of the shown check mark, and refresh
                // redraws every tile's state.
                if (canSelectAt(getAdapterPosition())) {
                    selector.setSelected(group, !checkView.isSelected());
                    refresh();
                }
                return;
            }
            // A group opens through whichever host activity is showing it; with any other host the
            // tap does nothing.
            if (group.isGroup()) {
                if (activity instanceof GroupListActivity) {
                    ((GroupListActivity) activity).pushGroup(group);
                } else if (activity instanceof GroupOperationActivity) {
                    ((GroupOperationActivity) activity).enterGroup(group);
                }
            } else if (loadMode == 0) {
                // Outside mode 0, a tap on an album does nothing unless select mode is on.
                AlbumImageActivity.open(activity, group);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long press unhandled.
            if (loadMode != 0 || isOperationGroup(group)) {
                return false;
            }
            // A drag is started only while no item animation runs.
            if (touchHelper != null && (recyclerView.getItemAnimator() == null || !recyclerView.getItemAnimator().isRunning())) {
                touchHelper.startDrag(this);
            }
            // The first long press enters select mode with this tile picked; later long presses
            // keep the selection as it is and only start a drag.
            if (!selector.isSelectMode()) {
                selector.setSelectMode(true);
                selector.setSelected(group, true);
                refresh();
            }
            // Returning true consumes the long press, so no tap follows it.
            return true;
        }

        @Override
        public void onItemSelected() {
            animateScale(true, itemView);
        }

        @Override
        public void onItemClear() {
            animateScale(false, itemView);
        }
    }

    private class GroupHolder extends EntryHolder {
        final GroupCoverView coverView;

        GroupHolder(View view) {
            super(view);
            coverView = view.findViewById(ResourceIds.groupCover);
        }

        @Override
        void bind(GroupEntity entity) {
            // The group's cover is drawn from its cover album list before the shared name and
            // state binding.
            coverView.bindEntries(activity, entity.getCoverAlbumList());
            super.bind(entity);
        }
    }

    private class AlbumHolder extends EntryHolder {
        final ImageView thumbView;
        final TextView countView;

        AlbumHolder(View view) {
            super(view);
            thumbView = view.findViewById(ResourceIds.albumThumb);
            // The id comes from getCountViewId, because the row layout names its count label
            // differently.
            countView = view.findViewById(getCountViewId());
        }

        @Override
        void bind(GroupEntity entity) {
            ImageLoader.loadGroupThumb(activity, entity, thumbView);
            // The media count is formatted for display by StringUtils.
            countView.setText(StringUtils.formatCount(entity.getCount()));
            super.bind(entity);
        }
    }
}
