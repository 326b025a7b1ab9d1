/*
 * Lists every album with a toggle that marks it hidden, and saves each toggle to the media
 * database. onInitView shows a spinner, sets up the list and calls reloadData; onExtraUpdated then
 * replaces the list, refreshes the adapter and hides the spinner. A DataChangeEvent on the bus
 * reloads the list. Any toggle marks the screen as changed, and onPause then posts an IndexedImage
 * event.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import app.gallery.Defaults;
import app.gallery.StorageUtils;
import app.gallery.StringUtils;
import app.gallery.ClickGuard;
import app.gallery.album.AlbumStoryHelper;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.DataChangeEvent;

import gallery.adapter.HeaderAdapter;
import gallery.db.MediaDatabase;

import lj.h_2;

import executor.ThreadPool;

import app.resources.Dimens;
import res.R;

import theme.ThemeManager;

import ui.ViewUtil;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExcludeAlbumActivity extends BaseActivity {
    /**
     * This is the backing list for the adapter. onExtraUpdated replaces it as a whole, and
     * bindItem reads it by position.
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    private GalleryRecyclerView recyclerView;
    private GroupAdapter adapter;
    private LottieAnimationView loadingView;
    private View placeholderView;
    /**
     * Set by any hide toggle and never reset, so every later pause posts the event again.
     */
    private boolean changed = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, ExcludeAlbumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbarLayout.setup(this, R.string.gallery_exclude_album);

        loadingView = (LottieAnimationView) rootView.findViewById(R.id.exclude_album_progress_bar);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        recyclerView = (GalleryRecyclerView) findViewById(R.id.exclude_album_recycler_view);
        recyclerView.setScrollEnabled(false);
        placeholderView = findViewById(R.id.exclude_album_place_holder);
        ClickGuard.bind(placeholderView, new GroupEntity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(Dimens.itemSpace)));
        adapter = new GroupAdapter();
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // The albums come from getDefaultExtra and reach onExtraUpdated. The spinner stays visible until
        // then.
        reloadData();
        applyTheme(ThemeManager.getInstance().getStyle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gallery_activity_exclude_album;
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @h_2
    public void onDataChange(DataChangeEvent event) {
        reloadData();
    }

    @Override
    protected Object getDefaultExtra(Object param) {
        // Returns the full album list, which the cast in onExtraUpdated expects to be a List of
        // GroupEntity.
        return AlbumStoryHelper.getAllAlbums(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onExtraUpdated(Object param, Object result) {
        List<GroupEntity> list = (List<GroupEntity>) result;
        // Clearing before adding keeps repeated reloads from duplicating albums.
        groups.clear();
        groups.addAll(list);
        adapter.notifyDataSetChanged();
        // The placeholder is attached as the empty view only once a result has arrived.
        recyclerView.setEmptyView(placeholderView);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        if (changed) {
            // Posted before super.onPause whenever any album's hide flag was toggled on this
            // screen.
            MainThreadBus.getInstance().post(IndexedImage.of(0));
        }
        super.onPause();
    }

    class GroupAdapter extends HeaderAdapter {

        @Override
        protected int getDataCount() {
            return groups.size();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Clears the loader's request for the cover when a row is recycled, so a reused row
            // starts without the old image load.
            clearThumbnail((BaseHolder) holder);
        }

        @Override
        public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(getLayoutInflater().inflate(R.layout.gallery_item_album_show_hide, parent, false));
        }

        @Override
        public void bindItem(BaseHolder holder, int position, List payloads) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            // A non-empty payload redraws only the hide toggle, so the cover and the texts are not
            // loaded again.
            if (payloads != null && !payloads.isEmpty()) {
                groupViewHolder.syncHideState();
            } else {
                groupViewHolder.bind(groups.get(position));
            }
        }

        public void clearThumbnail(BaseHolder holder) {
            if (holder instanceof GroupViewHolder) {
                GroupViewHolder viewHolder = (GroupViewHolder) holder;
                ImageLoader.clear(ExcludeAlbumActivity.this, viewHolder.thumbnail);
            }
        }
    }

    class GroupViewHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener {
        View container;
        ImageView thumbnail;
        ImageView badgeView;
        TextView nameView;
        TextView countView;
        GroupEntity group;
        ColorImageView hideCheck;

        GroupViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_select_container);
            thumbnail = (ImageView) itemView.findViewById(R.id.item_select_cover);
            badgeView = (ImageView) itemView.findViewById(R.id.item_select_cloud);
            nameView = (TextView) itemView.findViewById(R.id.item_select_name);
            countView = (TextView) itemView.findViewById(R.id.item_select_count);
            hideCheck = itemView.findViewById(R.id.item_hide_check);
            hideCheck.setOnClickListener(this);
            ViewUtil.setRoundCorner(container, DensityUtils.dp2px(ExcludeAlbumActivity.this, 8.0F));
        }

        public void bind(GroupEntity group) {
            ImageLoader.loadAlbumCover(ExcludeAlbumActivity.this, group, thumbnail);
            // The badge shows only when the flag is on, the album is not a system album and its
            // path is on removable storage.
            boolean showCloudBadge = Defaults.badgeEnabled && !AlbumStoryHelper.isSystemAlbum(group) && StorageUtils.isRemovablePath(group.getPath());
            badgeView.setVisibility(showCloudBadge ? View.VISIBLE : View.GONE);
            int imageCount = group.getImageCount();
            int videoCount = group.getVideoCount();
            StringBuilder sb = new StringBuilder();
            String imageCountStr = "";
            String videoCountStr = "";
            // Singular and plural strings are picked per count, and a zero count adds nothing. For
            // example, 3 images and 1 video give the images text, ", " and then the video text,
            // while 0 images and 2 videos give only the videos text.
            if (imageCount > 1) {
                imageCountStr = getString(R.string.images, StringUtils.formatNumber(imageCount));
            } else if (imageCount == 1) {
                imageCountStr = getString(R.string.image, StringUtils.formatNumber(imageCount));
            }
            if (!TextUtils.isEmpty(imageCountStr)) {
                sb.append(imageCountStr);
            }
            if (videoCount > 1) {
                videoCountStr = getString(R.string.videos, StringUtils.formatNumber(videoCount));
            } else if (videoCount == 1) {
                videoCountStr = getString(R.string.video, StringUtils.formatNumber(videoCount));
            }
            if (!TextUtils.isEmpty(videoCountStr)) {
                // The separator is added only when image text is already present.
                if (sb.length() > 0) {
                    sb.append(", ");
                    sb.append(videoCountStr);
                } else {
                    sb.append(videoCountStr);
                }
            }
            countView.setText(sb.toString());
            nameView.setText(group.getBucketName());

            // The group is stored before syncHideState, which reads it, and before any tap, which
            // writes to it.
            this.group = group;
            syncHideState();
        }

        /**
         * Draws the toggle from the album's hide flag; it runs on a full bind and on payload-only
         * updates.
         */
        void syncHideState() {
            hideCheck.setSelected(group.isHide());
            hideCheck.applyState(hideCheck.isSelected());
        }

        @Override
        public void onClick(View v) {
            // The toggle flips its own selected state, which then drives both the icon and the
            // album's hide flag, so all three stay in step.
            v.setSelected(!v.isSelected());
            hideCheck.applyState(v.isSelected());
            group.setHide(v.isSelected());

            changed = true;
            // The group is copied to a final local so the background write uses the tapped album
            // even if the holder is rebound in the meantime.
            final GroupEntity target = group;
            // The database write runs on the thread pool, off the main thread; the in-memory flag
            // is already set by then.
            ThreadPool.getExecutor().execute(() -> MediaDatabase.getInstance().updateGroupHide(target));
        }
    }
}
