/*
 * Shows a grid of image entities in which each cell carries a badge counting how many times its
 * file appears in a shared ImageSelectionManager. The entity list is kept by reference from
 * setEntities and read by position for binding and clicks. The selection is only read here; a tap
 * hands the entity to the activity to toggle. refreshCheckStates sends a "check" payload, so the
 * partial bind path redraws only the count badge and does not reload thumbnails.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.album.ImageSelectionManager;

import app.gallery.StorageUtils;

import image.ImageLoader;

import java.util.Iterator;
import java.util.List;

import app.resources.ResourceIds;
import res.Layouts;

public class CollageSelectAdapter2 extends RecyclerView.Adapter<CollageSelectAdapter2.CollageHolder> {
    private final CollageSelectActivity activity;
    private final ImageSelectionManager selection;
    /**
     * Stored by reference and null until setEntities runs. getItemCount reports 0 in the meantime,
     * but indexOf, binding and clicks dereference it and expect it to be set.
     */
    private List entities;

    public CollageSelectAdapter2(CollageSelectActivity activity, ImageSelectionManager selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public int getItemCount() {
        List currentEntities = entities;
        if (currentEntities == null) {
            return 0;
        }
        return currentEntities.size();
    }

    /**
     * Scans the list linearly with equals and returns the position of the first match, or -1 when
     * nothing matches or the list is empty.
     */
    public int indexOf(ImageEntity entity) {
        int index = -1;
        Iterator it = entities.iterator();
        while (it.hasNext()) {
            index++;
            if (((ImageEntity) it.next()).equals(entity)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(CollageHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(CollageHolder holder, int position, List payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(CollageHolder holder) {
        releaseHolder(holder);
    }

    public void refreshCheckStates() {
        // The "check" payload routes each visible row through bindWithPayloads, so only counts and
        // icons refresh while loaded thumbnails stay in place.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindHolder(CollageHolder holder, int position) {
        holder.bind((ImageEntity) entities.get(position));
    }

    public void bindWithPayloads(CollageHolder holder, int position, List payloads) {
        // An empty payload list goes through RecyclerView's default, which calls
        // onBindViewHolder(holder, position) and so does a full bindHolder. Any payload only
        // recounts.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateCount();
        }
    }

    @Override
    public CollageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollageHolder(LayoutInflater.from(activity).inflate(Layouts.collageSelectItem, parent, false));
    }

    public void releaseHolder(CollageHolder holder) {
        // Hands the thumbnail view to ImageLoader.clear when the row is recycled, before it is
        // rebound to another entity.
        ImageLoader.clear(activity, holder.thumbnail);
    }

    public void setEntities(List entities2) {
        // The list is stored as given, not copied, so the caller's later changes are seen by
        // position lookups at once but are only redrawn after another notify.
        entities = entities2;
        notifyDataSetChanged();
    }

    class CollageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageEntity entity;
        private final ImageView thumbnail;
        private final LinearLayout countBadge;
        private final TextView countText;
        private final ImageView selectIcon;
        private final ImageView checkMark;

        public CollageHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(ResourceIds.imageThumbnail);
            countBadge = (LinearLayout) itemView.findViewById(ResourceIds.imageCountLayout);
            countText = itemView.findViewById(ResourceIds.imageCountText);
            selectIcon = itemView.findViewById(ResourceIds.imageSelectedIcon);
            checkMark = (ImageView) itemView.findViewById(ResourceIds.imageGifFlag);
            itemView.findViewById(ResourceIds.imagePreview).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(ImageEntity entity2) {
            entity = entity2;
            ImageLoader.loadThumbnail(activity, entity2, thumbnail);
            // The view held as checkMark is shown only when StorageUtils.isGifEntity accepts the
            // entity.
            checkMark.setVisibility(StorageUtils.isGifEntity(entity2) ? View.VISIBLE : View.GONE);
            updateCount();
        }

        // Number of times this file is in the current selection
        public int countDuplicates() {
            int count = 0;
            Iterator it = selection.getSelected().iterator();
            while (it.hasNext()) {
                // Compares by path rather than by equals, so distinct entities for one file all
                // count. For example, a selection with paths a, b, a gives 2 for the cell of a.
                if (((ImageEntity) it.next()).getPath().equals(entity.getPath())) {
                    count++;
                }
            }
            return count;
        }

        public void updateCount() {
            final int count = countDuplicates();
            // Selectable mode shows the number and hides the plain icon; otherwise the icon
            // replaces the number. Either way the badge holding them is hidden at a count of 0.
            if (activity.isSelectable()) {
                countText.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.GONE);
                countText.setText(String.valueOf(count));
            } else {
                countText.setVisibility(View.GONE);
                selectIcon.setVisibility(View.VISIBLE);
            }
            if (count == 0) {
                countBadge.setVisibility(View.GONE);
            } else {
                countBadge.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceIds.imagePreview) {
                activity.showPreview(entities, getAdapterPosition());
            } else {
                int position = getAdapterPosition();
                // NO_POSITION (-1) is returned while the row is being removed or is not yet laid
                // out; the toggle is skipped then instead of indexing the list with -1.
                if (position != RecyclerView.NO_POSITION) {
                    activity.toggleSelection(((ImageEntity) entities.get(position)));
                }
            }
        }
    }
}
