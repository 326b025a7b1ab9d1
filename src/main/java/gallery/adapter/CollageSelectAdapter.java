/*
 * Shows album groups as rows in a RecyclerView for CollageSelectActivity. setGroups replaces the
 * list and redraws every row, and each GroupHolder fills its cover, name, count, pin and lock
 * views from one GroupEntity. A tap hands that group back through activity.selectGroup, and a
 * recycled row clears its cover image.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.AlbumStoryHelper;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;

import app.gallery.Defaults;
import app.gallery.StorageUtils;

import java.util.List;

import resources.Ids;
import resources.Layouts;
import resources.Strings;

import image.ImageLoader;

public class CollageSelectAdapter extends RecyclerView.Adapter {
    private final CollageSelectActivity activity;
    /**
     * Holds the caller's list by reference, since setGroups only assigns it. It stays null until
     * the first setGroups call, and getItemCount reports 0 for that case.
     */
    private List<GroupEntity> groups;

    public CollageSelectAdapter(CollageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public void bindItem(GroupHolder holder, int position) {
        holder.bind(groups.get(position));
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(activity).inflate(Layouts.item_collage_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((GroupHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Releases the cover through ImageLoader when a row is recycled, pairing with the
        // loadGroupCover call in bind.
        releaseHolder((GroupHolder) holder);
    }

    public void releaseHolder(GroupHolder holder) {
        ImageLoader.clearImage(activity, holder.cover);
    }

    public void setGroups(List<GroupEntity> groups) {
        this.groups = groups;
        // No per-item diff is done, so every visible row is rebound from the new list.
        notifyDataSetChanged();
    }

    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView cover;
        ImageView lockIcon;
        ImageView pinIcon;
        ColorImageView pinTint;
        TextView nameText;
        TextView countText;

        public GroupHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(Ids.cover_view);
            pinIcon = itemView.findViewById(Ids.pin_icon);
            pinTint = itemView.findViewById(Ids.pin_tint);
            lockIcon = itemView.findViewById(Ids.lock_icon);
            nameText = itemView.findViewById(Ids.album_name);
            countText = itemView.findViewById(Ids.album_count);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            pinIcon.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            pinTint.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            // The lock appears only when all three conditions hold, and because of
            // short-circuiting the removable-volume check runs only for non-system albums while
            // the setting is on.
            boolean showLock = Defaults.lockIconEnabled
                    && !AlbumStoryHelper.isSystemAlbum(groupEntity)
                    && StorageUtils.isInRemovableVolume(groupEntity.getPath());
            lockIcon.setVisibility(showLock ? View.VISIBLE : View.GONE);
            ImageLoader.loadGroupCover(activity, groupEntity, cover);
            nameText.setText(groupEntity.getBucketName());
            // The count is passed as the format argument of the album_count_format string
            // resource.
            countText.setText(activity.getResources().getString(Strings.album_count_format, groupEntity.getCount()));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or while a
            // data change is pending layout, and indexing groups with -1 would throw.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Reads the list last passed to setGroups, so positions stay valid only while that
            // list is unchanged.
            activity.selectGroup(groups.get(position));
        }
    }


}
