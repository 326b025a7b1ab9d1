/*
 * Shows a grid of media thumbnails mixed with title rows, where tapping a thumbnail picks that
 * entity. On a SetCoverActivity the entity becomes the cover; on any other activity it goes back
 * through GalleryActions. Rows live in the inherited items list, which setEntities replaces as a
 * whole, and BaseImageAdapter drives view types through the create and bind hooks overridden here.
 * getItemHeight reports either a header height plus decorations or the parent width divided by the
 * current column count.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.album.ColumnSettings;

import app.gallery.DateFormatter;
import app.gallery.GalleryActions;
import app.gallery.StorageUtils;

import widget.ImageItemView;

import image.ImageLoader;

import java.util.List;

import app.resources.Dimens;
import app.resources.ResourceIds;
import res.Layouts;

public class CoverPickAdapter extends BaseImageAdapter {
    private final BaseActivity activity;

    public CoverPickAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setEntities(List entities) {
        // The contents are copied into items, so the caller's list can change afterwards without
        // affecting the adapter; a full refresh follows.
        items.clear();
        items.addAll(entities);
        notifyDataSetChanged();
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, int position, List payloads) {
        TextHolder textHolder = (TextHolder) holder;
        // Title text is set only on a full bind; a payload update leaves the row as it is.
        if (payloads == null || payloads.isEmpty()) {
            textHolder.bindText((BaseImageEntity) items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder createOtherHolder(ViewGroup parent, int viewType) {
        return new TextHolder(activity.getLayoutInflater().inflate(Layouts.coverTitleItem, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        return new CoverHolder(new ImageItemView(parent.getContext()));
    }

    @Override
    public void bindOtherItem(RecyclerView.ViewHolder holder, int position, List payloads) {
        ((CoverHolder) holder).bindCell((ImageEntity) items.get(position));
    }

    @Override
    public int getItemHeight(RecyclerView parent, int gridColumns) {
        if (isPlainViewType(gridColumns)) {
            // Header height plus the decorations of the first child
            int decorationHeight = 0;
            // With no children laid out, or with no layout manager, decorationHeight stays 0 and
            // only the header dimension counts.
            if (parent.getChildCount() > 0) {
                View child = parent.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if ((child != null) && (layoutManager != null)) {
                    decorationHeight = layoutManager.getTopDecorationHeight(child)
                            + layoutManager.getBottomDecorationHeight(child);
                }
            }
            // getDimension returns pixels as a float, and the sum is truncated: for example, 48.5
            // + 8 gives 56.
            int itemHeight = (int) (activity.getResources().getDimension(Dimens.headerHeight) + decorationHeight);
            return itemHeight;
        }
        // Otherwise the height is one column's width: a 1080-pixel-wide list with 4 effective
        // columns gives 270, and the integer division drops any remainder.
        return parent.getWidth() / ColumnSettings.getInstance().getEffectiveColumnCount();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only thumbnail holders have an image load to clear; title rows need nothing on recycle.
        if (holder instanceof CoverHolder) {
            CoverHolder holder2 = (CoverHolder) holder;
            ImageLoader.clear(activity, holder2.cell);
        }
    }

    private class CoverHolder extends RecyclerView.ViewHolder implements ImageItemView.CheckListener {
        ImageEntity entity;
        ImageItemView cell;

        CoverHolder(View itemView) {
            super(itemView);
            cell = (ImageItemView) itemView;
            // The cell reports taps and long presses through this holder's CheckListener callbacks
            // rather than through a plain OnClickListener.
            cell.setCheckListener(this);
        }

        @Override
        public void onItemLongClick(boolean z) {
        }

        @Override
        public void onItemClick(boolean checked) {
            cell.startClickAnimation();
            // The action depends only on the activity type: a SetCoverActivity receives the entity
            // directly, and any other activity gets it back through
            // GalleryActions.returnPickedImage.
            if (activity instanceof SetCoverActivity) {
                ((SetCoverActivity) activity).setCover(entity);
            } else {
                GalleryActions.returnPickedImage(activity, entity);
            }
        }

        void bindCell(ImageEntity entity) {
            this.entity = entity;
            ImageLoader.loadThumbnail(activity, entity, cell);
            // Non-image entities get a duration label that shows only below 5 columns, so it shows
            // at 4 and hides at 5. Images get an empty label, so a recycled cell drops a previous
            // video's duration.
            if (!entity.isImage()) {
                cell.setLabel(DateFormatter.formatDuration(entity.getDuration()));
                cell.setLabelVisible(ColumnSettings.getInstance().getEffectiveColumnCount() < 5);
            } else {
                cell.setLabel("");
            }
            cell.setGifVisible(StorageUtils.isGifEntity(entity));
        }
    }

    private static class TextHolder extends RecyclerView.ViewHolder {
        BaseImageEntity entity;
        TextView label;

        TextHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(ResourceIds.itemTitle);
        }

        void bindText(BaseImageEntity baseImageEntity) {
            entity = baseImageEntity;
            label.setText(entity.getTitle());
        }
    }
}
