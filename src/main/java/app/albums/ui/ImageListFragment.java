/*
 * Shows the image library as a grid of grouped albums with item and whole-group selection, driven
 * by AlbumAdapter2 and settings from ColumnSettings. loadInBackground reads the cached images,
 * drops those with a privacy path, groups the rest and loads the album list; onLoadedData then
 * applies that result on the UI side, skipping it if the column settings changed in between.
 * setupAdapter must run before the other adapter-backed methods, since they read the adapter
 * without checking it for null. While attached, the page is registered on MainThreadBus, and the
 * album, data, sort and media events trigger a reload through loadContent.
 */
package app.albums.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.ItemDragCallback;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.GroupSelectionManager;
import app.gallery.album.SlidingSelectionManager;

import app.events.AlbumChangeEvent;
import app.events.AlbumColumnsChangeEvent;
import app.events.DataChangeEvent;
import app.events.DateViewChangeEvent;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.MediaChangeEvent;
import app.events.PrivacySortChangeEvent;
import app.events.SecuritySetFinishEvent;
import app.events.ToggleState;

import cache.AlbumCache;

import gallery.adapter.AlbumAdapter2;
import gallery.db.MediaDatabase;
import gallery.hint.HintView;

import java.util.ArrayList;
import java.util.List;

import lj.h_2;

/**
 * Image list page that shows images grouped for display.
 */
public class ImageListFragment extends BasePrivacyPage {

    /**
     * Change count from ColumnSettings that the grid layout was last set up for; onLoadedData
     * compares it with each result to decide whether span caches must be cleared.
     */
    private int columnCount;
    private AlbumAdapter2 adapter;

    public ImageListFragment(BaseGalleryActivity galleryActivity) {
        super(galleryActivity);
    }

    @Override
    public void onCreateView() {
        adapter.cancelSelectAll();
    }

    @Override
    protected void selectAll(boolean selectAll) {
        adapter.setAllSelected(selectAll);
    }

    @Override
    protected List getAllItems() {
        return adapter.getSelectedItems();
    }

    @Override
    protected List getSelectedItems() {
        return adapter.getImageEntities();
    }

    @Override
    protected GroupSelectionManager getGroupSelector() {
        return adapter.getSelectionManager();
    }

    @Override
    protected SlidingSelectionManager getItemSelector() {
        return adapter.getSelectState();
    }

    @Override
    protected List getCheckedItems() {
        // Copies the selection into a new list, so callers can change it without changing the
        // adapter's selection state.
        return new ArrayList<>(adapter.getSelectState().getSelected());
    }

    /**
     * Get all selected images including:
     * - Individually selected images
     * - Images from selected groups
     */
    @Override
    protected List getSelectedImages() {
        // Starts from the individually selected images and adds every image in the bucket of each
        // selected group; an image picked both ways appears twice, since nothing removes
        // duplicates.
        List selectedImages = new ArrayList<>(adapter.getSelectState().getSelected());
        if (!getGroupSelector().getSelected().isEmpty()) {
            for (GroupEntity year : (List<GroupEntity>) getGroupSelector().getSelected()) {
                // Get all images from this group
                List<ImageEntity> yearImages = AlbumCache.getInstance().getImagesByBucket(year.getBucketName(), false);
                selectedImages.addAll(yearImages);
            }
        }
        return selectedImages;
    }

