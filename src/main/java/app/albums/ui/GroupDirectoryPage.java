/*
 * Lists albums of one group type and, when one is opened, shows that album's images so they can be
 * selected. Two modes share one RecyclerView. In directory mode, imageAdapter shows albums with a
 * linear or grid layout. In entries mode, where selecting is true, groupAdapter shows images with
 * a span grid and group decoration. backStack holds the albums entered to list their sub-albums,
 * and directoryStack holds the scroll position saved for each level. Directory loads pair
 * loadInBackground with onLoadedData. openGroup instead runs LoadEntriesTask on ThreadPool, which
 * posts its result to applyEntries on the UI thread. Bus events are received only between attach
 * and detach.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.library.CollectionUtils;

import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.Defaults;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import app.events.ImageSelection;
import app.events.MainThreadBus;
import app.events.DataChangeEvent;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import gallery.adapter.GroupAdapter2;
import gallery.adapter.ImageGroupAdapter;
import gallery.db.MediaDatabase;

import executor.ThreadPool;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class GroupDirectoryPage extends AsyncContentView {

    /**
     * Told of every count change, and given to groupAdapter so selection in entries mode reports
     * to it.
     */
    private final SlidingSelectionManager listener;
    private SlidingSelectLayout selectLayout;
    private View emptyView;
    private LottieAnimationView loadingView;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager spanGridLayoutManager;
    private GroupItemDecoration groupDecoration;
    private SpaceItemDecoration gridDecoration;
    private SpaceItemDecoration listDecoration;
    private ImageGroupAdapter groupAdapter;
    private GroupAdapter2 imageAdapter;
    private final GroupEntity groupEntity;
    private final int groupType;
    /**
     * True while one album's images are shown (entries mode); onBackPressed and onImageRotate
     * branch on it.
     */
    private boolean selecting;
    /**
     * Set by openGroup on the UI thread and read by LoadEntriesTask on a pool thread.
     */
    private GroupEntity currentGroup;
    /**
     * Chooses linear or grid layout for directory mode; pushDirectory and onLoadedData pick the
     * manager to read or scroll by AppPreferences' view-as-list setting instead.
     */
    private final boolean listMode;

    /**
     * Albums entered to list their sub-albums, newest on top; when empty, loadInBackground lists
     * all albums of the group type.
     */
    private final Deque backStack = new ArrayDeque<>();
    /**
     * One GroupDirectory per level, each holding the scroll position to restore; the bottom entry
     * is the root, with a null group.
     */
    private final ArrayList directoryStack = new ArrayList<>();
    private GroupDirectory currentDirectory;

    /**
     * One Runnable, reused by every openGroup call.
     */
    private final Runnable loadTask = new LoadEntriesTask(this);

    public GroupDirectoryPage(BaseActivity activity, SlidingSelectionManager listener, GroupEntity groupEntity, int groupType, boolean listMode) {
        super(activity);
        this.listener = listener;
        this.groupEntity = groupEntity;
        this.groupType = groupType;
        this.listMode = listMode;
        initViews();
        initRecycler();
    }

    /**
     * Static accessors used by LoadEntriesTask to read this page's state and hand back its result.
     */
    static int getGroupType(GroupDirectoryPage page) {
        return page.groupType;
    }

    static void showEntries(GroupDirectoryPage page, List list) {
        page.applyEntries(list);
    }

    static GroupEntity getCurrentGroup(GroupDirectoryPage page) {
        return page.currentGroup;
    }

    private void initRecycler() {
        // The loading animation plays until onLoadedData stops it.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        imageAdapter = new GroupAdapter2(activity, groupType);
        gridLayoutManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getLayoutType());
        linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        listDecoration = new SpaceItemDecoration(DensityUtils.dp2px(activity, 4.0f));
        gridDecoration = new SpaceItemDecoration(2);
        recyclerView.setLayoutManager(listMode ? linearLayoutManager : gridLayoutManager);
        recyclerView.setFastScrollEnabled(false);
        recyclerView.setAdapter(this.imageAdapter);
        // Directory mode starts with a 4dp decoration and 4dp side padding; applyEntries swaps
        // these for the grid decorations and zero padding, and onBackPressed swaps them back.
        recyclerView.addItemDecoration(listDecoration);
        recyclerView.setPadding(DensityUtils.dp2px(activity, 4.0f), 0, DensityUtils.dp2px(activity, 4.0f), 0);
        groupAdapter = new ImageGroupAdapter(activity, recyclerView, listener);
        groupAdapter.setSelectLayout(selectLayout, recyclerView);
        selectLayout.setSlidingEnabled(true);
        groupDecoration = new GroupItemDecoration(activity, groupAdapter, groupAdapter);
        spanGridLayoutManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getEffectiveColumnCount());
        // A position where isNormalItem is true fills a whole row; any other position takes one
        // column. With 4 effective columns, such an item spans 4 and the others span 1 each.
        spanGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (groupAdapter.isNormalItem(position)) {
                    return spanGridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(LayoutIds.group_directory_page, null);
        selectLayout = contentView.findViewById(ResourceIds.sliding_select_layout);
        loadingView = contentView.findViewById(ResourceIds.loading_view);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        // This spacing is a separate instance from gridDecoration, so the decoration swaps between
        // modes never remove it.
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        recyclerView.setFastScrollOffset(DensityUtils.dp2px(activity, 40.0f));
        emptyView = contentView.findViewById(ResourceIds.empty_view);
        // The root level starts at position 0, offset 0, so directoryStack is never empty.
        currentDirectory = new GroupDirectory(null);
        currentDirectory.setPosition(0);
        currentDirectory.setOffset(0);
        directoryStack.add(currentDirectory);
    }

    /**
     * Switches to entries mode. The list is hidden while the adapter, decorations and layout
     * manager are swapped. Once the change is laid out, the post scrolls and shows it again: to
     * the last item when sorting ascending, or the first otherwise. For example, 50 items in
     * ascending order land on position 49.
     */
    private void applyEntries(final List list) {
        selecting = true;
        recyclerView.setFastScrollEnabled(true);
        recyclerView.setVisibility(8);
        groupAdapter.setGroups(list);
        recyclerView.removeItemDecoration(listDecoration);
        recyclerView.addItemDecoration(gridDecoration);
        recyclerView.addItemDecoration(groupDecoration);
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setLayoutManager(spanGridLayoutManager);
        recyclerView.setAdapter(groupAdapter);
        recyclerView.post(() -> {
            recyclerView.scrollToPosition(Defaults.sortAscending ? groupAdapter.getItemCount() - 1 : 0);
            recyclerView.setVisibility(View.VISIBLE);
        });
        listener.notifyCountChanged();
    }

    /**
     * Returns the albums selected in directory mode, not the images from entries mode.
     */
    public List getItems() {
        return imageAdapter.getSelectedGroups();
    }

    public int getItemCount() {
        return groupAdapter.getImageEntities().size();
    }

    public List getGroupItems() {
        return groupAdapter.getImageEntities();
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void clearSelection() {
        groupAdapter.refreshSelection();
    }

    /**
     * Shows the album's images in entries mode; pushDirectory first saves the current scroll, so
     * onBackPressed can restore it.
     */
    public void openGroup(GroupEntity groupEntity) {
        currentGroup = groupEntity;
        pushDirectory(groupEntity);
        ThreadPool.getExecutor().execute(loadTask);
    }

    /**
     * Descends into the album's sub-albums. A fast repeat tap is dropped. The album is pushed on
     * backStack only if it is not already on top, so a repeat does not need two back presses.
     */
    public void enterGroup(GroupEntity groupEntity) {
        if (ClickGuard.isFastClick()) return;
        pushDirectory(groupEntity);
        GroupEntity peek = (GroupEntity) backStack.peek();
        if (!groupEntity.equals(peek)) {
            backStack.push(groupEntity);
        }
        loadContent();
    }

    /**
     * Drops the top level; if that empties the stack, a fresh root is added, so currentDirectory
     * is never null afterwards.
     */
    public void popDirectory() {
        if (!directoryStack.isEmpty()) {
            directoryStack.remove(directoryStack.size() - 1);
        }

        if (!directoryStack.isEmpty()) {
            currentDirectory = (GroupDirectory) directoryStack.get(directoryStack.size() - 1);
        } else {
            currentDirectory = new GroupDirectory(null);
            currentDirectory.setPosition(0);
            currentDirectory.setOffset(0);
            directoryStack.add(currentDirectory);
        }
    }

    /**
     * Saves the first visible child's adapter position and its top edge in pixels into the level
     * being left, then makes a new level current. For example, if child position 12 sits at top
     * -40, a later restore calls scrollToPositionWithOffset(12, -40). With no visible child,
     * position and offset are reset to 0.
     */
    public void pushDirectory(GroupEntity groupEntity) {
        GroupDirectory directory = new GroupDirectory(groupEntity);
        View childAt;
        if (AppPreferences.getInstance().isViewAsList()) {
            childAt = linearLayoutManager.getChildAt(0);
        } else {
            childAt = gridLayoutManager.getChildAt(0);
        }
        // Remember the scroll state of the level being left
        if (childAt != null) {
            if (AppPreferences.getInstance().isViewAsList()) {
                currentDirectory.setPosition(linearLayoutManager.getPosition(childAt));
            } else {
                currentDirectory.setPosition(gridLayoutManager.getPosition(childAt));
            }
            currentDirectory.setOffset(childAt.getTop());
        } else {
            currentDirectory.setPosition(0);
            currentDirectory.setOffset(0);
        }
        directoryStack.add(directory);
        currentDirectory = directory;
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        super.attach(viewGroup);
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public View findCurrentItemView() {
        // The activity's top inset is used as an adapter position; a negative value, or a missing
        // RecyclerView or holder, gives null.
        int topInset = activity.getTopInset();
        if (topInset < 0 || recyclerView == null) {
            return null;
        }
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(topInset);
        if (holder != null) {
            return holder.itemView;
        }
        return null;
    }

    @lj.h_2
    public void onDataChange(DataChangeEvent event) {
        loadContent();
    }

    @lj.h_2
    public void onImageRotate(ImageSelection event) {
        if (selecting) {
            ImageEntity entity = event.getEntity();
            if (entity != null) {
                if (groupAdapter != null) {
                    int indexOfEntity = groupAdapter.indexOfEntity(entity);
                    if (indexOfEntity >= 0) {
                        try {
                            ImageEntity entity2 = (ImageEntity) groupAdapter.getItems().get(indexOfEntity);
                            entity2.setOrientation(entity.getOrientation());
                            entity2.setLastModified(entity.getLastModified());
                            entity2.setWidth(entity.getWidth());
                            entity2.setHeight(entity.getHeight());
                            entity2.setSize(entity.getSize());
                            groupAdapter.notifyItemChanged(indexOfEntity);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } else {
            loadContent();
        }
    }

    @Override
    protected Object loadInBackground() {
        PageData pageData = new PageData();
        List list;
        if (backStack.isEmpty()) {
            list = AlbumStoryHelper.getAllAlbumsForPicker(activity, groupType);
        } else {
            GroupEntity groupEntity = (GroupEntity) backStack.peek();
            list = AlbumStoryHelper.getSubAlbumsList(activity, groupEntity, Defaults.defaultGroupType);
        }
        CollectionUtils.removeIf(list, item -> ((GroupEntity) item).getAlbumId() == 3 || ((GroupEntity) item).getAlbumId() == 2);
        // Leave out the album this page was opened for
        int i = 0;
        while (true) {
            if (i >= list.size()) {
                i = -1;
                break;
            } else if (((GroupEntity) list.get(i)).getAlbumPath().equals(groupEntity.getAlbumPath())) {
                break;
            } else {
                i++;
            }
        }
        if (i != -1) {
            list.remove(i);
        }
        pageData.groups = list;
        pageData.items = MediaDatabase.getInstance().queryAlbumItems(list, groupType);
        return pageData;
    }

    @Override
    public boolean onBackPressed() {
        if (selecting) {
            BaseActivity baseActivity = this.activity;
            if (baseActivity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) baseActivity).exitGroup();
            }
            selecting = false;
            recyclerView.setFastScrollEnabled(false);
            recyclerView.removeItemDecoration(groupDecoration);
            recyclerView.removeItemDecoration(gridDecoration);
            recyclerView.addItemDecoration(listDecoration);
            recyclerView.setPadding(DensityUtils.dp2px(activity, 4f), 0, DensityUtils.dp2px(activity, 4f), 0);
            recyclerView.setLayoutManager(listMode ? linearLayoutManager : gridLayoutManager);
            recyclerView.setAdapter(imageAdapter);
            listener.notifyCountChanged();
            popDirectory();
            // The saved position is cleared after use, so it is applied only once.
            if (currentDirectory != null && currentDirectory.hasPosition()) {
                if (AppPreferences.getInstance().isViewAsList()) {
                    linearLayoutManager.scrollToPositionWithOffset(currentDirectory.getPosition(), currentDirectory.getOffset());
                } else {
                    gridLayoutManager.scrollToPositionWithOffset(currentDirectory.getPosition(), currentDirectory.getOffset());
                }
                currentDirectory.clearPosition();
            }
            return true;
        } else if (!backStack.isEmpty()) {
            backStack.pop();
            popDirectory();
            loadContent();
            return true;
        }
        return false;
    }

    @Override
    protected void onLoadedData(Object obj) {
        PageData pageData = (PageData) obj;
        imageAdapter.setGroups(pageData.groups, pageData.items);
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setEmptyView(emptyView);
        listener.notifyCountChanged();
        if (currentDirectory != null && currentDirectory.hasPosition()) {
            if (AppPreferences.getInstance().isViewAsList()) {
                linearLayoutManager.scrollToPositionWithOffset(currentDirectory.getPosition(), currentDirectory.getOffset());
            } else {
                gridLayoutManager.scrollToPositionWithOffset(currentDirectory.getPosition(), currentDirectory.getOffset());
            }
            currentDirectory.clearPosition();
        }
    }

    /**
     * Result of loadInBackground: the albums of the level and the items queried for them.
     */
    static class PageData {
        List items;
        List groups;
    }

    @Override
    public int scrollToImage(ImageEntity entity) {
        int index = groupAdapter.indexOfEntity(entity);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }
}
