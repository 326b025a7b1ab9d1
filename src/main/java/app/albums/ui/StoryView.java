/*
 * Lets the user pick story images in two levels that share one RecyclerView: an album list and the
 * image grid of one album. Entering or leaving an album swaps the adapter, layout manager,
 * decorations and padding. Albums load through loadInBackground and onLoadedData, and album images
 * load through StoryLoadTask on ThreadPool, which calls showStoryGroups. groupStack tracks nested
 * albums, and directoryStack keeps one saved scroll position per level for restoring on back.
 * onBackPressed first leaves the image grid, then unwinds the album stack.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.story.entity.Story;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import app.events.ImageSelection;
import app.events.MainThreadBus;
import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.Defaults;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import app.resources.Layouts;
import app.resources.ResourceIds;
import com.lb.library.CollectionUtils;
import gallery.adapter.GroupAdapter2;
import gallery.adapter.StoryAdapter;
import lj.h_2;
import executor.ThreadPool;
import util.DensityUtils;

public class StoryView extends AsyncContentView {
    private final SlidingSelectionManager storyListener;
    Story story;
    /**
     * The top of groupStack is the album whose sub-albums are listed; an empty stack means the
     * top-level album list.
     */
    private final Deque<GroupEntity> groupStack = new ArrayDeque<>();
    /**
     * directoryStack holds saved album-list scroll positions. The last entry is currentDirectory,
     * and popDirectory refills the base entry, so the stack is never left empty.
     */
    private final ArrayList<GroupDirectory> directoryStack = new ArrayList<>();
    /**
     * A single runnable is reused for every openGroup call, and it reads currentGroup when it
     * runs.
     */
    private final Runnable loadRunnable = new StoryLoadTask(this);
    GroupEntity currentGroup;
    private GroupDirectory currentDirectory;
    /**
     * This flag is fixed at construction and picks the album-list layout manager whenever that
     * list is shown.
     */
    private final boolean isPrivacyLayout;

    private LinearLayoutManager detailLinearManager;
    private GridLayoutManager gridManager;
    private GridLayoutManager detailGridManager;
    private SpaceItemDecoration gridDecoration;
    private SpaceItemDecoration spacingDecoration;
    private LottieAnimationView loadingAnimation;
    private SlidingSelectLayout slidingLayout;
    private GroupItemDecoration itemDecoration;
    private View loadingContainer;
    private GalleryRecyclerView recyclerView;
    private StoryAdapter imageAdapter;
    private GroupAdapter2 storyAdapter;
    /**
     * True from showStoryGroups until the next back press leaves the image grid.
     */
    private boolean inDetailMode;

    public StoryView(BaseActivity activity, SlidingSelectionManager listener, Story story) {
        super(activity);
        this.storyListener = listener;
        this.story = story;
        this.isPrivacyLayout = AppPreferences.getInstance().isViewAsList();
        initViews();
        initLoadingViews();
    }

    private void initLoadingViews() {
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        storyAdapter = new GroupAdapter2(activity, Defaults.albumFilter);
        detailGridManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getLayoutType());
        detailLinearManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        // The album list uses 4 dp and 8 dp spacing, converted to pixels.
        gridDecoration = new SpaceItemDecoration(DensityUtils.dp2px(activity, 4.0f), DensityUtils.dp2px(activity, 8.0f));
        spacingDecoration = new SpaceItemDecoration(2);
        recyclerView.setLayoutManager(isPrivacyLayout ? detailLinearManager : detailGridManager);
        recyclerView.setSlidingEnabled(false);
        recyclerView.setAdapter(storyAdapter);
        recyclerView.addItemDecoration(gridDecoration);
        // The 4 dp side padding belongs to the album list; showStoryGroups clears it and
        // onBackPressed restores it.
        recyclerView.setPadding(DensityUtils.dp2px(activity, 4.0f), 0, DensityUtils.dp2px(activity, 4.0f), 0);
        recyclerView.setBottomPadding(DensityUtils.dp2px(activity, 40.0f));
        // imageAdapter is built and bound to the sliding layout now, but it is set on the
        // RecyclerView only in showStoryGroups.
        imageAdapter = new StoryAdapter(activity, storyListener, story);
        imageAdapter.setup(slidingLayout, recyclerView);
        slidingLayout.setSlidingEnabled(true);
        // itemDecoration is kept in a field so it can be added and removed as a unit when the mode
        // changes.
        itemDecoration = new GroupItemDecoration(activity, imageAdapter, imageAdapter);

        gridManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getEffectiveColumnCount());
        // Although the parameter is called spanIndex, GridLayoutManager passes an adapter
        // position. Items for which isNormalItem is true take the whole row, and all others take
        // one column. Example: with 4 columns, a normal item spans 4, while other items sit four
        // to a row.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int spanIndex) {
                if (imageAdapter.isNormalItem(spanIndex)) {
                    return gridManager.getSpanCount();
                }
                return 1;
            }
        });
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(Layouts.image_picker, null);
        slidingLayout = contentView.findViewById(ResourceIds.sliding_layout);
        loadingAnimation = contentView.findViewById(ResourceIds.loading_animation);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        // This 2 px decoration is never removed, so it applies in both modes alongside the
        // mode-specific ones.
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        loadingContainer = contentView.findViewById(ResourceIds.empty_view);
        // The base entry has a null group at position 0 and offset 0 and sits at the bottom of
        // directoryStack.
        currentDirectory = new GroupDirectory(null);
        currentDirectory.setPosition(0);
        currentDirectory.setOffset(0);
        directoryStack.add(currentDirectory);
    }

    void showStoryGroups(List<ImageEntity> images, int totalCount) {
        // On entering the image grid, the list is hidden while the adapter, decorations, layout
        // manager and padding are swapped; onBackPressed undoes each step.
        inDetailMode = true;
        recyclerView.setSlidingEnabled(true);
        recyclerView.setVisibility(View.GONE);
        imageAdapter.setItems(images, totalCount);
        recyclerView.removeItemDecoration(gridDecoration);
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridManager);
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setAdapter(imageAdapter);
        // Scrolling and showing are posted so they happen after the new adapter and manager are
        // applied. With Defaults.scrollToLast and 50 items, the target is position 49; otherwise
        // it is 0.
        recyclerView.post(() -> {
            recyclerView.scrollToPosition(Defaults.scrollToLast ? (imageAdapter.getItemCount() - 1) : 0);
            recyclerView.setVisibility(View.VISIBLE);
        });
        storyListener.notifyCountChanged();
    }

    public boolean isGroupOpened() {
        return inDetailMode;
    }

    @Override
    protected Object loadInBackground() {
        StoryData data = new StoryData();
        List<GroupEntity> images;
        // An empty stack loads the top-level albums, and otherwise the sub-albums of the top
        // group. In both cases, albums whose id is 2 or 3 are removed.
        if (groupStack.isEmpty()) {
            images = AlbumStoryHelper.getAllAlbumsForPicker(activity, Defaults.albumFilter);
        } else {
            GroupEntity parent = groupStack.peek();
            images = AlbumStoryHelper.getSubAlbumsList(activity, parent, Defaults.albumFilter);
        }
        CollectionUtils.remove(images, item -> item.getAlbumId() == 3 || item.getAlbumId() == 2);
        data.groups = images;
        // directories is always an empty list here.
        data.directories = new ArrayList<>();
        return data;
    }

    @Override
    protected void onLoadedData(Object o) {
        StoryData data = (StoryData) o;
        storyAdapter.setGroups(data.groups, data.directories);
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setEmptyView(loadingContainer);
        storyListener.notifyCountChanged();
        // Any saved position of the current entry is applied to the manager that matches the list
        // preference, and then the entry is reset.
        if (currentDirectory != null && currentDirectory.hasPosition()) {
            if (AppPreferences.getInstance().isViewAsList()) {
                detailLinearManager.scrollToPositionWithOffset(currentDirectory.getPosition(), currentDirectory.getOffset());
            } else {
                detailGridManager.scrollToPositionWithOffset(currentDirectory.getPosition(), currentDirectory.getOffset());
            }
            currentDirectory.reset();
        }
    }

    public void refreshSelection() {
        imageAdapter.refreshSelection();
    }

    /**
     * Saves the album list's scroll into the current entry and pushes a new entry for the group,
     * then queues the image load. The result comes back through showStoryGroups.
     */
    public void openGroup(GroupEntity group) {
        currentGroup = group;
        saveCurrentDirectory(group);
        ThreadPool.getExecutor().execute(loadRunnable);
    }

    public void pushGroup(GroupEntity group) {
        // Fast repeated taps are dropped before any state changes.
        if (ClickGuard.isFastClick()) return;
        saveCurrentDirectory(group);
        GroupEntity top = groupStack.peek();
        // With an empty stack, peek returns null, which is never equal, so the group is pushed.
        // Tapping the album already on top does not push it twice, although a directory entry is
        // still added.
        if (!group.equals(top)) {
            groupStack.push(group);
        }
        loadContent();
    }

    /**
     * Drops the top entry and makes the new top current. If that empties the stack, a fresh base
     * entry at position 0 is created.
     */
    public void popDirectory() {
        if (!directoryStack.isEmpty()) {
            directoryStack.remove(directoryStack.size() - 1);
        }
        if (!directoryStack.isEmpty()) {
            currentDirectory = directoryStack.get(directoryStack.size() - 1);
        } else {
            currentDirectory = new GroupDirectory(null);
            currentDirectory.setPosition(0);
            currentDirectory.setOffset(0);
            directoryStack.add(currentDirectory);
        }
    }

    /**
     * The position of the level being left is written into the old currentDirectory, and a new
     * entry for the group becomes current. Example: leaving the list at item 8 with top -20 stores
     * (8, -20), and the back press pops the new entry and scrolls back to (8, -20).
     */
    public void saveCurrentDirectory(GroupEntity group) {
        GroupDirectory selection = new GroupDirectory(group);
        View childView = null;
        if (AppPreferences.getInstance().isViewAsList()) {
            childView = detailLinearManager.getChildAt(0);
        } else {
            childView = detailGridManager.getChildAt(0);
        }
        // With no laid-out child, the saved position is (0, 0).
        if (childView != null) {
            if (AppPreferences.getInstance().isViewAsList()) {
                currentDirectory.setPosition(detailLinearManager.getPosition(childView));
            } else {
                currentDirectory.setPosition(detailGridManager.getPosition(childView));
            }
            currentDirectory.setOffset(childView.getTop());
        } else {
            currentDirectory.setPosition(0);
            currentDirectory.setOffset(0);
        }
        directoryStack.add(selection);
        currentDirectory = selection;
    }

    @Override
    public int scrollToImage(ImageEntity image) {
        // A negative index is returned unchanged and causes no scroll.
        int position = imageAdapter.indexOfEntity(image);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    @Override
    public void attach(ViewGroup parent) {
        // Here the base attach runs before bus registration, and detach unregisters first.
        super.attach(parent);
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    /**
     * The cell the preview returns to, for the host's shared-element transition.
     */
    public View getView() {
        return findCurrentItemView();
    }

    public boolean handleBack() {
        return onBackPressed();
    }

    @Override
    public View findCurrentItemView() {
        int topInset = activity.getTopInset();
        if (topInset >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(topInset);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    @h_2
    public void onImageRotate(ImageSelection event) {
        // Edits are copied into the adapter's own entry at the matched index, and only that item
        // is redrawn.
        ImageEntity image = event.getEntity();
        if (image == null || imageAdapter == null) {
            return;
        }
        int position = imageAdapter.indexOfEntity(image);
        if (position >= 0) {
            // Any exception while copying, such as the list changing under the index, is
            // swallowed, and the event is dropped.
            try {
                List<ImageEntity> imageList = imageAdapter.getItems();
                ImageEntity item = imageList.get(position);
                item.setRotation(image.getRotation());
                item.setDateAdded(image.getDateAdded());
                item.setWidth(image.getWidth());
                item.setHeight(image.getHeight());
                item.setSize(image.getSize());
                imageAdapter.notifyItemChanged(position);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // This branch leaves the image grid for the album list by reversing each step of
        // showStoryGroups.
        if (inDetailMode) {
            inDetailMode = false;
            recyclerView.setSlidingEnabled(false);
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.removeItemDecoration(spacingDecoration);
            recyclerView.addItemDecoration(gridDecoration);
            recyclerView.setLayoutManager(isPrivacyLayout ? detailLinearManager : detailGridManager);
            recyclerView.setPadding(DensityUtils.dp2px(activity, 4.0f), 0, DensityUtils.dp2px(activity, 4.0f), 0);
            recyclerView.setAdapter(storyAdapter);
            storyListener.notifyCountChanged();

            // Popping the entry pushed by openGroup makes currentDirectory the entry that holds
            // the album list's saved position, which is then restored and reset.
            popDirectory();
            if (currentDirectory != null && currentDirectory.hasPosition()) {
                if (AppPreferences.getInstance().isViewAsList()) {
                    detailLinearManager.scrollToPositionWithOffset(currentDirectory.getPosition(), currentDirectory.getOffset());
                } else {
                    detailGridManager.scrollToPositionWithOffset(currentDirectory.getPosition(), currentDirectory.getOffset());
                }
                currentDirectory.reset();
            }
            return true;
        } else if (!groupStack.isEmpty()) {
            groupStack.pop();
            popDirectory();
            loadContent();
            return true;
        }
        return false;
    }

    /**
     * This holder carries the album list from loadInBackground to onLoadedData; directories is
     * always empty.
     */
    static class StoryData {
        List<GroupEntity> groups;
        List directories;
    }
}