    @Override
    protected void setupAdapter() {
        // The adapter and its selection listeners are created only on the first call; the touch
        // helper, layout manager, span lookup and header decoration below are set up again on
        // every call.
        if (adapter == null) {
            adapter = new AlbumAdapter2(activity);
            adapter.attachSlidingLayout(selectLayout);
            recyclerView.setAdapter(adapter);
            adapter.getSelectState().setListener(slidingListener);
            adapter.getSelectionManager().setListener(albumListener);
        }

        // Drag support
        ItemDragCallback dragCallback = new ItemDragCallback(position ->
            adapter.isNormalPosition(position));
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Dragging starts disabled, and once enabled the callback allows it only at positions the
        // adapter reports as normal positions.
        dragCallback.setDragEnabled(false);
        adapter.bindRecyclerView(recyclerView, itemTouchHelper);

        // Grid layout
        int spanCount = ColumnSettings.getInstance().getEffectiveColumnCount() * ColumnSettings.getInstance().getLayoutType();
        // The grid has columns times layout type spans, for example 4 effective columns with
        // layout type 2 gives 8 spans, so both kinds of cell below divide it evenly.
        layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 8 spans, 4 columns and layout type 2: an item for which isNormalItem is
                // true fills all 8, a normal position gets 8 / 2 = 4, and any other cell gets 8 /
                // 4 = 2, one column; the integer division needs both settings to be non-zero.
                if (adapter.isNormalItem(position)) {
                    return layoutManager.getSpanCount();
                } else if (adapter.isNormalPosition(position)) {
                    return layoutManager.getSpanCount() / ColumnSettings.getInstance().getLayoutType();
                } else {
                    return layoutManager.getSpanCount() / ColumnSettings.getInstance().getEffectiveColumnCount();
                }
            }
        });

        // Group header decoration
        recyclerView.addItemDecoration(new GroupItemDecoration(activity, adapter, adapter));
    }

    @Override
    protected void refreshList() {
        adapter.refreshSelection();
    }

    @Override
    public void attach(ViewGroup parent) {
        super.attach(parent);
        // Registers only after the base attach, so bus events reach a page whose views are already
        // in place.
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        // Unregisters before the base detach, so no event handler runs against a page that is
        // being torn down.
        MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected void deleteSelected() {
        adapter.selectAll();
    }

    @Override
    public View findCurrentItemView() {
        // The activity's top inset is used as the adapter position; a negative value, a missing
        // list or a position with no bound view holder (off screen) all give null.
        int currentPosition = activity.getTopInset();
        if (currentPosition >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    @h_2
    public void onAlbumChange(AlbumChangeEvent event) {
        loadContent();
    }

    @h_2
    public void onAlbumColumnsChange(AlbumColumnsChangeEvent event) {
        // Column events that arrive before setupAdapter has built the layout manager are ignored.
        if (layoutManager != null) {
            layoutManager.setSpanCount(ColumnSettings.getInstance().getEffectiveColumnCount() * ColumnSettings.getInstance().getLayoutType());
            adapter.refreshSelection();
        }
    }

    @h_2
    public void onColumnsChange(ToggleState event) {
        // Only the toggle being switched off resets the span count and rebinds every item.
        if (!event.isEnabled() && layoutManager != null) {
            layoutManager.setSpanCount(ColumnSettings.getInstance().getEffectiveColumnCount() * ColumnSettings.getInstance().getLayoutType());
            adapter.notifyDataSetChanged();
        }
    }

    @h_2
    public void onDataChange(DataChangeEvent event) {
        loadContent();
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
    public void onDateViewChange(DateViewChangeEvent event) {
        loadContent();
    }

    @h_2
    public void onPrivacySortChange(PrivacySortChangeEvent event) {
        loadContent();
    }

    @h_2
    public void onSecuritySetFinish(SecuritySetFinishEvent event) {
        // Hide the privacy entry once security setup has finished
        if (privacyEntryView != null) {
            privacyEntryView.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object loadInBackground() {
        // Saves the settings change count with the result, so onLoadedData can tell whether the
        // settings changed while this load was running.
        int columnCount = ColumnSettings.getInstance().getChangeCount();
        LoadResult result = new LoadResult();
        result.total = columnCount;
        result.allImages = AlbumCache.getInstance().loadImages(false);
        // Filter private images and group images for display
        result.visibleImages = new ArrayList<>();
        for (ImageEntity image : (List<ImageEntity>) result.allImages) {
            // TextUtils.isEmpty is true for both null and "", so only images without any privacy
            // path are shown and grouped, while allImages keeps every image.
            if (TextUtils.isEmpty(image.getPrivacyPath())) {
                result.visibleImages.add(image);
            }
        }
        result.albums = AlbumStoryHelper.groupImagesForDisplay(result.visibleImages);
        result.groups = AlbumStoryHelper.loadAlbumList();
        // Publishes the freshly loaded album list on a static field of AlbumStoryHelper, so other
        // code reading cachedList sees this load's list; imageCount is also written here on the
        // loader's thread.
        AlbumStoryHelper.cachedList = result.groups;
        imageCount = MediaDatabase.getInstance().getImageCount();

        return result;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to leave select mode; otherwise false lets the activity handle it.
        if (adapter.getSelectState().isSelectMode()) {
            adapter.cancelSelectAll();
            return true;
        }
        return false;
    }

    @Override
    protected void onLoadedData(Object o) {
        LoadResult result = (LoadResult) o;
        // A result loaded under an older settings count is dropped entirely; for example, a load
        // that started at count 3 is ignored if the count is 4 by the time it finishes.
        if (result.total != ColumnSettings.getInstance().getChangeCount()) {
            return;
        }

        // Update layout if columns changed
        if (result.total != columnCount) {
            // Span index caches from the old column layout are cleared before the span count
            // changes, so positions are measured again with the new spans.
            columnCount = result.total;
            if (layoutManager != null) {
                GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
                if (spanSizeLookup != null) {
                    spanSizeLookup.invalidateSpanIndexCache();
                    spanSizeLookup.invalidateSpanGroupIndexCache();
                }
                layoutManager.setSpanCount(ColumnSettings.getInstance().getEffectiveColumnCount() * ColumnSettings.getInstance().getLayoutType());
            }
        }

        // Set data
        this.images = result.allImages;
        adapter.setData(result.groups, result.albums);

        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        recyclerView.setEmptyView(headerView);
        // Show the add view only when not in select mode
        if (!result.groups.isEmpty() || !result.albums.isEmpty()) {
            // The add view is shown when there are groups or albums and select mode is off; with
            // data during select mode its visibility is left as it was.
            if (!adapter.getSelectState().isSelectMode()) {
                addView.setVisibility(View.VISIBLE);
            }
        } else {
            addView.setVisibility(View.GONE);
        }

        // Removing first means the spacing decoration is never added twice; it is added back only
        // when there are groups but no grouped albums.
        recyclerView.removeItemDecoration(spacingDecoration);
        if (result.albums.isEmpty() && !result.groups.isEmpty()) {
            recyclerView.addItemDecoration(spacingDecoration);
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // The hint view is created once and then shown again after every load.
        if (hintView == null) {
            hintView = new HintView(activity);
        }
        hintView.show();
    }

    @Override
    public int scrollToImage(ImageEntity entity) {
        // Returns 0, not a negative index, when the adapter or list has not been set up yet;
        // otherwise a negative index from the adapter is returned without scrolling.
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        int index = adapter.indexOfEntity(entity);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }
}
