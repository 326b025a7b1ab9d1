/*
 * Shows albums (GroupEntity) as grid cells or, if the list-view preference was on when the adapter
 * was built, as pinned rows, and lets the user open an album or select several. Both holder kinds
 * read select mode and selection from the shared GroupSelectionManager. Clicks and long clicks
 * change that manager and then call refreshChecks, which rebinds every row with a "check" payload.
 * bindItem treats any payload as a request to redraw only badges and check state, and an empty
 * payload as a full bind that reloads the cover. Rows are read straight from items, so setItems
 * must run before anything is bound.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.AppPreferences;
import app.gallery.Defaults;
import app.gallery.StringUtils;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.GroupSelectionManager;
import app.resources.Drawables;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.PickPhotoActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import util.FileUtils;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends HeaderAdapter
{
    /**
     * Raw list of GroupEntity rows; stays null until setItems, and getDataCount reports 0 while it
     * is null.
     */
    private List items;
    private final BaseActivity activity;
    private final RecyclerView recyclerView;
    /**
     * Read from AppPreferences only in the constructor, so a later change of the list-view
     * preference does not reach this adapter; getItemViewType turns it into view type 6 (pinned
     * row) or 1 (grid cell).
     */
    private boolean showPinned;
    private final GroupSelectionManager selector;
    private final LayoutInflater inflater;

    public AlbumAdapter(BaseActivity activity, RecyclerView recyclerView, GroupSelectionManager selector)
    {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.recyclerView = recyclerView;
        this.selector = selector;
        showPinned = AppPreferences.getInstance().isViewAsList();
    }

    /**
     * The "check" payload makes bindItem call updateState instead of bind, so covers are not
     * reloaded; the range is the base class's full item count.
     */
    public void refreshChecks()
    {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Only grid holders have their cover request cleared here; pinned holders are left as they
     * are.
     */
    public void recycleHolder(HeaderAdapter.BaseHolder holder)
    {
        if (holder instanceof AlbumViewHolder)
        {
            AlbumViewHolder albholder = (AlbumViewHolder) holder;
            ImageLoader.clearImage(activity, albholder.coverView);
        }
    }

    class AlbumViewHolder extends HeaderAdapter.BaseHolder
            implements View.OnClickListener, View.OnLongClickListener
    {

        GroupEntity album;
        ClickAnimImageView coverView;
        ColorImageView checkBox;
        TextView nameView;
        TextView countView;
        ImageView lockIcon;

        AlbumViewHolder(View v)
        {
            super(v);
            checkBox = (ColorImageView) v.findViewById(ResourceIds.album_check);
            checkBox.bindView(v.findViewById(ResourceIds.album_check_bg));
            lockIcon = (ImageView) v.findViewById(ResourceIds.album_storage_badge);
            coverView = (ClickAnimImageView) v.findViewById(ResourceIds.album_cover);
            nameView = (TextView) v.findViewById(ResourceIds.album_name);
            countView = (TextView) v.findViewById(ResourceIds.album_grid_count);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity album)
        {
            ImageLoader.loadGroupCover(activity, album, coverView);
            countView.setText(StringUtils.formatCount(album.getCount()));
            nameView.setText(album.getBucketName());
            // Must be stored before updateState, which reads this field for the badge test and the
            // selection lookup.
            this.album = album;

            updateState();
        }

        void updateState()
        {
            // The badge needs all three: the storage-badge default on, the album not a system
            // album, and its path restricted as FileUtils judges it with the activity.
            boolean b = Defaults.showStorageBadge && !AlbumStoryHelper.isSystemAlbum(album) && FileUtils.isRestrictedPath(activity, album.getPath());

            lockIcon.setVisibility(b ? View.VISIBLE : View.GONE);

            // In select mode the whole cell's selected state follows the check box; outside it the
            // cell is forced unselected so a reused view does not keep an old highlight.
            if (getSelector().isSelectMode())
            {
                checkBox.setVisibility(View.VISIBLE);
                boolean isSelected = getSelector().isSelected(album);
                checkBox.setSelected(isSelected);
                itemView.setSelected(isSelected);
            } else
            {
                checkBox.setVisibility(View.GONE);
                itemView.setSelected(false);
            }
        }

        @Override
        public void onClick(View view)
        {
            coverView.animateClick();

            if (!getSelector().isSelectMode())
            {
                AlbumImageActivity.launchWithType(activity, album, Defaults.albumImageType);
            } else
            {
                // The position is negative when the holder is no longer tied to an adapter
                // position, and scrolling is skipped then.
                int pos = getAdapterPosition();

                if (getRecyclerView() != null && pos >= 0)
                {
                    getRecyclerView().smoothScrollToPosition(pos);
                }

                // The new state is the inverse of what the check box shows now, so an unchecked
                // album becomes selected; refreshChecks then redraws the check mark on every row.
                boolean is_selected = !checkBox.isSelected();
                getSelector().setSelected(album, is_selected);
                refreshChecks();
            }
        }

        @Override
        public boolean onLongClick(View view)
        {
            coverView.animateClick();

            // A long press enters select mode only when it is not already on and the host is not
            // PickPhotoActivity; otherwise it does nothing but still consumes the press.
            if (!getSelector().isSelectMode() && !(activity instanceof PickPhotoActivity))
            {
                getSelector().setSelectMode(true);
                getSelector().setSelected(album, true);
                refreshChecks();
                int pos = getAdapterPosition();
                if (getRecyclerView() != null && pos >= 0) {
                    // pos is captured now, so the scroll that runs 500 ms later goes to where the
                    // cell was at the long press.
                    getRecyclerView().postDelayed(
                            () -> getRecyclerView().smoothScrollToPosition(pos),
                            500
                    );
                }
            }
            // Returning true consumes the long press, so the view does not also deliver a click
            // for it.
            return true;
        }
    }

    /**
     * Row layout used when showPinned is true; it adds a pin icon and color mark, and unlike the
     * grid cell it neither animates the cover nor sets the item view's selected state.
     */
    class PinnedAlbumViewHolder extends HeaderAdapter.BaseHolder
            implements View.OnClickListener, View.OnLongClickListener
    {

        GroupEntity album;
        AppCompatImageView coverView;
        ColorImageView checkBox;
        TextView nameView;
        TextView countView;
        ImageView pinIcon;
        ImageView lockIcon;
        ColorImageView colorMark;


        PinnedAlbumViewHolder(View v)
        {
            super(v);
            coverView = (AppCompatImageView) v.findViewById(ResourceIds.album_cover);
            pinIcon = (ImageView) v.findViewById(ResourceIds.album_pin);
            colorMark = (ColorImageView) v.findViewById(ResourceIds.album_pin_mark);
            lockIcon = (ImageView) v.findViewById(ResourceIds.album_storage_badge);
            checkBox = (ColorImageView) v.findViewById(ResourceIds.album_check);
            checkBox.bindView(v.findViewById(ResourceIds.album_check_bg));
            nameView = (TextView) v.findViewById(ResourceIds.album_name);
            countView = (TextView) v.findViewById(ResourceIds.album_count);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity album)
        {
            this.album = album;
            coverView.setBackgroundResource(Drawables.album_cover_bg);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadGroupCover(activity, album, coverView);
            updateState();
            nameView.setText(album.getBucketName());
            countView.setText(StringUtils.formatCount(album.getCount()));
        }

        void updateState()
        {
            // Pin icon and color mark both follow isPin, so they are shown or hidden together.
            pinIcon.setVisibility(album.isPin() ? View.VISIBLE : View.GONE);
            colorMark.setVisibility(album.isPin() ? View.VISIBLE : View.GONE);

            // Same rule as the grid badge, except the path test is FileUtils.isOnExternalStorage.
            boolean b = Defaults.showStorageBadge && !AlbumStoryHelper.isSystemAlbum(album) && FileUtils.isOnExternalStorage(album.getPath());

            lockIcon.setVisibility(b ? View.VISIBLE : View.GONE);

            if (getSelector().isSelectMode())
            {
                checkBox.setVisibility(View.VISIBLE);
                boolean isSelected = getSelector().isSelected(album);
                checkBox.setSelected(isSelected);
            } else
            {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view)
        {
            if (!getSelector().isSelectMode())
            {
                AlbumImageActivity.launchWithType(activity, album, Defaults.albumImageType);
            } else
            {
                int pos = getAdapterPosition();

                if (getRecyclerView() != null && pos >= 0)
                {
                    getRecyclerView().smoothScrollToPosition(pos);
                }

                // Same toggle as the grid cell: the inverse of the current check state, followed
                // by a redraw of every row.
                boolean is_selected = !checkBox.isSelected();
                getSelector().setSelected(album, is_selected);
                refreshChecks();
            }
        }

        @Override
        public boolean onLongClick(View view)
        {
            if (!getSelector().isSelectMode() && !(activity instanceof PickPhotoActivity))
            {
                getSelector().setSelectMode(true);
                getSelector().setSelected(album, true);
                refreshChecks();
                int pos = getAdapterPosition();
                // Only the position is checked before the delayed scroll, which uses the same 500
                // ms as the grid cell.
                if (pos >= 0)
                {
                    getRecyclerView().postDelayed(
                            () -> getRecyclerView().smoothScrollToPosition(pos),
                            500
                    );
                }
            }
            return true;
        }
    }

    private GroupSelectionManager getSelector()
    {
        return selector;
    }

    private RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    public void refresh()
    {
        refreshChecks();
    }

    /**
     * Replaces the list reference and redraws everything; because item ids are positions, nothing
     * stays tied to a particular album across this call.
     */
    public void setItems(List items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    public List getItems()
    {
        // A null list yields a new empty list on each call that is not stored, so adding to it
        // does not reach the adapter.
        return items == null ? new ArrayList<>() : items;
    }

    // Number of albums, not counting the special ones
    public int countFiltered()
    {
        // Every element is read as a GroupEntity. Example: five albums, two of them with ids 2 and
        // 10, give 5 - 2 = 3.
        List<GroupEntity> entities =
                new ArrayList<>(items);

        int count = 0;

        for (GroupEntity group : entities)
        {
            if (isSpecialAlbum(group.getAlbumId()))
            {
                count++;
            }
        }

        return items.size() - count;
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position itself, so an album's id changes whenever it moves in the list.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The type is the same for every position, so all rows share one layout.
        if (showPinned)
        {
            return 6;
        } else
        {
            return 1;
        }
    }

    @Override
    public int getDataCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public void bindItem(HeaderAdapter.BaseHolder holder, int position, List payloads)
    {
        if (holder instanceof AlbumViewHolder)
        {
            AlbumViewHolder albholder = (AlbumViewHolder) holder;

            // A null or empty payload means a full bind of cover, count and name; any payload,
            // such as "check" from refreshChecks, only reruns updateState on the album the holder
            // already stores.
            if (payloads == null || payloads.isEmpty())
            {
                GroupEntity g = (GroupEntity) items.get(position);
                albholder.bind(g);
            } else
            {
                albholder.updateState();
            }
        } else if (holder instanceof PinnedAlbumViewHolder)
        {
            PinnedAlbumViewHolder pholder = (PinnedAlbumViewHolder) holder;

            if (payloads == null || payloads.isEmpty())
            {
                GroupEntity g = (GroupEntity) items.get(position);
                pholder.bind(g);
            } else
            {
                pholder.updateState();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // The cast assumes every holder this RecyclerView recycles is a HeaderAdapter.BaseHolder.
        recycleHolder((HeaderAdapter.BaseHolder) holder);
    }

    @Override
    public HeaderAdapter.BaseHolder createItemHolder(ViewGroup parent, int viewType)
    {
        // Pinned rows are inflated against the parent without being attached, while grid cells are
        // inflated with no parent, so layout params on the grid layout's root are not applied.
        if (viewType == 6)
        {
            return new PinnedAlbumViewHolder(activity.getLayoutInflater().inflate(ResourceIdBlockG.pinned_album, parent, false));
        } else
        {
            return new AlbumViewHolder(inflater.inflate(ResourceIdBlockG.grid_album, null));
        }
    }

    boolean isSpecialAlbum(int albumId)
    {
        // Albums with id 2 or 10 count as special and are left out by countFiltered.
        return albumId == 2 || albumId == 10;
    }

}
