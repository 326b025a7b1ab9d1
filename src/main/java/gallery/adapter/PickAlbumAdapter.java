/*
 * Lists albums to pick an image from. Each row shows the cover, name, count and a storage badge,
 * and a tap opens PickImageActivity for that album. Rows come only from setItems and are read from
 * that list by position.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.Defaults;
import app.gallery.StorageUtils;
import app.gallery.StringUtils;
import app.gallery.album.AlbumStoryHelper;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import image.ImageLoader;

import java.util.List;

public class PickAlbumAdapter extends HeaderAdapter
{

    private final BaseActivity activity;
    private List items;

    public PickAlbumAdapter(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, so an album's id changes when it moves in the list.
        return position;
    }

    @Override
    public int getDataCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public void bindItem(HeaderAdapter.BaseHolder holder, int position, List payloads)
    {
        // Holders of view type 0 are skipped; every other holder is cast to PickAlbumViewHolder. A
        // non-empty payload leaves the row unchanged, so only full binds update it.
        if(holder.getItemViewType()!= 0)
        {
            PickAlbumViewHolder pickAlbumViewHolder = (PickAlbumViewHolder) holder;
            if (payloads == null || payloads.isEmpty())
            {
                GroupEntity g = (GroupEntity) items.get(position);
                pickAlbumViewHolder.bind(g);
            } else {
                return;
            }
        }
    }

    @Override
    public HeaderAdapter.BaseHolder createItemHolder(ViewGroup parent, int viewType)
    {
        // Inflated with no parent, so layout params on the layout's root are not applied.
        return new PickAlbumViewHolder(
                activity.getLayoutInflater().inflate(
                        ResourceIdBlockG.pick_album_item_view,
                        null
                )

        );
    }

    public void setItems(List items)
    {
        this.items = items;
        notifyDataSetChanged();
    }


    private class PickAlbumViewHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener
    {
        ClickAnimImageView coverView;
        ImageView badgeView;
        TextView nameView;
        TextView countView;
        GroupEntity group;

        PickAlbumViewHolder(View v)
        {
            super(v);

            coverView = (ClickAnimImageView) v.findViewById(ResourceIds.album_cover);
            badgeView = (ImageView) v.findViewById(ResourceIds.album_storage_badge);
            nameView = (TextView) v.findViewById(ResourceIds.album_name);
            countView = (TextView) v.findViewById(ResourceIds.album_count);

            itemView.setOnClickListener(this);
        }

        void bind(GroupEntity album)
        {
            ImageLoader.loadGroupCover(activity, album, coverView);

            // The badge needs the storage-badge default on, a non-system album, and a path inside
            // a removable volume as StorageUtils judges it.
            boolean showBadge = Defaults.showStorageBadge && !AlbumStoryHelper.isSystemAlbum(album) && StorageUtils.isInRemovableVolume(album.getPath());
            badgeView.setVisibility(showBadge ? View.VISIBLE : View.GONE);
            countView.setText(StringUtils.formatCount(album.getCount()));
            nameView.setText(album.getBucketName());
            // Stored last; onClick hands this album to PickImageActivity.start.
            group = album;
        }

        @Override
        public void onClick(View view)
        {
            coverView.animateClick();
            PickImageActivity.start(activity, group);
        }
    }
}
