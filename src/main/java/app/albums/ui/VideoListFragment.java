/*
 * Lists the videos of a fixed video group in a grid, loaded from MediaDatabase and sorted by the
 * album sort preferences in loadInBackground. ImageGridAdapter holds the items and a selection
 * state that calls back into this page, which updates the title bar, the select-all icon and the
 * activity's selection mode. Clicks on the title and bottom bar go through onClick, and menu
 * entries go through onViewChanged and onMenuItem, acting on a copy of the current selection. The
 * constructor runs initViews before setupRecyclerView because the latter uses the list, select
 * layout and zoom controller found there. While attached, media, sort, refresh and column events
 * reload or rebind the list.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;
import util.ToastUtils;

import dialog.DialogUtils;
import events.DisplayOptionEvent;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;

import menu.ActionMenu;
import menu.MenuItem2;

import app.gallery.GalleryActions;
import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.Defaults;

import app.events.IndexedImage;
import app.events.ListRefreshEvent;
import app.events.MainThreadBus;
import app.events.MediaChangeEvent;
import app.events.SortTypeChangeEvent;
import app.events.ToggleState;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;
import app.resources.ResourceIds2;

import gallery.adapter.ImageGridAdapter;
import gallery.db.MediaDatabase;
import gallery.zoom.GridZoomController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import lj.h_2;

/**
 * Video list fragment for albums gallery.
 * Displays videos in a grid layout.
 */
public class VideoListFragment extends AbstractGalleryPage implements SlidingSelectionManager.SlidingSelectionListener {

    private GalleryRecyclerView recyclerView;
    private AutoRefreshLayout refreshLayout;
    private GridLayoutManager layoutManager;
    private View emptyView;
    private GridZoomController fastScroller;
    /**
     * Refreshed on every selection count change from the selection state's isAllSelectedValid; it
     * picks the mark or unmark menu entry and the flag passed to restoreFromTrash.
     */
    private boolean allSelected;

    /**
     * One list instance is cleared, refilled and handed to the adapter on every load.
     */
    private final List items = new ArrayList<>();
    /**
     * The fixed group whose images are loaded and whose bucket name is used when creating an
     * album.
     */
    private final GroupEntity group = new GroupEntity(3, "Videos");
    private SlidingSelectLayout selectLayout;
    /**
     * True until the first loaded result has been laid out and scrolled once.
     */
    private boolean firstLoad = true;
    private ImageGridAdapter adapter;

    public VideoListFragment(BaseGalleryActivity activity) {
        super(activity);
        initViews();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // The grid takes its width in columns from the plain column count setting, with one span
        // per item.
        layoutManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getColumnCount());
        recyclerView.setLayoutManager(layoutManager);

        if (adapter == null) {
            adapter = new ImageGridAdapter(activity, group);
            adapter.attachLayout(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionState().setListener(this);
            // The zoom controller's span callback receives the adapter's select events;
            // fastScroller is already created because initViews runs first.
            adapter.setSelectListener(fastScroller.getSpanCallback());
        }
        recyclerView.addItemDecoration(new GroupItemDecoration(activity, adapter, adapter));

        // Leaves 40 dp, converted to pixels for the device density, of bottom padding for the
        // list.
        int bottomInset = DensityUtils.dp2px(activity, 40.0f);
        recyclerView.setBottomInset(bottomInset);
    }

