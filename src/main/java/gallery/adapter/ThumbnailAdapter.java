/*
 * Binds a copied list of images to thumbnail cells and reports taps, by adapter position, to an
 * ItemClickListener. Thumbnails load only on full binds and only while the activity is not
 * destroyed. The load is cleared when RecyclerView recycles a cell.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import app.resources.Layouts;
import app.resources.ResourceIds;

public class ThumbnailAdapter extends HeaderAdapter {

    private final BaseActivity activity;
    private final List<ImageEntity> items = new ArrayList<>();
    /**
     * Assigned in the constructor. Only this adapter's holders call it.
     */
    public ItemClickListener clickListener;
    /**
     * The listener may be null, in which case taps are ignored.
     */
    public ThumbnailAdapter(BaseActivity activity, ItemClickListener listener) {
        this.activity = activity;
        this.clickListener = listener;
    }

    @Override
    protected int getDataCount() {
        return items.size();
    }

    @Override
    public void bindItem(BaseHolder holder, int position, List payloads) {
        ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
        // Payload binds leave the thumbnail as it is.
        if (payloads == null || payloads.isEmpty()) {
            ImageEntity entity = items.get(position);
            // Once the activity is destroyed no load starts, and the cell keeps whatever it showed
            // before.
            if (!activity.isDestroyed()) {
                ImageLoader.loadThumbnail(activity, entity, thumbnailHolder.image);
            }
        }
    }

    @Override
    public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ThumbnailHolder(LayoutInflater.from(activity).inflate(Layouts.item_thumbnail, parent, false));
    }

    /**
     * Called from onViewRecycled for every recycled holder. Only thumbnail holders have a load to
     * clear.
     */
    public void recycleHolder(BaseHolder holder) {
        if (holder instanceof ThumbnailHolder) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            ImageLoader.clear(activity, thumbnailHolder.image);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseHolder) holder);
    }

    /**
     * Copies the entries into the adapter's own list and redraws all cells, so later changes to
     * the caller's list are not seen.
     */
    public void setItems(List<ImageEntity> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    private class ThumbnailHolder extends BaseHolder implements View.OnClickListener {
        ImageView image;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ResourceIds.thumbnail_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position is the holder's adapter position at tap time, which can be -1
                // (RecyclerView.NO_POSITION).
                clickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }


}
