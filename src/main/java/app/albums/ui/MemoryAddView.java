/*
 * Lets the user pick images to add to a Story from a grid. Data is loaded with loadInBackground
 * and delivered through onLoadedData, carried by a MemoryData holder. Until data arrives, the
 * loading animation plays and the RecyclerView is hidden, and the result swaps them. Selection
 * state lives in the SlidingSelectionManager shared with the StoryAdapter, and its size is shown
 * in the host's title. The cell the preview returns to is found by treating activity.getTopInset()
 * as an adapter position.
 */
package app.albums.ui;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.MemoryAddActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.story.entity.Story;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import java.util.List;

import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import app.resources.Layouts;
import app.resources.ResourceIds;
import gallery.adapter.StoryAdapter;
import gallery.db.MediaDatabase;
import util.DensityUtils;

public class MemoryAddView extends AsyncContentView {

    private final SlidingSelectionManager storyListener;
    private final Story story;
    private GridLayoutManager gridManager;
    private LottieAnimationView loadingAnimation;
    private SlidingSelectLayout slidingLayout;
    private View loadingContainer;
    private GalleryRecyclerView recyclerView;
    private StoryAdapter imageAdapter;

    /**
     * initViews must come first because initImageList uses the views it finds.
     */
    public MemoryAddView(BaseActivity activity, SlidingSelectionManager listener, Story story) {
        super(activity);
        this.storyListener = listener;
        this.story = story;
        initViews();
        initImageList();
    }

    private void initImageList() {
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        // This grid uses getEffectiveColumnCount, not the getLayoutType value the group pages use.
        gridManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getEffectiveColumnCount());
        recyclerView.setLayoutManager(gridManager);
        if (imageAdapter == null) {
            imageAdapter = new StoryAdapter(activity, storyListener, story);
            imageAdapter.setup(slidingLayout, recyclerView);
            slidingLayout.setSlidingEnabled(true);
            recyclerView.setAdapter(imageAdapter);
        }
        // This decoration is added on top of the 2 px spacing from initViews, so both apply.
        recyclerView.addItemDecoration(new GroupItemDecoration(activity, imageAdapter, imageAdapter));
        // The bottom padding is 40 dp converted to pixels, for example 120 px at a density of 3.
        recyclerView.setBottomPadding(DensityUtils.dp2px(activity, 40.0f));
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(Layouts.image_picker, null);
        slidingLayout = contentView.findViewById(ResourceIds.sliding_layout);
        loadingAnimation = contentView.findViewById(ResourceIds.loading_animation);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        // This spacing is a raw 2 px and is not converted from dp.
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The list stays hidden until onLoadedData makes it visible.
        recyclerView.setVisibility(View.GONE);
        loadingContainer = contentView.findViewById(ResourceIds.empty_view);
    }

    @Override
    protected Object loadInBackground() {
        // Two separate queries are made: total is the size of queryStoryImages, and images comes
        // from queryStoryImagesById. The count of images can therefore differ from total.
        MemoryData data = new MemoryData();
        data.total = MediaDatabase.getInstance().queryStoryImages(story).size();
        data.images = MediaDatabase.getInstance().queryStoryImagesById(story.getId());
        return data;
    }

    @Override
    protected void onLoadedData(Object o) {
        // The cast requires loadInBackground to have returned a MemoryData.
        MemoryData data = (MemoryData) o;
        List<ImageEntity> images = data.images;
        int totalCount = data.total;
        // The adapter receives both the list and the separate total.
        imageAdapter.setItems(images, totalCount);
        // The swap from animation to list is posted so it runs after the adapter update on the
        // main thread. The empty view is set only after loading, so it does not appear during
        // loading.
        recyclerView.post(() -> {
            loadingAnimation.cancelAnimation();
            loadingAnimation.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setEmptyView(loadingContainer);
        });
        ((MemoryAddActivity) activity).updateTitle(storyListener.getSelected().size());
    }

    public void refreshSelection() {
        imageAdapter.refreshSelection();
    }

    @Override
    public int scrollToImage(ImageEntity image) {
        // A negative index means the image is not in the adapter. Then no scroll happens, and the
        // negative value is returned to the caller.
        int position = imageAdapter.indexOfEntity(image);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    /**
     * The cell the preview returns to, for the host's shared-element transition.
     */
    public View getView() {
        return findCurrentItemView();
    }

    @Override
    public View findCurrentItemView() {
        int topInset = activity.getTopInset();
        // Null is returned when the index is negative, when the RecyclerView is missing, or when
        // no holder is bound at that position, for example when it is off screen.
        if (topInset >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(topInset);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    /**
     * This holder carries both query results from loadInBackground to onLoadedData.
     */
    static class MemoryData {
        List<ImageEntity> images;
        int total;
    }
}