    private void initViews() {
        titleView = activity.getLayoutInflater().inflate(ResourceLayouts.layout_select_title, null);
        titleView.findViewById(ResourceIds.select_close).setOnClickListener(this);
        colorIconView = titleView.findViewById(ResourceIds.select_all);
        colorIconView.setIconView(titleView.findViewById(ResourceIds.select_all_icon));
        colorIconView.setOnClickListener(this);
        subtitleView = titleView.findViewById(ResourceIds.select_count);

        contentView = activity.getLayoutInflater().inflate(ResourceLayouts.layout_video_list, null);
        refreshLayout = contentView.findViewById(ResourceIds.refresh_layout);
        selectLayout = contentView.findViewById(ResourceIds.sliding_select_layout);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        refreshLayout.setRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The list starts hidden until data is set; the hidden-items action on the bottom bar is
        // hidden for this page.
        recyclerView.setVisibility(View.GONE);

        emptyView = contentView.findViewById(ResourceIds.empty_view);
        fastScroller = GridZoomController.create(recyclerView);

        bottomBarView = activity.getLayoutInflater().inflate(ResourceLayouts.layout_select_bottom, null);
        bottomBarView.findViewById(ResourceIds.bottom_media_action).setOnClickListener(this);
        bottomBarView.findViewById(ResourceIds.bottom_hidden_action).setVisibility(View.GONE);
        bottomBarView.findViewById(ResourceIds.bottom_select_images).setOnClickListener(this);
        bottomBarView.findViewById(ResourceIds.bottom_delete).setOnClickListener(this);
        bottomBarView.findViewById(ResourceIds.bottom_more).setOnClickListener(this);
    }

    private void onOptionClick(View v) {
        // Works on a snapshot of the selection; with nothing selected every bottom bar button only
        // shows a tip and does nothing else.
        List selected = new ArrayList<>(adapter.getSelectionState().getSelected());
        if (selected.isEmpty()) {
            ToastUtils.show(activity, ResourceIds2.select_none_tip);
        } else if (v.getId() == ResourceIds.bottom_media_action) {
            activity.runWithMediaAccess(selected, () -> adapter.exitSelectMode());
        } else if (v.getId() == ResourceIds.bottom_select_images) {
            DialogUtils.showSelectImagesDialog(activity, adapter.getImageEntities(), adapter.getSelectionState());
        } else if (v.getId() == ResourceIds.bottom_delete) {
            // Select mode ends only when deletion reports success; on failure the selection stays
            // for another try.
            GalleryActions.deleteImagesWithCallback(activity, selected, isSuccess -> {
                if (isSuccess) {
                    adapter.exitSelectMode();
                }
            });
        } else if (v.getId() == ResourceIds.bottom_more) {
            new ActionMenu(activity, (VideoAlbumActivity) activity).show(v);
        }
    }

    /**
     * Handle menu item click
     * @param item The menu item that was clicked
     */
    private void onMenuItem(MenuItem2 item) {
        // Copy and move share the same activity, with true meaning copy and false meaning move.
        ArrayList images = new ArrayList<>(adapter.getSelectionState().getSelected());

        if (item.getId() == ResourceIds2.menu_copy_to_album) {
            MoveToAlbumActivity.startMove(activity, images, true);

        } else if (item.getId() == ResourceIds2.menu_move_to_album) {
            MoveToAlbumActivity.startMove(activity, images, false);

        } else if (item.getId() == ResourceIds2.menu_unmark || item.getId() == ResourceIds2.menu_mark) {
            // Mark and unmark both call restoreFromTrash, with the flag set to the opposite of
            // allSelected, and leave select mode only if it returns true.
            if (GalleryActions.restoreFromTrash(activity, images, !allSelected)) {
                adapter.exitSelectMode();
            }
        } else if (item.getId() == ResourceIds2.menu_image_move_on || item.getId() == ResourceIds2.menu_image_move_off) {
            // The dialog direction follows which of the two entries was chosen; the callback
            // leaves select mode whenever it runs, whatever its flag says.
            activity.showImageMoveDialog(images, item.getId() == ResourceIds2.menu_image_move_on,
                    isSuccess -> adapter.exitSelectMode());

        } else if (item.getId() == ResourceIds2.menu_details) {
            DetailActivity.start(activity, images);
        }
    }

    private void resetTitle() {
        // Shows a count of zero and clears the select-all icon, used whenever select mode turns on
        // or off.
        subtitleView.setText(activity.getString(ResourceIds2.selected_count, 0));
        colorIconView.setSelected(false);
    }

