/*
 * Privacy album page that loads the images AlbumCache returns for the group's bucket name, sorts
 * them and shows them in an ImageGridAdapter3 grid. setupAdapter, run from the GroupContentView
 * constructor, builds the layout manager and adapter and starts the first load. Each result is
 * tagged with the ColumnSettings change count; onLoadedData drops stale results, closes the
 * activity when the list is empty, and otherwise applies the span count, fills the adapter and
 * updates the activity subtitle.
 */
package app.albums.ui;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.AppPreferences;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import cache.AlbumCache;

import gallery.adapter.ImageGridAdapter3;

import java.util.List;

public class PrivacyAlbumView extends GroupContentView {

    /**
     * Must stay without an initializer: it is assigned during the superclass constructor, and an
     * initializer would run afterwards and overwrite it.
     */
    private ImageGridAdapter3 adapter;

    public PrivacyAlbumView(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    public void onCreateView() {
        if (adapter != null) {
            adapter.disableSelection();
        }
    }

    @Override
    public void setEditMode(boolean visible) {
        if (adapter != null) {
            adapter.selectAll(visible);
        }
    }

    @Override
    public List getImages2() {
        return adapter.getItems();
    }

    @Override
    public SlidingSelectionManager getDataModel() {
        return adapter.getSelectionManager();
    }

    @Override
    public List getItems() {
        return adapter.getSelectionManager().getSelected();
    }

    @Override
    protected void setupAdapter() {
        // The grid starts with the column count; each load later applies the change count through
        // selectPosition.
        layoutManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new ImageGridAdapter3(activity, null);
            adapter.attachLayouts(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
            adapter.setListener(selectionHelper.getSpanCallback());
        }
        // The first load is requested as the last step, once the adapter and listeners are in
        // place.
        loadContent();
    }

    @Override
    public void reloadData() {
        if (adapter != null) {
            adapter.refreshChecks();
        }
    }

    @Override
    public void enableSelection() {
        if (adapter != null) {
            adapter.enableSelection();
        }
    }

    @Override
    public View findCurrentItemView() {
        int position = activity.getTopInset();
        if (position < 0 || recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder != null ? holder.itemView : null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected Object loadInBackground() {
        int groupType = defaultSortType();
        List hidden = AlbumCache.getInstance().getImages(group.getBucketName(), true);
        int sortMode;
        boolean desc;
        // The group's own sort type and direction win when the type is positive; otherwise both
        // come from the privacy preferences, so the two are never mixed.
        if (group.getImageSortType() > 0) {
            sortMode = group.getImageSortType();
            desc = group.isImageSortDesc();
        } else {
            sortMode = AppPreferences.getInstance().getPrivacySortType();
            desc = AppPreferences.getInstance().isPrivacySortDesc();
        }
        AlbumStoryHelper.sortImages(hidden, sortMode, desc);
        // The key is the change count read at the start of this load.
        return new LoadResult(groupType, hidden);
    }

    @Override
    protected void onLoadedData(Object data) {
        if (!(data instanceof LoadResult)) {
            return;
        }
        LoadResult result = (LoadResult) data;
        // A result whose key no longer matches the current change count is ignored, for example
        // key 3 after a switch to 4.
        if (!isCurrentGroup(result.key)) {
            return;
        }
        List images = (List) result.data;
        // An empty list closes the activity instead of showing the empty view.
        if (images.size() == 0) {
            activity.finish();
            return;
        }
        selectPosition(result.key);
        adapter.setItems(images);
        recyclerView.setEmptyView(emptyView);
        // Example: 12 images with 5 checked report 5 and 7 to the subtitle.
        int checkedCount = adapter.countChecked();
        ((AlbumPrivacyActivity) activity).updateSubtitle(checkedCount, images.size() - checkedCount);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToImage(ImageEntity entity) {
        int position = adapter.indexOf(entity);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }
}
