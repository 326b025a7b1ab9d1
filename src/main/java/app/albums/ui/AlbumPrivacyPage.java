/*
 * Shows the images of one album bucket as a selectable grid inside a privacy screen. setupAdapter
 * builds the grid and starts loadContent. loadInBackground reads the bucket from AlbumCache and
 * groups it for display. onLoadedData then fills the adapter and updates the host subtitle with
 * selected and unselected counts, or finishes the host when the bucket is empty. Selection calls
 * are forwarded to the adapter, which holds the selection state.
 */
package app.albums.ui;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import cache.AlbumCache;
import gallery.adapter.ImageGridAdapter;

import java.util.List;

public class AlbumPrivacyPage extends GroupContentView {
    
    /**
     * Created once in setupAdapter. getImages2, getDataModel, getItems and scrollToImage use it
     * without a null check, so they may only be called after setupAdapter has run.
     */
    private ImageGridAdapter adapter;

    public AlbumPrivacyPage(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    public void onCreateView() {
        // Null until setupAdapter runs, and then there is no selection mode to leave.
        if (adapter != null) {
            adapter.exitSelectMode();
        }
    }

    @Override
    public void setEditMode(boolean isSelect) {
        if (adapter != null) {
            adapter.setSelectMode(isSelect);
        }
    }

    @Override
    public List getImages2() {
        return adapter.getImageEntities();
    }

    @Override
    public SlidingSelectionManager getDataModel() {
        return adapter.getSelectionState();
    }

    @Override
    public List getItems() {
        // Gives only the selected entries from the adapter's selection state, while getImages2
        // gives every entity.
        return adapter.getSelectionState().getSelected();
    }

    @Override
    protected void setupAdapter() {
        layoutManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter, its listeners and its decoration are wired only on the first call. The
        // layout manager is rebuilt on every call with the current column count.
        if (adapter == null) {
            adapter = new ImageGridAdapter(activity, null);
            adapter.attachLayout(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            // The page listens to selection changes, and the adapter's select events go to the
            // callback from selectionHelper.
            adapter.getSelectionState().setListener(this);
            adapter.setSelectListener(selectionHelper.getSpanCallback());
            recyclerView.addItemDecoration(new GroupItemDecoration(activity, adapter, adapter));
        }

        // Leaves room below the last row: 40dp is converted with the screen density, e.g. 120px at
        // density 3.
        recyclerView.setBottomPadding(DensityUtils.dp2px(activity, 40.0F));
        // Starts the background load, whose result comes back through onLoadedData.
        loadContent();
    }

    @Override
    public void reloadData() {
        if (this.adapter != null) {
            this.adapter.refreshSelection();
        }
    }

    @Override
    public void enableSelection() {
        if (adapter != null) {
           adapter.enterSelectMode();
        }
    }

    @Override
    public View findCurrentItemView() {
        // The value from getTopInset is used as an adapter position. A negative value, or a row
        // with no bound holder, gives null.
        int index = activity.getTopInset();
        if (index >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Override
    protected Object loadInBackground() {
        int sortType = defaultSortType();
        // Reads the cache by bucket name, so the grid shows whatever AlbumCache holds at load
        // time.
        List items = AlbumCache.getInstance().getImages(this.group.getBucketName());
        List result = AlbumStoryHelper.groupImagesForDisplay(items);
        return new GroupContentView.LoadResult(sortType, result);
    }

    @Override
    protected void onLoadedData(Object data) {
        if (data instanceof LoadResult) {
            LoadResult result = (LoadResult) data;
            // Results whose key is not the current group are dropped, so a late load cannot fill
            // the grid of another group.
            if (this.isCurrentGroup(result.key)) {
                List items = (List) result.data;
                // An empty bucket closes the host screen and nothing else is updated.
                if (items.isEmpty()) {
                    this.activity.finish();
                    return;
                }
                this.selectPosition(result.key);
                this.adapter.setItems(items);
                // The subtitle update after this casts the host to AlbumPrivacyActivity, which
                // throws ClassCastException for any other host.
                this.recyclerView.setEmptyView(this.emptyView);
                ((AlbumPrivacyActivity) this.activity).updateSubtitle(this.adapter.countSelected(), this.adapter.countUnselected());
                // Ends the refresh spinner only if this page has a refresh layout.
                if (this.refreshLayout != null) {
                    this.refreshLayout.setRefreshing(false);
                }
            }
        }
    }

    @Override
    public int scrollToImage(ImageEntity image) {
        // A negative index skips the scroll and is returned as is.
        int index = adapter.indexOfEntity(image);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }

}