    @Override
    public void onSelectionChanged() {
        adapter.refreshSelection();
    }

    @Override
    public void onCountChanged(int count) {
        subtitleView.setText(activity.getString(ResourceIds2.selected_count, count));
        // The select-all icon is lit only when the count equals the adapter's image count, for
        // example 10 selected of 10.
        colorIconView.setSelected(count == adapter.countImages());
        allSelected = adapter.getSelectionState().isAllSelectedValid();
    }

    @Override
    public void attach(ViewGroup container) {
        super.attach(container);
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Pull-to-refresh is disabled during select mode and the zoom controller is limited, so
        // neither disturbs a selection in progress.
        refreshLayout.setRefreshEnabled(!selectMode);
        ((VideoAlbumActivity) activity).switchSelectionMode(selectMode);
        resetTitle();
        if (fastScroller != null) {
            fastScroller.setLimited(selectMode);
        }
    }

    @Override
    public List getImages() {
        List selected = adapter.getSelectionState().getSelected();
        List items = new ArrayList<>();
        items.add(MenuItem2.of(ResourceIds2.menu_copy_to_album));
        items.add(MenuItem2.of(ResourceIds2.menu_move_to_album));
        // The entry offered depends on allSelected, the same flag onMenuItem later passes to
        // restoreFromTrash.
        items.add(MenuItem2.of(allSelected ? ResourceIds2.menu_unmark : ResourceIds2.menu_mark));
        // If any selected image counts as unnamed for AlbumStoryHelper the move-on entry is
        // offered, otherwise move-off.
        if (AlbumStoryHelper.hasUnnamedImage(selected)) {
            items.add(MenuItem2.of(ResourceIds2.menu_image_move_on));
        } else {
            items.add(MenuItem2.of(ResourceIds2.menu_image_move_off));
        }
        items.add(MenuItem2.of(ResourceIds2.menu_details));
        return items;
    }

