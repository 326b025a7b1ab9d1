/*
 * Lists album groups as destination choices in a RecyclerView, with a create-album entry that
 * setGroups inserts at the top. getItemViewType picks one of six view types from whether the entry
 * has album id 10, whether it is a group, and compact mode. createItemHolder maps each type to a
 * holder class and layout, and bindItem either binds a holder fully or, when payloads are present,
 * refreshes only its pin and lock icons. Clicks go to the owning MoveToAlbumActivity: create
 * entries open the create dialog, plain albums are chosen as the move target, and groups are
 * entered.
 */
package gallery.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;

import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.GroupCoverView;

import app.gallery.Defaults;
import app.gallery.StringUtils;

import listener.OnItemCheckListener;

import app.resources.Drawables;
import resources.Ids;
import resources.Layouts;

import ui.ViewUtil;

import util.DensityUtils;
import util.FileUtils;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MoveToAlbumAdapter extends HeaderAdapter implements OnItemCheckListener {
    private final BaseActivity activity;
    /**
     * Changed only by setGroups; after any call, index 0 holds the create-album placeholder.
     */
    private final List<GroupEntity> items = new ArrayList<>();
    /**
     * Read by getItemViewType and getItemHeight to choose between the compact and regular layouts.
     */
    private boolean compactMode;

    public MoveToAlbumAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Estimates one row's height by inflating a throwaway item layout and measuring it with
     * UNSPECIFIED specs, so the layout reports its natural size without a parent.
     */
    @Override
    public int getItemHeight(RecyclerView parent, int position) {
        View header = null;
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int headerHeight;
        int top = 0;
        // Compact height is the compact item's measured height plus the top and bottom decoration
        // of the first attached child. The decoration part stays 0 while the list has no children.
        if (compactMode) {
            if (parent.getChildCount() > 0) {
                View child = parent.getChildAt(0);
                RecyclerView.LayoutManager recyclerLayoutManager = parent.getLayoutManager();
                if (child != null && recyclerLayoutManager != null) {
                    top = recyclerLayoutManager.getTopDecorationHeight(child)
                            + recyclerLayoutManager.getBottomDecorationHeight(child);
                }
            }
            header = activity.getLayoutInflater().inflate(Layouts.item_album_compact, null);
            header.measure(width, height);
            headerHeight = header.getMeasuredHeight();
        } else {
            header = activity.getLayoutInflater().inflate(Layouts.item_album, null);
            header.measure(width, height);
            // Regular height is the list width divided by the value ColumnSettings returns from
            // getLayoutType, plus the measured height of item_album. For example, a 1080 px list
            // with 3 columns and a 150 px measured item gives 360 + 150 = 510. A value of 0 would
            // throw ArithmeticException.
            int childSpanCount = ColumnSettings.getInstance().getLayoutType();
            headerHeight = parent.getWidth() / childSpanCount;
            top = header.getMeasuredHeight();
        }
        return headerHeight + top;
    }

    @Override
    public int getItemViewType(int position) {
        // Reached only before the first setGroups, because setGroups always leaves at least the
        // placeholder in items.
        if (items.isEmpty()) {
            return 1;
        }
        // Album id 10 maps to type 4 (8 when compact), a group to 5 (7), and any other album to 1
        // (6). None of these is 0 or 2, so HeaderAdapter's span lookup gives every item one span
        // and its header skip never triggers.
        if (items.get(position).getAlbumId() == 10) {
            if (compactMode)
                return 8;
            else
                return 4;
        } else {
            if (items.get(position).isGroup()) {
                if (compactMode)
                    return 7;
                else
                    return 5;
            } else {
                if (compactMode)
                    return 6;
                else
                    return 1;
            }
        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public void bindItem(BaseHolder holder, int position, List payloads) {
        // Null or empty payloads mean a full bind. Any payload, whatever it holds, only re-runs
        // updatePin, which relies on the group stored by an earlier full bind. AddAlbumHolder and
        // NewAlbumHolder match no branch, so nothing is bound for the create entries.
        if (holder instanceof CoverGroupHolder) {
            CoverGroupHolder coverHolder = (CoverGroupHolder) holder;
            if (payloads == null || payloads.isEmpty())
                coverHolder.bind(items.get(position));
            else
                coverHolder.updatePin();
        } else if (holder instanceof AlbumItemHolder) {
            AlbumItemHolder albumHolder = (AlbumItemHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                albumHolder.bind(items.get(position));
            } else {
                albumHolder.updatePin();
            }
        } else if (holder instanceof CoverAlbumHolder) {
            CoverAlbumHolder coverHolder = (CoverAlbumHolder) holder;
            if (payloads == null || payloads.isEmpty())
                coverHolder.bind(items.get(position));
            else
                coverHolder.updatePin();
        } else if (holder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                albumHolder.bind(items.get(position));
            } else {
                albumHolder.updatePin();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only AlbumItemHolder releases an image on recycle; releaseHolder leaves every other
        // holder as it is.
        releaseHolder((BaseHolder) holder);
    }

    @Override
    public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseHolder newHolder;
        // Types 4 and 8 give the two create-album holders, 5 and 7 the group-cover holders, and 6
        // the compact AlbumHolder. Any other type, including 1, gives AlbumItemHolder. Types 4 and
        // 1 are inflated with no parent, unlike the rest.
        if (viewType == 4) {
            newHolder = new AddAlbumHolder(activity.getLayoutInflater().inflate(Layouts.item_add_album, null));
        } else if (viewType == 5) {
            newHolder = new CoverGroupHolder(activity.getLayoutInflater().inflate(Layouts.item_album_group, parent, false));
        } else if (viewType == 8) {
            newHolder = new NewAlbumHolder(activity.getLayoutInflater().inflate(Layouts.item_add_album_compact, parent, false));
        } else if (viewType == 6) {
            newHolder = new AlbumHolder(activity.getLayoutInflater().inflate(Layouts.item_album_compact, parent, false));
        } else if (viewType == 7) {
            newHolder = new CoverAlbumHolder(activity.getLayoutInflater().inflate(Layouts.item_album_group_compact, parent, false));
        } else {
            newHolder = new AlbumItemHolder(activity.getLayoutInflater().inflate(Layouts.item_album, null));
        }

        return newHolder;
    }

    public void releaseHolder(BaseHolder holder) {
        if (holder instanceof AlbumItemHolder) {
            AlbumItemHolder albumItemHolder = (AlbumItemHolder) holder;
            ImageLoader.clearImage(activity, albumItemHolder.thumb);
        }
    }

    public void setGroups(List<GroupEntity> groups) {
        items.clear();
        // addAll copies the element references, so later changes to the caller's list do not reach
        // the adapter.
        items.addAll(groups);
        // Leading placeholder entry shown as the create-album item
        GroupEntity newAlbum = new GroupEntity(10, null);
        // Inserting at 0 shifts every real group down by one: with three groups, items holds four
        // entries and the groups sit at indexes 1 to 3.
        items.add(0, newAlbum);
        notifyDataSetChanged();
    }

    public void setCompactMode(boolean compactMode) {
        // Issues no notify, so view types and layouts change only after the caller refreshes the
        // list, while getItemHeight reads the new mode on its next call.
        this.compactMode = compactMode;
    }

    /*---------------------------------------------Holder---------------------------------------------*/

    private class AlbumHolder extends BaseHolder implements View.OnClickListener {
        /**
         * group is set by bind and then read by updatePin and onClick, so a payload-only bind must
         * follow a full one.
         */
        GroupEntity group;
        ClickAnimImageView thumb;
        ImageView pinIcon;
        ColorImageView pinTint;
        ImageView lockIcon;
        ColorImageView badgeTint;
        TextView nameText;
        TextView countText;

        AlbumHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(Ids.thumb_view);
            pinIcon = itemView.findViewById(Ids.pin_icon);
            pinTint = itemView.findViewById(Ids.pin_tint);
            lockIcon = itemView.findViewById(Ids.lock_icon);
            badgeTint = itemView.findViewById(Ids.badge_tint);
            badgeTint.setLinkedView(itemView.findViewById(Ids.badge_icon));
            nameText = itemView.findViewById(Ids.name_text);
            countText = itemView.findViewById(Ids.size_text);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity group) {
            this.group = group;
            // Reset on each bind, before the cover loads, so a reused holder always starts from
            // the same background and crop.
            thumb.setBackgroundResource(Drawables.album_cover_bg);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadGroupCover(activity, group, thumb);
            updatePin();
            nameText.setText(group.getBucketName());
            // Formats the count through StringUtils.formatCount, whereas AlbumItemHolder shows the
            // raw number.
            countText.setText(StringUtils.formatCount(group.getCount()));
        }

        void updatePin() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinTint.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // The lock shows only with the setting on, a non-system album and a path that
            // FileUtils reports as existing. Short-circuiting skips the file check for system
            // albums.
            boolean showLock = Defaults.lockIconEnabled
                    && !AlbumStoryHelper.isSystemAlbum(group)
                    && FileUtils.exists(group.getPath());
            lockIcon.setVisibility(showLock ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The constructor's activity must be a MoveToAlbumActivity, or the cast in this
            // handler throws ClassCastException.
            thumb.playClickAnimation();
            ((MoveToAlbumActivity) activity).moveToAlbum(group);
        }

    }

    /**
     * Create-album entry for the regular layout (type 4). It holds no data, so bindItem never
     * touches it.
     */
    class AddAlbumHolder extends BaseHolder implements View.OnClickListener {

        ClickAnimImageView addImage;

        AddAlbumHolder(View itemView) {
            super(itemView);
            addImage = itemView.findViewById(Ids.thumb_view);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // findViewById returns null when the layout lacks thumb_view, so the animation is
            // guarded while the dialog still opens.
            if (addImage != null) {
                addImage.playClickAnimation();
            }
            ((MoveToAlbumActivity) activity).showCreateAlbumDialog();
        }
    }

    /**
     * Create-album entry for the compact layout (type 8), behaving the same as AddAlbumHolder.
     */
    class NewAlbumHolder extends BaseHolder implements View.OnClickListener {

        ClickAnimImageView addImage;

        NewAlbumHolder(View itemView) {
            super(itemView);
            addImage = itemView.findViewById(Ids.thumb_view);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (addImage != null) {
                addImage.playClickAnimation();
            }
            ((MoveToAlbumActivity) activity).showCreateAlbumDialog();
        }
    }

    /**
     * Regular album cell (type 1 and any unmatched type). Its thumb is the only view that
     * releaseHolder clears.
     */
    private class AlbumItemHolder extends BaseHolder implements View.OnClickListener {
        GroupEntity group;
        ClickAnimImageView thumb;
        ImageView pinIcon;
        ColorImageView pinTint;
        ImageView lockIcon;
        TextView nameText;
        TextView countText;

        AlbumItemHolder(View view) {
            super(view);
            thumb = view.findViewById(Ids.thumb_view);
            pinIcon = view.findViewById(Ids.pin_icon);
            pinTint = view.findViewById(Ids.pin_tint);
            lockIcon = view.findViewById(Ids.lock_icon);
            nameText = view.findViewById(Ids.name_text);
            countText = view.findViewById(Ids.count_text);
            view.setOnClickListener(this);
        }

        public void bind(GroupEntity group) {
            ImageLoader.loadGroupCover(activity, group, thumb);
            countText.setText(String.valueOf(group.getCount()));
            nameText.setText(group.getBucketName());
            // Must be assigned before updatePin, which reads group.
            this.group = group;
            updatePin();
        }

        void updatePin() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinTint.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // TextUtils.isEmpty rejects both null and empty paths before FileUtils.exists is
            // asked.
            boolean showLock = Defaults.lockIconEnabled
                    && !AlbumStoryHelper.isSystemAlbum(group)
                    && !TextUtils.isEmpty(group.getPath())
                    && FileUtils.exists(group.getPath());
            lockIcon.setVisibility(showLock ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            thumb.playClickAnimation();
            ((MoveToAlbumActivity) activity).moveToAlbum(group);
        }
    }

    /**
     * Compact group entry (type 7): the cover shows the group's cover album list, there is no lock
     * icon, and a click enters the group instead of moving into it.
     */
    private class CoverAlbumHolder extends BaseHolder implements View.OnClickListener {
        GroupEntity group;
        GroupCoverView cover;

        ImageView pinIcon;
        ColorImageView pinTint;
        TextView nameText;


        CoverAlbumHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(Ids.group_cover);
            pinIcon = itemView.findViewById(Ids.pin_icon);
            pinTint = itemView.findViewById(Ids.pin_tint);
            nameText = itemView.findViewById(Ids.name_text);
            itemView.setOnClickListener(this);
            // Rounds the group cover's corners by 8 dp once, when the holder is created.
            ViewUtil.setCornerRadius(cover, DensityUtils.dpToPx(activity, 8.0f));
        }

        public void bind(GroupEntity group) {
            this.group = group;
            cover.bindEntries(activity, group.getCoverAlbumList());
            updatePin();
            nameText.setText(group.getBucketName());
        }

        void updatePin() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinTint.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The fade plays first, then enterAlbum opens the group in the activity.
            cover.playFadeAnimation();
            ((MoveToAlbumActivity) activity).enterAlbum(group);
        }
    }


    /**
     * Same behavior as CoverAlbumHolder, built from the regular item_album_group layout for type
     * 5.
     */
    private class CoverGroupHolder extends BaseHolder implements View.OnClickListener {
        GroupEntity group;
        GroupCoverView cover;
        ImageView pinIcon;
        ColorImageView pinTint;
        TextView nameText;

        CoverGroupHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(Ids.group_cover);
            pinIcon = itemView.findViewById(Ids.pin_icon);
            pinTint = itemView.findViewById(Ids.pin_tint);
            nameText = itemView.findViewById(Ids.name_text);
            itemView.setOnClickListener(this);
            ViewUtil.setCornerRadius(cover, DensityUtils.dpToPx(activity, 8.0f));
        }

        public void bind(GroupEntity group) {
            this.group = group;
            cover.bindEntries(activity, group.getCoverAlbumList());
            updatePin();
            nameText.setText(group.getBucketName());
        }

        /**
         * A payload-only bind calls just this, refreshing pin visibility without reloading the
         * cover or name.
         */
        void updatePin() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinTint.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            cover.playFadeAnimation();
            ((MoveToAlbumActivity) activity).enterAlbum(group);
        }
    }

}
