/*
 * Shows album groups as fixed-width cards in a HeaderAdapter. Each card loads the group's cover
 * and name and opens AlbumImageActivity for that group on tap. The data comes from setGroups, and
 * getDataCount reports 0 until it is called.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.Layouts;
import app.resources.ResourceIds;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import util.ScreenUtil;

import image.ImageLoader;

import java.util.List;

public class AlbumListAdapter extends HeaderAdapter {
    private final BaseGalleryActivity activity;
    /**
     * Held by reference, not copied. It is null until setGroups is called.
     */
    private List groups;

    public AlbumListAdapter(BaseGalleryActivity baseGalleryActivity) {
        this.activity = baseGalleryActivity;
    }

    @Override
    public int getDataCount() {
        List list = this.groups;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void bindItem(HeaderAdapter.BaseHolder baseHolder, int i, List list) {
        AlbumCardHolder albumCardHolder = (AlbumCardHolder) baseHolder;
        boolean isTablet = ScreenUtil.isTablet(this.activity);
        // Card width is the screen width divided by 3.5 on phones or 5.5 on tablets. For example,
        // 1080 / 3.5 = 308.57, which the cast truncates to 308. The container's layout params must
        // be RecyclerView.LayoutParams.
        int width = (int) (ScreenUtil.screenWidth(this.activity) / (isTablet ? 5.5d : 3.5d));
        ((RecyclerView.LayoutParams) albumCardHolder.container.getLayoutParams()).width = width;
        // The width is set on every bind, with or without a payload. Content is rebound only on a
        // full bind, with a null or empty payload.
        if (list == null || list.isEmpty()) {
            albumCardHolder.bind((GroupEntity) this.groups.get(i));
        }
    }

    @Override
    public HeaderAdapter.BaseHolder createItemHolder(ViewGroup viewGroup, int i) {
        return new AlbumCardHolder(this.activity.getLayoutInflater().inflate(Layouts.albumCard, viewGroup, false));
    }

    public void setGroups(List list) {
        this.groups = list;
        notifyDataSetChanged();
    }

    private class AlbumCardHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener {
        /**
         * Null until bind runs; a click before then passes null to launch.
         */
        GroupEntity group;
        LinearLayout container;
        ClickAnimImageView cover;
        TextView title;

        AlbumCardHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(ResourceIds.albumContainer);
            cover = (ClickAnimImageView) view.findViewById(ResourceIds.albumCover);
            title = (TextView) view.findViewById(ResourceIds.albumName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            cover.playClickAnim();
            AlbumImageActivity.launch(activity, group);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(activity, groupEntity, cover);
            title.setText(groupEntity.getBucketName());
            // group is assigned last, after the cover load starts; onClick reads it.
            group = groupEntity;
        }
    }
}