    @Override
    public View findCurrentItemView() {
        int currentPosition = activity.getTopInset();
        if (currentPosition >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Override
    public List getPendingImages() {
        List pendingImages = new ArrayList<>();
        // The select entry is left out of the page menu when the column count setting is 12.
        if (ColumnSettings.getInstance().getColumnCount() != 12) {
            pendingImages.add(MenuItem2.of(ResourceIds2.menu_select));
        }
        pendingImages.add(MenuItem2.ofTitle(ResourceIds2.menu_title_top));
        pendingImages.add(MenuItem2.ofTitle(ResourceIds2.menu_title_bottom));
        pendingImages.add(MenuItem2.of(ResourceIds2.menu_create_album));
        pendingImages.add(MenuItem2.of(ResourceIds2.menu_preview));
        pendingImages.add(MenuItem2.of(ResourceIds2.menu_extra));
        return pendingImages;
    }

    @Override
    public void onViewChanged(MenuItem2 item, View view) {
        if (item.getId() == ResourceIds2.menu_select) {
            if (adapter.getImageEntities().isEmpty()) {
                ToastUtils.show(activity, ResourceIds2.no_media_tip);
            } else {
                adapter.enterSelectMode();
            }

        } else if (item.getId() == ResourceIds2.menu_create_album) {
            List selected = adapter.getImageEntities();
            if (selected.isEmpty()) {
                ToastUtils.show(activity, ResourceIds2.no_media_tip);
            } else {
                // Creates an album in this group's bucket from all listed videos, not only
                // selected ones, and calls onCreateView when done.
                activity.createAlbumWithPermission(group.getBucketName(), selected, true,
                        this::onCreateView);
            }
        } else if (item.getId() == ResourceIds2.menu_preview) {
            if (adapter.getImageEntities().size() == 0) {
                ToastUtils.show(activity, ResourceIds2.no_media_tip);
            } else {
                ((BasePreviewActivity) activity).showPreviewInAlbum(adapter.getImageEntities(), null);
            }

        } else {
            onMenuItem(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving too quickly after a previous one are dropped by ClickGuard before any
        // action runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.select_close) {
            if (adapter.getSelectionState().isSelectMode()) {
                adapter.exitSelectMode();
            }
        } else if (id == ResourceIds.select_all) {
            // Passes the inverse of the icon's selected state, which onCountChanged keeps true
            // only while every image is selected.
            adapter.setSelectMode(!v.isSelected());
        } else {
            onOptionClick(v);
        }
    }

    @Override
    protected Object loadInBackground() {
        List<ImageEntity> videos = MediaDatabase.getInstance().getGroupImages(group);
        // The screen's "Sort by" rows as the dialog labels them over this list: 1 name, 2 size,
        // 5 folder path, 7 date modified, 3 date taken, 6 shuffle, 0 and 4 none (newest first);
        // shuffle and none take no direction.
        int sortType = AppPreferences.getInstance().getAlbumsSortType();
        // Name and path compare in lower case under the root locale, so case does not affect
        // order; type 3 and any value not listed above fall through to date taken.
        Comparator<ImageEntity> order = sortType == 1 ? Comparator.comparing(video -> video.getName().toLowerCase(Locale.ROOT))
                : sortType == 2 ? Comparator.comparingLong(ImageEntity::getSize)
                : sortType == 5 ? Comparator.comparing(video -> video.getPath().toLowerCase(Locale.ROOT))
                : sortType == 7 ? Comparator.comparingLong(ImageEntity::getLastModify)
                : Comparator.comparingLong(ImageEntity::getDateTaken);
        // Shuffle ignores the direction setting, and types 0 and 4 keep the order the database
        // returned.
        if (sortType == 6) {
            Collections.shuffle(videos);
        } else if (sortType != 0 && sortType != 4) {
            // Direction applies to any chosen key; for example type 2 with descending set puts the
            // largest video first.
            videos.sort(AppPreferences.getInstance().isAlbumSortDesc() ? order.reversed() : order);
        }
        return videos;
    }

    @Override
    public boolean onBackPressed() {
        if (adapter.getSelectionState().isSelectMode()) {
            adapter.exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onLoadedData(Object o) {
        // The same items list is refilled and passed to the adapter each time.
        items.clear();
        items.addAll((List) o);
        adapter.setItems(items);
        if (firstLoad) {
            // On the first load the scroll waits for the list to lay out, then jumps to the last
            // item when Defaults.scrollToEnd is set or to the top otherwise; the empty view is
            // attached only after that.
            recyclerView.post(() -> {
                recyclerView.scrollToPosition(Defaults.scrollToEnd ? adapter.getItemCount() - 1 : 0);
                firstLoad = false;
                recyclerView.setEmptyView(emptyView);
            });
        } else {
            recyclerView.setEmptyView(emptyView);
        }

        ((VideoAlbumActivity) activity).updateTitle(adapter.countUnselected());
        // The refresh indicator is stopped only when Defaults.refreshSupported is set.
        if (refreshLayout != null && Defaults.refreshSupported) {
            refreshLayout.setRefreshing(false);
        }
    }

    @h_2
    public void onColumnsChange(ToggleState event) {
        // The new span count is committed through the zoom controller, which then runs the
        // callback that rebinds every item.
        fastScroller.commitSpanCount(layoutManager, () -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @h_2
    public void onDataChange(IndexedImage event) {
        loadContent();
    }

    @h_2
    public void onDataChange(MediaChangeEvent event) {
        loadContent();
    }

    @h_2
    public void onDataChange(ListRefreshEvent event) {
        loadContent();
    }

    @h_2
    public void onSortTypeChange(SortTypeChangeEvent event) {
        loadContent();
    }

    @h_2
    public void onDisplayOptionChange(DisplayOptionEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int scrollToImage(ImageEntity entity) {
        // Unlike ImageListFragment, this does not check for a missing adapter or list; a negative
        // index is returned without scrolling.
        int index = adapter.indexOfEntity(entity);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }
}
