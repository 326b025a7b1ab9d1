/*
 * Privacy page that shows private albums (groups) and loose images in one grid through
 * ImageListAdapter2, which owns both selection managers. loadInBackground collects images that
 * have no privacy album, sorts them by the stored settings, loads the album list and records the
 * total image count. onLoadedData feeds the adapter, replaces the loading animation with the list,
 * and sets spacing and add-button visibility. While attached, the page is registered on
 * MainThreadBus; album, data and sort events reload its content, and column events recompute
 * spans.
 */
package app.albums.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.ItemDragCallback;

import hint.HintController;

import app.events.AlbumChangeEvent;
import app.events.AlbumColumnsChangeEvent;
import app.events.DataChangeEvent;
import app.events.DataRefreshEvent;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.PrivacySortChangeEvent;
import app.events.SecuritySetFinishEvent;
import app.events.ToggleState;

import app.gallery.AppPreferences;
import app.gallery.album.GroupSelectionManager;
import app.gallery.album.SlidingSelectionManager;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;

import gallery.adapter.ImageListAdapter2;
import gallery.db.MediaDatabase;

import cache.AlbumCache;

import lj.h_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrivacyImagePage extends BasePrivacyPage {

    /**
     * Created once in setupAdapter, which runs from the superclass constructor before any subclass
     * initializer.
     */
    private ImageListAdapter2 adapter;


    public PrivacyImagePage(BaseGalleryActivity paramActivity) {
        super(paramActivity);
    }


    /**
     * Always reports the back action as handled.
     */
    @Override
    public boolean exitSelectMode() {
        this.adapter.cancelSelectAll();
        return true;
    }

    @Override
    protected void selectAll(boolean selected) {
        this.adapter.setAllSelected(selected);
    }

    @Override
    protected List getAllItems() {
        return this.adapter.getSelectedItems();
    }

    @Override
    protected List getSelectedItems() {
        return this.adapter.getImageEntities();
    }

    @Override
    protected GroupSelectionManager getGroupSelector() {
        return this.adapter.getSelectionManager();
    }

    @Override
    protected SlidingSelectionManager getItemSelector() {
        return this.adapter.getSelectState();
    }

    @Override
    protected List getCheckedItems() {
        // Copied into a new list, so later selection changes don't alter what the caller holds.
        return new ArrayList(this.adapter.getSelectState().getSelected());
    }

    @Override
    protected List getSelectedImages() {
        // Starts from a copy of the checked images, then appends each checked group's images from
        // AlbumCache. For example, 1 image plus a group of 4 gives 5 entries.
        List selected = new ArrayList(this.adapter.getSelectState().getSelected());
        if (!this.getGroupSelector().getSelected().isEmpty()) {
            GroupEntity group;
            // The update clause runs after the body, so group is assigned before its images are
            // added.
            for (Iterator iter = this.getGroupSelector().getSelected().iterator(); iter.hasNext(); selected.addAll(AlbumCache.getInstance().getImages(group.getBucketName(), false))) {
                group = ((GroupEntity) iter.next());
            }
        }

        return selected;
    }


    @Override
    protected void setupAdapter() {
        // Creates the adapter and hooks the base listeners to its two selection managers only when
        // it does not exist yet.
        if (this.adapter == null) {
            adapter = new ImageListAdapter2(activity);
            adapter.bindSlidingLayout(this.selectLayout);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.getSelectState().setListener(slidingListener);
            this.adapter.getSelectionManager().setListener(this.albumListener);
        }

        PrivacyImagePage self = this;
        // Dragging is limited to positions the adapter calls normal, and it starts out disabled.
        ItemDragCallback dragCallback = new ItemDragCallback(i -> self.adapter.isNormalPosition(i));
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(this.recyclerView);
        dragCallback.setDragEnabled(false);
        this.adapter.bindRecyclerView(this.recyclerView, touchHelper);
        // Span count is image columns times album columns; for example, 4 × 2 = 8 spans.
        this.layoutManager = new GridLayoutManager(this.activity, ColumnSettings.getInstance().getImageColumns() * ColumnSettings.getInstance().getAlbumColumns());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getAdapter(PrivacyImagePage.this).isNormalItem(position)
                        ? PrivacyImagePage.this.layoutManager.getSpanCount()
                        : (getAdapter(PrivacyImagePage.this).isNormalPosition(position) ? PrivacyImagePage.this.layoutManager.getSpanCount() / ColumnSettings.getInstance().getAlbumColumns() : PrivacyImagePage.this.layoutManager.getSpanCount() / ColumnSettings.getInstance().getImageColumns());
            }
        });
        this.recyclerView.addItemDecoration(new GroupItemDecoration(this.activity, this.adapter));
    }

    /**
     * Static accessor used from the anonymous span lookup.
     */
    static ImageListAdapter2 getAdapter(PrivacyImagePage privacy) {
        return privacy.adapter;
    }

    @Override
    protected void refreshList() {
        this.adapter.refreshSelection();
    }

    @Override
    public void attach(ViewGroup parent) {
        super.attach(parent);
        // Registration lasts until detach, which unregisters before the base detach.
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected void deleteSelected() {
        // Reached from the base page's select menu entry.
        adapter.selectAll();
    }

    @Override
    public View findCurrentItemView() {
        // The activity's top inset is used as an adapter position. A negative value, or a holder
        // that is not laid out, returns null.
        int top = activity.getTopInset();
        if (top >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(top);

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
        // Spans are recomputed only after setupAdapter has created the layout manager. This
        // handler refreshes the selection, while onColumnsChange rebinds every item.
        if (this.layoutManager != null) {
            layoutManager.setSpanCount(ColumnSettings.getInstance().getImageColumns() * ColumnSettings.getInstance().getAlbumColumns());
            adapter.refreshSelection();
        }
    }

    @h_2
    public void onColumnsChange(ToggleState event) {
        if (this.layoutManager != null) {
            layoutManager.setSpanCount(ColumnSettings.getInstance().getImageColumns() * ColumnSettings.getInstance().getAlbumColumns());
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
    public void onDataChange(DataRefreshEvent event) {
        loadContent();
    }

    @h_2
    public void onPrivacySortChange(PrivacySortChangeEvent event) {
        loadContent();
    }

    @h_2
    public void onSecuritySetFinish(SecuritySetFinishEvent event) {
        // Once security setup finishes, the tip is hidden for the current view.
        if(privacyEntryView !=null ) {
            privacyEntryView.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object loadInBackground() {
        LoadResult loadResult = new LoadResult();
        // TextUtils.isEmpty treats null and "" alike, so images with either value count as outside
        // any privacy album.
        loadResult.allImages = AlbumCache.getInstance().getAllImages(false);
        loadResult.visibleImages = new ArrayList();
        Iterator iterator = loadResult.allImages.iterator();

        while (iterator.hasNext()) {
            ImageEntity image = (ImageEntity) iterator.next();
            if (TextUtils.isEmpty(image.getPrivacyAlbum())) {
                loadResult.visibleImages.add(image);
            }
        }

        int sortType = AppPreferences.getInstance().getPrivateGridSortType();
        boolean reverse = AppPreferences.getInstance().isPrivacyGridSortReverse();
        AlbumStoryHelper.sortImages(loadResult.visibleImages, sortType, reverse);
        // The group list is also stored in AlbumStoryHelper.cachedList.
        AlbumStoryHelper.cachedList = loadResult.groups = AlbumStoryHelper.loadAlbumList();
        // The base page reads this count to gate the add button and the privacy password entry.
        imageCount = MediaDatabase.getInstance().getImageCount();

        return loadResult;
    }

    @Override
    public boolean onBackPressed() {
        // Consumes back only while images are being selected, by clearing that selection.
        if (this.adapter.getSelectState().isSelectMode()) {
            this.adapter.cancelSelectAll();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onLoadedData(Object result) {
        PrivacyImagePage.LoadResult loadResult = (PrivacyImagePage.LoadResult) result;
        // images keeps every image, including those inside albums, while the adapter receives only
        // groups and the loose images.
        this.images = loadResult.allImages;
        this.adapter.setData(loadResult.groups, loadResult.visibleImages);
        this.loadingView.cancelAnimation();
        this.loadingView.setVisibility(View.GONE);
        this.recyclerView.setEmptyView(this.headerView);
        // Nothing loaded hides the add button. Otherwise it is shown, unless select mode has it
        // hidden.
        if (loadResult.groups.isEmpty() && loadResult.visibleImages.isEmpty()) {
            this.addView.setVisibility(View.GONE);
        } else if (!this.adapter.getSelectState().isSelectMode()) {
            this.addView.setVisibility(View.VISIBLE);
        }

        // Removing first keeps the decoration from being added twice. It is re-added only when
        // exactly one list is non-empty: 3 images and no groups add it, while both non-empty do
        // not.
        this.recyclerView.removeItemDecoration(this.spacingDecoration);
        if (!loadResult.visibleImages.isEmpty() && loadResult.groups.isEmpty() || loadResult.visibleImages.isEmpty() && !loadResult.groups.isEmpty()) {
            this.recyclerView.addItemDecoration(this.spacingDecoration);
        }

        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }

        // The hint controller is created on the first load and shown after every load.
        if (this.hintView == null) {
            this.hintView = new HintController(this.activity);
        }

        this.hintView.show();
    }

    @Override
    public int scrollToImage(ImageEntity image) {
        if (this.adapter != null && this.recyclerView != null) {
            // A negative index is returned without scrolling. If the adapter or list is missing,
            // the method returns 0.
            int index = this.adapter.indexOfEntity(image);
            if (index >= 0) {
                this.recyclerView.scrollToPosition(index);
            }

            return index;
        } else {
            return 0;
        }
    }

}
