/*
 * Shows one group's images in a date-grouped grid backed by ImageGridAdapter, with a
 * GroupItemDecoration over the adapter. Each load records the ColumnSettings change count next to
 * the grouped query result; onLoaded uses the result only if that count is still current, applies
 * it as the span count and then fills the adapter. Bus events for data, date-view and column
 * changes trigger reloads or span updates, ExitAlbumEvent finishes the activity, and
 * ImageSelection updates one item in place.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;

import app.events.DateViewChangeEvent;
import app.events.ExitAlbumEvent;
import app.events.ImageSelection;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.ReservedN;
import app.events.ToggleState;
import app.gallery.Defaults;
import app.gallery.PromptUtil;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import app.resources.ResourceIds2;

import gallery.adapter.ImageGridAdapter;
import gallery.db.MediaDatabase;

import java.util.List;

import util.DensityUtils;

public class DateAlbumImageView extends AbstractGroupPage {

    private ImageGridAdapter adapter;

    public DateAlbumImageView(BaseGalleryActivity activity, GroupEntity groupEntity, int albumType) {
        super(activity, groupEntity, albumType);
        pendingRefresh = true;
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // Until a load has marked the page editable, only a loading toast is shown; afterwards the
        // flag is passed to the adapter's select mode.
        if (!editable) {
            PromptUtil.showToast(activity, ResourceIds2.data_loading);
            return;
        }
        adapter.setSelectMode(visible);
    }

    @Override
    public List getSelectedItems() {
        return adapter.getImageEntities();
    }

    @Override
    public SlidingSelectionManager getAdapter() {
        return adapter.getSelectionState();
    }

    @Override
    public List getItems() {
        return adapter.getSelectionState().getSelected();
    }

    @Override
    protected void initData() {
        // Only the adapter is built once and reused; everything after this block, including adding
        // a GroupItemDecoration and 40 dp of extra space, runs on every call.
        if (adapter == null) {
            adapter = new ImageGridAdapter(activity, groupEntity);
            adapter.getSelectionState().setListener(this);
        }
        adapter.attachLayout(selectLayout, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setSelectListener(selectionHelper.getSpanCallback());
        recyclerView.addItemDecoration(new GroupItemDecoration(activity, adapter, adapter));
        recyclerView.setExtraSpace(DensityUtils.dp2px(activity, 40.0f));
    }

    @Override
    protected void onDataChanged() {
        adapter.refreshSelection();
    }

    @Override
    public void enterSelectMode() {
        adapter.enterSelectMode();
    }

    @Override
    public void clearSelection() {
        adapter.exitSelectMode();
    }

    @Override
    public void attach(ViewGroup parent) {
        super.attach(parent);
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        MainThreadBus.getInstance().unregister(this);
        super.detach();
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
    public void loadContent() {
        loadAsync(Defaults.dataLoaded);
    }

    @lj.h_2
    public void onColumnsChange(ToggleState state) {
        // While the toggle is enabled the gesture is just ended; only a disabled state commits the
        // new span count and refreshes the selection afterwards.
        if (state.isEnabled()) {
            selectionHelper.endGesture();
            return;
        }
        selectionHelper.commitSpanCount(layoutManager, () -> {
            if (adapter != null) {
                adapter.refreshSelection();
            }
        });
    }

    @lj.h_2
    public void onDataChange(IndexedImage image) {
        loadContent();
    }

    @lj.h_2
    public void onDataChange(ReservedN reservedN) {
        loadContent();
    }

    @lj.h_2
    public void onDateViewChange(DateViewChangeEvent event) {
        // A date-view change needs a full reload because the grouping comes from the database
        // query.
        loadContent();
    }

    @lj.h_2
    public void onExitAlbum(ExitAlbumEvent event) {
        activity.finish();
    }

    @lj.h_2
    public void onImageRotate(ImageSelection event) {
        ImageEntity entity = event.getEntity();
        if (entity == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int index = adapter.indexOfEntity(entity);
        if (index < 0) {
            return;
        }
        try {
            ImageEntity current = (ImageEntity) adapter.getItems().get(index);
            // Here the modified time is always copied from the event entity, and no later reload
            // is skipped.
            current.setModifiedTime(entity.getModifiedTime());
            current.setOrientation(entity.getOrientation());
            current.setWidth(entity.getWidth());
            current.setHeight(entity.getHeight());
            current.setSize(entity.getSize());
            // notifyItemChanged redraws only this row; a failure anywhere in the block is
            // swallowed and leaves the item as far as it got.
            adapter.notifyItemChanged(index);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected Object loadWithArgument(Object arg) {
        // The change count is captured before the query, so a column change while the query runs
        // makes the result stale.
        int sortType = ColumnSettings.getInstance().getChangeCount();
        Snapshot snapshot = new Snapshot();
        snapshot.changeCount = sortType;
        snapshot.groupedImages = MediaDatabase.getInstance().queryGroupedImages(groupEntity, groupIndex);
        snapshot.albums = AlbumStoryHelper.loadAlbumsCached();
        return snapshot;
    }

    @Override
    public boolean onBackPressed() {
        if (getAdapter().isSelectMode()) {
            clearSelection();
            return true;
        }
        return false;
    }

    @Override
    protected void onLoaded(Object arg, Object result) {
        Snapshot snapshot = (Snapshot) result;
        // Results computed for an outdated column setting are dropped
        if (snapshot.changeCount != ColumnSettings.getInstance().getChangeCount()) {
            return;
        }
        // Example: a load that captured count 3 is dropped if the count became 4 meanwhile;
        // otherwise 3 is applied as the span count before the items are set.
        selectionHelper.applySpanCount(layoutManager, snapshot.changeCount, true);
        adapter.setItems(snapshot.groupedImages);
        AlbumStoryHelper.cachedList = snapshot.albums;
        // The load argument must be a Boolean for this cast; it decides whether setEmptyVisible
        // acts.
        editable = (Boolean) arg;
        // The first load posts its scroll so it runs after layout, going to the last item when
        // startAtEnd is set and to 0 otherwise, and attaches the empty view after it.
        if (pendingRefresh) {
            recyclerView.post(() -> {
                recyclerView.scrollToPosition(Defaults.startAtEnd ? adapter.getItemCount() - 1 : 0);
                pendingRefresh = false;
                recyclerView.setEmptyView(emptyView);
            });
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        // An empty result for album id 0 or 6 asks the activity whether to close.
        if (snapshot.groupedImages.isEmpty() && (groupEntity.getAlbumId() == 0 || groupEntity.getAlbumId() == 6)) {
            ((AlbumImageActivity) activity).finishIfNeeded();
        }
        ((AlbumImageActivity) activity).updateSubtitle(adapter.countSelected(), adapter.countUnselected());
        // The spinner is stopped only once Defaults.dataLoaded is true.
        if (refreshLayout != null && Defaults.dataLoaded) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToImage(ImageEntity entity) {
        int position = adapter.indexOfEntity(entity);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

}
