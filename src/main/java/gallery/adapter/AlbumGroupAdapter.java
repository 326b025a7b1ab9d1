/*
 * Lists album groups in a RecyclerView. Entries with album id 99 become header rows (view type 1)
 * that show only a bucket name, and every other entry becomes an album cell (view type 2) with a
 * cover, name, count and check box. setGroups copies the list and trims the shared
 * GroupSelectionManager to it. The selection methods and each AlbumHolder read and write that
 * manager, then call the inherited refreshSelection. Full binds load content, while binds with a
 * payload only update check boxes.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.ColumnSettings;
import app.gallery.album.GroupSelectionManager;
import app.resources.Dimens;
import res.Layouts;
import app.resources.ResourceIds;
import app.gallery.StringUtils;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumGroupAdapter extends BaseImageAdapter {
    private final BaseGalleryActivity activity;
    /**
     * Shared selection state. setGroups checks it for null, but the select-mode methods and the
     * holders call it directly.
     */
    private final GroupSelectionManager selector;
    /**
     * The adapter's own copy of the groups, header entries included. Adapter positions index it
     * directly.
     */
    private final List groups = new ArrayList();

    public AlbumGroupAdapter(BaseGalleryActivity activity, GroupSelectionManager groupSelectionManager) {
        this.activity = activity;
        this.selector = groupSelectionManager;
    }

    @Override
    public boolean isPlainViewType(int i) {
        return i == 1;
    }

    @Override
    public void bindOtherItem(RecyclerView.ViewHolder holder, int i, List list) {
        // Only album cells are handled here. A non-empty payload list marks a partial update, so
        // only the check box is refreshed and the cover is not loaded again.
        if (holder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            if (list != null && !list.isEmpty()) {
                albumHolder.updateCheck();
                return;
            }
            albumHolder.bind((GroupEntity) this.groups.get(i));
        }
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, int i, List list) {
        // Headers are bound only on a full update, with a null or empty payload. Payload updates
        // leave the title as it is.
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            if (list == null || list.isEmpty()) {
                headerHolder.bind((GroupEntity) this.groups.get(i));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup viewGroup, int i) {
        return new AlbumHolder(this.activity.getLayoutInflater().inflate(Layouts.albumItem, viewGroup, false));
    }

    @Override
    public RecyclerView.ViewHolder createOtherHolder(ViewGroup viewGroup, int i) {
        return new HeaderHolder(this.activity.getLayoutInflater().inflate(Layouts.albumHeader, viewGroup, false));
    }

    public void setSelectMode(boolean z) {
        // Select mode is switched on in either case. With z true, the selection is replaced by
        // every non-header group from getGroups; with z false, it is emptied.
        if (!this.selector.isSelectMode()) {
            this.selector.setSelectMode(true);
        }
        if (!z) {
            this.selector.clearSelection();
        } else {
            this.selector.replaceSelection(getGroups());
        }
        refreshSelection();
    }

    public List getGroups() {
        ArrayList arrayList = new ArrayList();
        Iterator it = this.groups.iterator();
        while (it.hasNext()) {
            GroupEntity groupEntity = (GroupEntity) it.next();
            // Entries with id 99 are skipped, so select-all never picks a header. A new list is
            // built on each call.
            if (groupEntity.getAlbumId() != 99) {
                arrayList.add(groupEntity);
            }
        }
        return arrayList;
    }

    public void setGroups(List list) {
        // Copies the elements, so later changes to the caller's list do not reach the adapter.
        this.groups.clear();
        this.groups.addAll(list);
        GroupSelectionManager groupSelectionManager = this.selector;
        if (groupSelectionManager != null) {
            // Drops selected groups that are no longer listed, before the data-set change is
            // announced.
            groupSelectionManager.retainSelected(this.groups);
        }
        notifyDataSetChanged();
    }

    public void enterSelectMode() {
        // Keeps the current selection, unlike setSelectMode.
        this.selector.setSelectMode(true);
        refreshSelection();
    }

    public void exitSelectMode() {
        // The selection stays in the manager. updateCheck hides the check boxes because select
        // mode is off.
        this.selector.setSelectMode(false);
        refreshSelection();
    }

    @Override
    public int getItemHeight(RecyclerView recyclerView, int viewType) {
        int topDecorationHeight;
        int bottomDecorationHeight;
        // Header height is the top plus bottom decoration of the first laid-out child, plus the
        // headerHeight dimension. For example, 4 + 4 + 48 px = 56. With no children, or no child
        // or layout manager, the decorations count as 0.
        if (isPlainViewType(viewType)) {
            int childCount = recyclerView.getChildCount();
            int decorationHeight = 0;
            if (childCount > 0) {
                View childAt = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (childAt == null || layoutManager == null) {
                    topDecorationHeight = 0;
                    bottomDecorationHeight = 0;
                } else {
                    topDecorationHeight = layoutManager.getTopDecorationHeight(childAt);
                    bottomDecorationHeight = layoutManager.getBottomDecorationHeight(childAt);
                }
                decorationHeight = topDecorationHeight + bottomDecorationHeight;
            }
            return (int) (decorationHeight + this.activity.getResources().getDimension(Dimens.headerHeight));
        }
        // Unspecified, so the freshly inflated item reports its natural height.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View inflate = this.activity.getLayoutInflater().inflate(Layouts.albumItem, null);
        inflate.measure(unspecified, unspecified);
        // Cell height is the RecyclerView width divided by ColumnSettings' layout type, plus the
        // measured item height. For example, 1080 / 3 + 60 = 420.
        return (recyclerView.getWidth() / ColumnSettings.getInstance().getLayoutType()) + inflate.getMeasuredHeight();
    }

    @Override
    public int getItemCount() {
        return this.groups.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an item's id changes when the list order changes.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return ((GroupEntity) this.groups.get(i)).getAlbumId() == 99 ? 1 : 2;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof AlbumHolder) {
            // Clears the cover through ImageLoader before the holder is reused.
            ImageLoader.clear(this.activity, ((AlbumHolder) holder).cover);
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Set in bind and read by the click handlers, so it is null until the first bind.
         */
        GroupEntity group;
        ClickAnimImageView cover;
        ColorImageView checkBox;
        TextView title;
        TextView count;

        AlbumHolder(View view) {
            super(view);
            cover = (ClickAnimImageView) view.findViewById(ResourceIds.albumCover);
            checkBox = (ColorImageView) view.findViewById(ResourceIds.albumCheck);
            checkBox.setTintTarget(view.findViewById(ResourceIds.albumCheckTint));
            title = (TextView) view.findViewById(ResourceIds.albumName);
            count = (TextView) view.findViewById(ResourceIds.albumCount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            group = groupEntity;
            ImageLoader.loadGroupCover(activity, groupEntity, cover);
            title.setText(groupEntity.getBucketName());
            count.setText(StringUtils.formatCount(groupEntity.getCount()));
            updateCheck();
        }

        @Override
        public void onClick(View view) {
            cover.playClickAnim();
            // Outside select mode a tap opens the album. Inside it, the tap toggles this group,
            // taking the check box's shown state as the current value.
            if (!selector.isSelectMode()) {
                AlbumImageActivity.launch(activity, group);
                return;
            }
            boolean z = !checkBox.isSelected();
            selector.setSelected(group, z);
            refreshSelection();
        }

        @Override
        public boolean onLongClick(View view) {
            cover.playClickAnim();
            // A long press outside select mode enters it with this group selected; inside select
            // mode it does nothing more. Both paths return true, which consumes the long press so
            // no click follows.
            if (!selector.isSelectMode()) {
                selector.setSelectMode(true);
                selector.setSelected(group, true);
                refreshSelection();
                return true;
            }
            return true;
        }

        void updateCheck() {
            if (!selector.isSelectMode()) {
                // 8 is View.GONE and 0 is View.VISIBLE.
                checkBox.setVisibility(8);
                return;
            }
            // In select mode the check box mirrors the manager, so a recycled holder does not keep
            // an old check state.
            boolean isSelected = selector.isSelected(group);
            checkBox.setVisibility(0);
            checkBox.setSelected(isSelected);
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title;

        HeaderHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(ResourceIds.headerTitle);
        }

        void bind(GroupEntity groupEntity) {
            title.setText(groupEntity.getBucketName());
        }
    }
}
