/*
 * Lets the user pick a cover image for a story from a three-column grid of the story's images. The
 * list is queried on the thread pool, sorted oldest first by date taken, and handed to the adapter
 * on the UI thread; a bus event reruns the same query. A plain click on a tile opens the preview
 * over the same list, and the inherited preview state is kept pointing at the item shown. The
 * other click path saves the tile's path as the story cover, broadcasts the change and returns the
 * path to the caller.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ToastUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.story.entity.Story;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import app.gallery.Defaults;
import app.gallery.DateFormatter;
import app.gallery.StorageUtils;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;

import app.events.MainThreadBus;
import app.events.StoryChangedEvent;
import app.events.IndexedImage;

import gallery.db.MediaDatabase;

import lj.h_2;

import executor.ThreadPool;

import app.resources.ResourceIds;
import res.ResourceLayouts;
import app.resources.ResourceIds2;

import image.ImageLoader;

import widget.SelectableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements Runnable so the activity itself can be queued as the background load task.
 */
public class SetStoryCoverActivity extends BasePreviewActivity implements Runnable {
    private GalleryRecyclerView recyclerView;
    private Story story;
    private StoryCoverAdapter adapter;

    public static void start(BaseActivity activity, Story story) {
        Intent intent = new Intent(activity, SetStoryCoverActivity.class);
        intent.putExtra("group_entity", story);
        // Request code 20010 is what the caller's result handler sees; the story travels as a
        // parcelable under "group_entity", which onInitView reads back.
        activity.startActivityForResult(intent, 20010);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        this.story = getIntent().getParcelableExtra("group_entity");
        CustomToolbarLayout toolbarLayout = findViewById(ResourceIds.toolbar_layout);
        toolbarLayout.setup(this, ResourceIds2.select_cover);
        this.recyclerView = findViewById(ResourceIds.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new StoryCoverAdapter();
        this.recyclerView.setAdapter(this.adapter);
        // The query runs off the UI thread; the adapter starts empty until updateList fills it.
        ThreadPool.getExecutor().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceLayouts.activity_set_story_cover;
    }

    @Override
    public View getContentView() {
        // topInset holds the adapter position of the item shown in preview, set by
        // onImageEntityChanged; a negative value or a holder that is not laid out yields no view.
        if (topInset >= 0 && this.recyclerView != null) {
            RecyclerView.ViewHolder viewHolder = this.recyclerView.findViewHolderForAdapterPosition(topInset);
            if (viewHolder != null) {
                return viewHolder.itemView;
            }
        }
        return null;
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    /**
     * Bus registration is switched on above, so this runs whenever an IndexedImage event is
     * delivered and reloads the whole list on the calling thread.
     */
    @h_2
    public void onDataChange(IndexedImage event) {
        run();
    }

    @Override
    public void run() {
        List<ImageEntity> data = MediaDatabase.getInstance().getStoryImages(this.story);
        // Ascending by date taken: dates 300, 100, 200 come out as 100, 200, 300.
        Collections.sort(data, (o1, o2) -> Long.compare(o1.getDateTaken(), o2.getDateTaken()));
        runOnUiThread(() -> updateList(data));
    }

    private void updateList(List<ImageEntity> data) {
        this.adapter.setItems(data);
        // Posting the scroll lets the layout apply the new data first; with scrollToEnd set and 10
        // items it scrolls to position 9, otherwise to 0.
        this.recyclerView.post(() -> this.recyclerView.scrollToPosition(Defaults.scrollToEnd ? this.adapter.getItemCount() - 1 : 0));
    }

    @Override
    public void onImageEntityChanged(ImageEntity imageEntity) {
        // Keeps the grid in step with the preview: the shown image's position is stored for
        // getContentView and scrolled into view, while -1 (not in the list) stores -1 and skips
        // the scroll.
        int position = this.adapter.findPosition(imageEntity);
        topInset = position;
        if (position >= 0) {
            this.recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Holds the sorted image list and builds one selectable image tile per entry.
     */
    class StoryCoverAdapter extends RecyclerView.Adapter<StoryCoverAdapter.CoverViewHolder> {
        private List<ImageEntity> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public int findPosition(ImageEntity image) {
            // Relies on ImageEntity equality; gives -1 when the image is not in the list.
            return this.items.indexOf(image);
        }

        public void bindItem(CoverViewHolder holder, final int position) {
            holder.bind(this.items.get(position));
        }

        @Override
        public CoverViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new CoverViewHolder(new SelectableImageView(viewGroup.getContext()));
        }

        @Override
        public void onBindViewHolder(CoverViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void setItems(List<ImageEntity> entities) {
            // The caller's list is stored as given, not copied, and the whole grid is redrawn.
            this.items = entities;
            notifyDataSetChanged();
        }

        /**
         * Each tile listens to its own view, so clicks arrive here with the entity last bound.
         */
        private class CoverViewHolder extends RecyclerView.ViewHolder implements SelectableImageView.OnSelectListener {
            ImageEntity entity;
            SelectableImageView view;

            CoverViewHolder(View itemView) {
                super(itemView);
                this.view = (SelectableImageView) itemView;
                this.view.setListener(this);
            }

            void bind(final ImageEntity entity) {
                this.entity = entity;
                ImageLoader.loadThumbnail(SetStoryCoverActivity.this, entity, this.view);
                if (!entity.isImage()) {
                    view.setTimeText(DateFormatter.formatDuration(entity.getDuration()));
                    // The duration is only shown while the grid has fewer than five columns
                    this.view.setTimeVisible(ColumnSettings.getInstance().getColumnCount() < 5);
                } else {
                    this.view.setTimeText("");
                }
                this.view.setGifVisible(StorageUtils.isGifEntity(entity));
                // The tile whose path matches the story's current cover is drawn as selected.
                this.view.setSelected(entity.getPath().equals(story.getCoverPath()));
            }

            @Override
            public void onSelectChanged(boolean select) {
            }

            @Override
            public void onClick(boolean isClick) {
                // A click opens the preview; otherwise the item becomes the story cover
                if (isClick) {
                    // The preview gets the adapter's full list and the first index equal to this
                    // entity.
                    SetStoryCoverActivity.this.showPreviewWithCallback(StoryCoverAdapter.this.items, StoryCoverAdapter.this.items.indexOf(this.entity), new SlidingSelectionManager());
                    return;
                }
                // Saves the chosen path on the story, writes it to the database, posts a change
                // event for other screens, then returns the path under "data_type" with RESULT_OK
                // before closing.
                this.view.reset();
                story.setCoverPath(this.entity.getPath());
                MediaDatabase.getInstance().updateStory(story);
                MainThreadBus.getInstance().post(StoryChangedEvent.create());
                ToastUtils.show(SetStoryCoverActivity.this, ResourceIds2.set_cover_success);
                Intent intent = SetStoryCoverActivity.this.getIntent();
                intent.putExtra("data_type", this.entity.getPath());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
