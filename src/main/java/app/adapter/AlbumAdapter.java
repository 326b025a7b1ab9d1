/*
 * Shows a list of GroupEntity albums in a RecyclerView, with one AlbumHolder row per group.
 * setGroups replaces the list and forces a full rebind. Each bind chooses the cover, title and
 * count from the group's bucket id, and for one bucket id it asks AlbumListener for the selected
 * count and cover image instead. A bind that carries a payload skips the full bind, and a row
 * click reports the adapter position and bound group back to the listener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import helper.ImageLoader;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private AlbumListener callback;
    /**
     * Stays null until setGroups is called, and getItemCount reports zero items until then.
     */
    private List groups;

    public AlbumAdapter(AppCompatActivity activity, AlbumListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    public void bindGroup(AlbumHolder holder, int position) {
        holder.bind((GroupEntity) groups.get(position));
    }

    /**
     * An empty payload list goes to the base class, which falls through to the two-argument
     * onBindViewHolder for a full bind. Any payload only calls updateSelection on the existing
     * holder.
     */
    public void bindGroupPartial(AlbumHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroup((AlbumHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindGroupPartial((AlbumHolder) holder, position, payloads);
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The activity is the inflation context, and attachToRoot is false so RecyclerView
        // attaches the row itself.
        return new AlbumHolder(LayoutInflater.from(activity).inflate(res.layout.adapter_item_album, parent, false));
    }

    public void setGroups(List groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public interface AlbumListener {

        void onGroupClick(int position, GroupEntity group);

        ImageEntity getCoverImage();

        int getSelectedCount();
    }

    class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView coverView;
        private TextView nameView;
        private TextView countView;
        private View selectionView;
        /**
         * Set on each bind so that onClick hands the listener the group this recycled row
         * currently shows.
         */
        private GroupEntity group;

        public AlbumHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(res.id.cover);
            nameView = (TextView) itemView.findViewById(res.id.title);
            countView = (TextView) itemView.findViewById(res.id.selected);
            selectionView = itemView.findViewById(res.id.layout_selected);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity group) {
            this.group = group;
            // Bucket id 14 takes its cover and count from the listener rather than from the group.
            // getCoverImage is only called when the selected count is non-zero, so the listener
            // must return an image in that case.
            if (group.getBucketId() == 14) {
                if (callback.getSelectedCount() == 0) {
                    ImageLoader.loadResource(activity, res.drawable.empty_selection, coverView);
                } else {
                    ImageLoader.loadImage(activity, callback.getCoverImage().getImagePath(), coverView);
                }
                nameView.setText(group.getBucketName());
                countView.setText(String.valueOf(callback.getSelectedCount()));
            } else if (group.getBucketId() == -1) {
                ImageLoader.loadResource(activity, res.drawable.album_placeholder, coverView);
                nameView.setText(group.getBucketName());
                countView.setText("");
            } else if (group.getBucketId() == 11) {
                // Clearing first drops any image load still aimed at this recycled view, so a late
                // result cannot replace the static icon set on the next line.
                ImageLoader.clear(activity, coverView);
                coverView.setImageResource(res.drawable.album_icon);
                nameView.setText(group.getBucketName());
                countView.setText("");
            } else {
                // Any other bucket id is a plain album: its cover comes from the group's path and
                // its count from the group itself.
                ImageLoader.loadImage(activity, group.getPath(), coverView);
                nameView.setText(group.getBucketName());
                countView.setText(String.valueOf(group.getCount()));
            }
            updateSelection();
        }

        public void updateSelection() {

        }

        @Override
        public void onClick(View v) {
            // Passes the current adapter position, which is RecyclerView.NO_POSITION while a
            // layout change is pending, together with the last group bound to this row.
            callback.onGroupClick(getAdapterPosition(), group);
        }
    }
}
