/*
 * Fills a grid of ImageItemView cells from a copied image list. Each full bind loads the picture,
 * labels video-like entries with their duration and flags GIFs. A tap forwards the holder's
 * adapter position to the GridClickListener, while a long press does nothing. A recycled cell has
 * its image load cleared.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.DateFormatter;
import app.gallery.StorageUtils;
import app.gallery.album.ColumnSettings;
import image.ImageLoader;
import widget.ImageItemView;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter2 extends HeaderAdapter {

    private final BaseActivity activity;
    private final List<ImageEntity> images = new ArrayList<>();
    private final GridClickListener clickListener;

    public ImageGridAdapter2(BaseActivity activity, GridClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    protected int getDataCount() {
        return images.size();
    }

    @Override
    public void bindItem(BaseHolder holder, int position, List payloads) {
        GridImageHolder gridImageHolder = (GridImageHolder) holder;
        // A payload bind leaves the cell as it is; only a full bind reloads the content.
        if (payloads != null && !payloads.isEmpty()) {
            return;
        }
        gridImageHolder.bind(images.get(position));
    }

    @Override
    public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        return new GridImageHolder(new ImageItemView(parent.getContext()));
    }

    /**
     * Clears the image load of a grid cell when RecyclerView recycles it. Holders of other types
     * are left alone.
     */
    public void recycleHolder(BaseHolder holder) {
        if (holder instanceof GridImageHolder) {
            GridImageHolder gridImageHolder = (GridImageHolder) holder;
            ImageLoader.clear(activity, gridImageHolder.item);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseHolder) holder);
    }

    public void setImages(List<ImageEntity> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    private class GridImageHolder extends BaseHolder implements ImageItemView.CheckListener {
        ImageItemView item;
        ImageEntity entity;

        GridImageHolder(View itemView) {
            super(itemView);
            item = (ImageItemView) itemView;
            item.setCheckListener(this);
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            ImageLoader.load(activity, entity, item);
            if (!entity.isImage()) {
                item.setDateText(DateFormatter.format(entity.getDuration()));
                // The duration label is shown only while fewer than five effective columns are in
                // use.
                item.setDateVisible(ColumnSettings.getInstance().getEffectiveColumnCount() < 5);
            } else {
                // Images get an empty date text so that a reused cell does not keep a previous
                // video's duration.
                item.setDateText("");
            }
            item.setGifVisible(StorageUtils.isGifEntity(entity));
        }

        @Override
        public void onLongPress(boolean b) {

        }

        @Override
        public void onTap(boolean b) {
            // The listener may be null. The position sent is the holder's adapter position as
            // RecyclerView reports it at tap time.
            if (clickListener != null) {
                clickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface GridClickListener {
        void onItemClick(int pos);

    }
}
