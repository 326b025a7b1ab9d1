/*
 * Shows at most ten previews of one group's images in cells sized from the screen width. setItems
 * copies a list and redraws. bindItem sets each cell's width on every bind, but fills the content
 * only on a full bind. The cell at position 9 gets a mask and, when tapped, opens the whole group
 * in AlbumImageActivity. Any other cell opens the preview activity at that image within the full
 * stored list.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import app.gallery.DateFormatter;
import app.gallery.StorageUtils;
import app.gallery.album.ColumnSettings;
import image.ImageLoader;
import app.resources.Drawables;
import app.resources.Layouts;
import app.resources.ResourceIds;
import util.ScreenUtil;
import util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewAdapter extends HeaderAdapter {

    private final BaseActivity activity;
    private final GroupEntity group;
    private final List<ImageEntity> items = new ArrayList<>();

    public AlbumPreviewAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getDataCount() {
        // Caps the cell count at ten. With 25 items only positions 0 to 9 are bound. With 7 items
        // no cell reaches position 9, so no mask appears.
        return Math.min(items.size(), 10);
    }

    @Override
    public void bindItem(BaseHolder holder, int position, List payloads) {
        PreviewHolder previewHolder = (PreviewHolder) holder;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) previewHolder.container.getLayoutParams();
        // The divisor is the layout type plus 0.5 in portrait or plus 1.5 in landscape. For
        // example, if getLayoutType returns 3 on a 1080 px wide portrait screen, the width is 1080
        // / 3.5, truncated to 308 px.
        float val = 0.5F;
        if (ScreenUtil.isLandscape(activity)) {
            val = 1.5F;
        }
        val = ColumnSettings.getInstance().getLayoutType() + val;
        params.width = (int) (ScreenUtil.getScreenWidth(activity) / val);
        // With a payload the width is still updated, but the cell's image and labels are not
        // rebound.
        if (payloads == null || payloads.isEmpty()) {
            previewHolder.bind(position);
        }
    }

    @Override
    public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        return new PreviewHolder(activity.getLayoutInflater().inflate(Layouts.item_album_preview, parent, false));
    }

    private class PreviewHolder extends BaseHolder implements View.OnClickListener {
        ClickAnimImageView image;
        ConstraintLayout container;
        View moreMask;
        LinearLayout gifLayout;
        ImageEntity entity;
        TextView dateText;
        ImageView dateIcon;
        LinearLayout dateLayout;
        boolean isMore;

        PreviewHolder(View itemView) {
            super(itemView);
            container = (ConstraintLayout) itemView.findViewById(ResourceIds.preview_container);
            moreMask = itemView.findViewById(ResourceIds.more_mask);
            image = itemView.findViewById(ResourceIds.preview_image);
            gifLayout = itemView.findViewById(ResourceIds.gif_layout);
            dateLayout = itemView.findViewById(ResourceIds.date_layout);
            dateIcon = itemView.findViewById(ResourceIds.date_icon);
            dateText = itemView.findViewById(ResourceIds.date_text);
            image.setOnClickListener(this);
        }

        void bind(int pos) {
            entity = items.get(pos);
            // The last shown item opens the whole album
            isMore = pos == 9;
            ImageLoader.load(activity, entity, image);
            // Non-image entities get a duration label, and its icon is shown only below five
            // effective columns.
            if (!entity.isImage()) {
                dateText.setText(DateFormatter.format(entity.getDuration()));
                dateIcon.setVisibility(ColumnSettings.getInstance().getEffectiveColumnCount() < 5 ? View.VISIBLE : View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
            } else {
                dateLayout.setVisibility(View.GONE);
            }
            gifLayout.setVisibility(StorageUtils.isGifEntity(entity) ? View.VISIBLE : View.GONE);
            moreMask.setVisibility(isMore ? View.VISIBLE : View.GONE);
            moreMask.setBackgroundResource(ThemeUtil.isDarkTheme(activity) ? Drawables.more_mask_dark : Drawables.more_mask_light);
        }

        /**
         * The mask cell launches the album for the whole group. Other cells pass the full stored
         * list, which may hold more than the ten shown, together with this entity's index as found
         * by equals.
         */
        @Override
        public void onClick(View v) {
            if (isMore) {
                image.playClickAnim();
                AlbumImageActivity.launch(activity, group);
            } else {
                ((BasePreviewActivity) activity).showPreviewAt(items, items.indexOf(entity), group);
            }
        }
    }

    /**
     * Scans the full stored list using equals, so the result can be ten or more for an image that
     * has no visible cell. Returns -1 when the image is absent.
     */
    public int indexOfImage(ImageEntity image) {
        int index = -1;
        for (ImageEntity entity : items) {
            index++;
            if (entity.equals(image)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Copies the given entries into the adapter's own list, so later edits to the caller's list
     * are not seen until the next call. Then redraws every cell.
     */
    public void setItems(List<ImageEntity> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
