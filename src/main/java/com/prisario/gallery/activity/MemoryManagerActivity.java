/*
 * Lets the user choose which images of a story stay in its memory, using a grid whose adapter is
 * put in select mode on every load. Each reload goes through executeAsync on the thread pool.
 * getDefaultExtra reads the story's images, and onExtraUpdated installs them and seeds the
 * selection. The onDataChange handlers start the same reload. The delete button writes each
 * image's memory time from the selection on a background thread, then posts MemoryUpdateEvent and
 * finishes. On first use a guide animation covers the grid until it is tapped or dismissed with
 * back.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtil;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.story.entity.Story;
import com.prisario.gallery.view.TopAlignedLottieAnimationView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.recyclerview.SpanSizeHelper;

import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import app.security.StoryPrefs;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.ContentChangeEvent;
import app.events.ItemChangeEvent;
import app.events.RangeHolder;
import app.events.MemoryUpdateEvent;

import gallery.adapter.StoryImageAdapter;
import gallery.db.MediaDatabase;

import lj.h_2;

import executor.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemoryManagerActivity extends BasePreviewActivity implements View.OnClickListener, SlidingSelectionManager.SlidingSelectionListener {
    private RecyclerView recyclerView;
    private StoryImageAdapter adapter;
    private Story story;
    private TextView countText;
    private TopAlignedLottieAnimationView guideAnimation;
    /**
     * Read once from StoryPrefs in onInitView and never cleared here; onConfigurationChanged uses
     * it to decide whether to replay the guide.
     */
    private boolean showGuide;
    /**
     * True until the first onExtraUpdated, which seeds the selection from stored memory times;
     * later updates only pass on images that were not in the previous list.
     */
    private boolean firstLoad;
    private View contentView;
    private ItemTouchHelper itemTouchHelper;
    private SpanSizeHelper spanSizeHelper;

    @Override
    public void onSelectionChanged() {
        // Called through the selection holder's listener, which onInitView registers, whenever the
        // selection changes.
        adapter.refreshItems();
    }

    /**
     * The story travels as a parcelable under "group_entity", and onInitView reads it back with
     * the same key.
     */
    public static void start(BaseActivity activity, Story story) {
        Intent intent = new Intent(activity, MemoryManagerActivity.class);
        intent.putExtra("group_entity", story);
        activity.startActivity(intent);
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        super.onInitView(root, savedInstanceState);
        // Set before the first load is started, so the first onExtraUpdated takes the seeding
        // branch.
        firstLoad = true;
        showGuide = StoryPrefs.getInstance().isFirstMemoryManager();
        story = getIntent().getParcelableExtra("group_entity");
        findViewById(R.id.memory_manager_cancel).setOnClickListener(this);
        findViewById(R.id.memory_manager_delete).setOnClickListener(this);
        contentView = findViewById(R.id.memory_manager_content);
        guideAnimation = findViewById(R.id.memory_manager_guide);

        if (ScreenUtil.isLandscape(this)) {
            guideAnimation.setAnimation("memory_guide_lang.json");
        } else {
            guideAnimation.setAnimation("memory_guide.json");
        }

        findViewById(R.id.memory_manager_guide).setOnClickListener(view -> {
            guideAnimation.cancelAnimation();
            guideAnimation.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            findViewById(R.id.memory_manager_guide_text).setVisibility(View.GONE);
            StoryPrefs.getInstance().setFirstMemoryManager(false);
        });
        countText = findViewById(R.id.memory_manager_count);
        SlidingSelectLayout slidingSelectLayout = findViewById(R.id.memory_manager_sliding_select_layout);
        recyclerView = findViewById(R.id.recyclerView);

        // Items of view type 4 are excluded from dragging
        spanSizeHelper = new SpanSizeHelper(pos -> this.adapter.getItemViewType(pos) != 4);
        itemTouchHelper = new ItemTouchHelper(spanSizeHelper);
        // Long press does not start a drag; the helper is instead handed to the adapter when it is
        // built below.
        spanSizeHelper.setLongPressDragEnabled(false);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The column count follows the user's image column setting.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, ColumnSettings.getInstance().getImageColumns());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        adapter = new StoryImageAdapter(this, story, itemTouchHelper);
        adapter.getSelectionHolder().setListener(this);
        adapter.attachSlidingSelect(slidingSelectLayout, recyclerView);
        recyclerView.setAdapter(adapter);

        // On later visits the guide is hidden at once and the grid is shown directly.
        if (showGuide) {
            guideAnimation.playAnimation();
        } else {
            guideAnimation.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            findViewById(R.id.memory_manager_guide_text).setVisibility(View.GONE);
        }

        // Starts the first load of the story's images off the main thread.
        executeAsync(ThreadPool.getExecutor(), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_manager;
    }


    @Override
    public View getContentView() {
        // getTopInset gives the adapter index of the image in preview. Null is returned when that
        // index is negative or its holder is not laid out, for example when it is scrolled off
        // screen.
        int position = getTopInset();
        if (position >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder imageHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (imageHolder != null)
                return imageHolder.itemView;
        }
        return null;
    }

    @Override
    public void onCountChanged(int count) {
        // Shows the selected count over the total, so 5 chosen out of 40 images reads "5/40".
        String countStr = count + "/" + adapter.getImageList().size();
        countText.setText(countStr);
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {

    }

    @Override
    protected Object getDefaultExtra(Object lastExtra) {
        List<ImageEntity> list = MediaDatabase.getInstance().getStoryImages(story);
        // Sorted oldest first by getTime, so the grid shows the story in time order.
        Collections.sort(list, (o1, o2) -> Long.compare(o1.getTime(), o2.getTime()));
        return list;
    }

    @Override
    protected void onExtraUpdated(Object lastExtra, Object extra) {
        List<ImageEntity> imageList = (List<ImageEntity>) extra;
        List<ImageEntity> filter = new ArrayList<>();
        for (ImageEntity imageEntity : imageList) {
            // Memory time 0 is the value the delete button stores for selected images, so the
            // first load starts from the saved choice.
            if (imageEntity.getMemoryTime() == 0L) {
                filter.add(imageEntity);
            }
        }
        // Copied before setImages replaces the adapter's list, so newly appeared images can be
        // told apart from earlier ones.
        List<ImageEntity> preImageList = new ArrayList<>(adapter.getImageList());
        adapter.setImages(imageList);
        adapter.enterSelectMode();
        if (firstLoad) {
            adapter.getSelectionHolder().excludeSelection(filter, true);
            firstLoad = false;
        } else {
            int selectedCount = adapter.getSelectionHolder().getSelected().size();
            List<ImageEntity> newImages = new ArrayList<>();
            for (ImageEntity imageEntity : imageList) {
                // New images are taken while their count plus the current selection stays below
                // 30. With 28 selected and three new images, only the first two pass: 0+28 and
                // 1+28 are below 30, but 2+28 is not.
                if (!preImageList.contains(imageEntity) && newImages.size() + selectedCount < 30) {
                    newImages.add(imageEntity);
                }
            }
            adapter.getSelectionHolder().excludeSelection(newImages, true);
        }
        // An empty story leaves nothing to manage, so the screen closes.
        if (imageList.isEmpty()) {
            finish();
        }
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a visible guide and records it as seen. Otherwise the preview
        // layout gets a chance to consume it, and only after that is the activity closed.
        if (guideAnimation.getVisibility() == View.VISIBLE) {
            guideAnimation.cancelAnimation();
            guideAnimation.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            findViewById(R.id.memory_manager_guide_text).setVisibility(View.GONE);
            StoryPrefs.getInstance().setFirstMemoryManager(false);
        } else if (previewLayout != null && previewLayout.onBackPressed()) {
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.memory_manager_cancel) {
            onBackPressed();
        } else if (v.getId() == R.id.memory_manager_delete) {
            // The memory times are written to the database here, so the work runs on the thread
            // pool.
            ThreadPool.getExecutor().execute(() -> {
                List<ImageEntity> imageEntities = adapter.getImageList();
                List<ImageEntity> selected = adapter.getSelectionHolder().getSelected();
                // Every unselected image gets the same timestamp, taken once before the loop.
                long lastTimeMemory = System.currentTimeMillis();
                for (ImageEntity imageEntity : imageEntities) {
                    // Selected images get memory time 0, which the first onExtraUpdated of a later
                    // visit reads back as selected.
                    if (selected.contains(imageEntity)) {
                        imageEntity.setMemoryTime(0L);
                    } else {
                        imageEntity.setMemoryTime(lastTimeMemory);
                    }
                }
                MediaDatabase.getInstance().updateStory(story);
                MediaDatabase.getInstance().updateImages(imageEntities);
                MediaDatabase.getInstance().updateStoryImages(imageEntities);

                // notifyAndFinish posts to the main-thread bus and calls finish, so it is run back
                // on the UI thread.
                runOnUiThread(() -> notifyAndFinish());
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Loads the guide animation for the new orientation and restarts it whenever showGuide was
        // set at start-up.
        if (guideAnimation != null && showGuide) {
            if (isLandscape) {
                guideAnimation.setAnimation("memory_guide_lang.json");
            } else {
                guideAnimation.setAnimation("memory_guide.json");
            }
            guideAnimation.playAnimation();
        }
    }

    @h_2
    public void onDataChange(IndexedImage event) {
        // Each of these events reloads the whole list; onExtraUpdated compares it with the previous
        // one.
        executeAsync(ThreadPool.getExecutor(), null);
    }

    @h_2
    public void onDataChange(ContentChangeEvent event) {
        executeAsync(ThreadPool.getExecutor(), null);
    }

    @h_2
    public void onDataChange(ItemChangeEvent event) {
        executeAsync(ThreadPool.getExecutor(), null);
    }

    @h_2
    public void onDataChange(RangeHolder event) {
        // When the event's range starts where the story starts, the story takes the new end before
        // the reload reads its images.
        final int slotId = event.getStart();
        if (slotId == story.getStart()) {
            story.setEnd(event.getEnd());
            story.setStart(slotId);
        }
        executeAsync(ThreadPool.getExecutor(), null);
    }

    public void notifyAndFinish() {
        // Posted before finish, so other screens learn that story memory times changed.
        MainThreadBus.getInstance().post(MemoryUpdateEvent.create());
        finish();
    }

    @Override
    public void onImageEntityChanged(ImageEntity imageEntity) {
        // A negative index from indexOfImage leaves the grid where it is; otherwise the grid
        // scrolls so the previewed image is in view.
        topInset = adapter.indexOfImage(imageEntity);
        if (topInset >= 0) {
            recyclerView.scrollToPosition(topInset);
        }
    }
}
