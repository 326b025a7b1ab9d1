/*
 * Shows one group's images in a grid page, loading a Snapshot of the images and the cached album
 * list and then filling the ImageGridAdapter3. Bus events drive the page: IndexedImage and
 * ReservedN events call loadContent, column toggles recommit the span count, ExitAlbumEvent
 * finishes the activity, and ImageSelection updates a single item in place. A one-shot counter
 * couples onImageRotate with loadContent so that, under sort type 2, the reload after an in-place
 * update is dropped. onLoaded also stores the loaded album list in AlbumStoryHelper.cachedList and
 * reports counts to the activity subtitle.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.AppPreferences;
import app.gallery.Defaults;
import app.gallery.PromptUtil;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.SlidingSelectionManager;
import app.events.ExitAlbumEvent;
import app.events.ImageSelection;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.ReservedN;
import app.events.ToggleState;
import app.resources.ResourceIds2;

import gallery.adapter.ImageGridAdapter3;

import java.util.List;

public class AlbumImageView extends AbstractGroupPage {

    private ImageGridAdapter3 adapter;
    /**
     * Reloads still to drop in loadContent; onImageRotate sets it only to 0 or 1, and it is only
     * used while dateSorted is true.
     */
    private int skipCount2 = 0;
    /**
     * True when the effective sort type is 2; recomputed at construction and on each IndexedImage
     * event.
     */
    private boolean dateSorted = false;

    public AlbumImageView(BaseGalleryActivity activity, GroupEntity groupEntity, int albumType) {
        super(activity, groupEntity, albumType);
        pendingRefresh = true;
        computeDateSorted();
    }

    private void computeDateSorted() {
        // The group's own sort type wins when positive, otherwise the app-wide preference applies:
        // a group value of 0 with a preference of 2 gives dateSorted true, and a group value of 3
        // gives false whatever the preference.
        int sortType = groupEntity.getImageSortType() > 0
                ? groupEntity.getImageSortType()
                : AppPreferences.getInstance().getImageSortType();
        dateSorted = sortType == 2;
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // Until a load has marked the page editable, the request only shows a loading toast and
        // leaves the adapter untouched.
        if (!editable) {
            PromptUtil.showToast(activity, ResourceIds2.data_loading);
            return;
        }
        adapter.selectAll(visible);
    }

    @Override
    public List getSelectedItems() {
        return adapter.getItems();
    }

    @Override
    public SlidingSelectionManager getAdapter() {
        return adapter.getSelectionManager();
    }

    @Override
    public List getItems() {
        return adapter.getSelectionManager().getSelected();
    }

    @Override
    protected void initData() {
        // The adapter and its selection listener are created once and kept; later calls only
        // rebind it to the current layouts and span callback.
        if (adapter == null) {
            adapter = new ImageGridAdapter3(activity, groupEntity);
            adapter.getSelectionManager().setListener(this);
        }
        adapter.attachLayouts(selectLayout, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setListener(selectionHelper.getSpanCallback());
    }

    @Override
    protected void onDataChanged() {
        adapter.refreshChecks();
    }

    @Override
    public void enterSelectMode() {
        adapter.enableSelection();
    }

    @Override
    public void clearSelection() {
        adapter.disableSelection();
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
        // The activity's getTopInset value is used as an adapter position; a negative value or a
        // missing RecyclerView gives null, as does a position whose holder is not currently laid
        // out.
        if (position < 0 || recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder != null ? holder.itemView : null;
    }

    @Override
    public void loadContent() {
        // Example: after onImageRotate sets skipCount2 to 1 under sort type 2, the next call
        // decrements it to 0 and returns without loading; the call after that loads normally.
        if (dateSorted && skipCount2 != 0) {
            skipCount2--;
        } else {
            loadAsync(Defaults.dataLoaded);
        }
    }

    @lj.h_2
    public void onColumnsChange(ToggleState state) {
        selectionHelper.commitSpanCount(layoutManager, () -> {
            if (adapter != null) {
                adapter.refreshChecks();
            }
        });
    }

    @lj.h_2
    public void onDataChange(IndexedImage image) {
        // Recomputing first lets the skip check in loadContent see a sort type changed since the
        // last event.
        computeDateSorted();
        loadContent();
    }

    @lj.h_2
    public void onDataChange(ReservedN reservedN) {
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
        // With sort type 2 the next reload request is skipped; the item is updated in place instead
        if (dateSorted) {
            skipCount2 = 1;
        } else {
            skipCount2 = 0;
        }
        // The skip is armed before this lookup, so it applies even when the entity is not in the
        // adapter.
        int index = adapter.indexOf(entity);
        if (index < 0) {
            return;
        }
        // Any exception from the lookup, cast or setters is swallowed; setters already run keep
        // their values and the item is not redrawn.
        try {
            ImageEntity current = (ImageEntity) adapter.getItems().get(index);
            if (dateSorted) {
                // Under sort type 2 the modified time is taken from the event's position value,
                // not from the entity.
                current.setModifiedTime(event.getPosition());
            }
            current.setOrientation(entity.getOrientation());
            current.setWidth(entity.getWidth());
            current.setHeight(entity.getHeight());
            current.setSize(entity.getSize());
            adapter.notifyItemChanged(index);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected Object loadWithArgument(Object arg) {
        Snapshot snapshot = new Snapshot();
        snapshot.images = AlbumStoryHelper.getAlbumImages(groupEntity, groupIndex, true);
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
        adapter.setItems(snapshot.images);
        // The load argument must be a Boolean for this cast; it decides whether setEmptyVisible
        // acts.
        editable = (Boolean) arg;
        AlbumStoryHelper.cachedList = snapshot.albums;
        // On the first load only, the scroll is posted so it runs after the new items are laid
        // out, and the empty view is attached after that scroll; on later loads it is attached at
        // once. With startAtEnd and 30 items the target is position 29.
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
        if (snapshot.images.isEmpty() && (groupEntity.getAlbumId() == 0 || groupEntity.getAlbumId() == 6)) {
            ((AlbumImageActivity) activity).finishIfNeeded();
        }
        // The subtitle gets the photo and video counts: 30 items with 4 photos give 4 and 26.
        int checkedCount = adapter.countChecked();
        ((AlbumImageActivity) activity).updateSubtitle(checkedCount, snapshot.images.size() - checkedCount);
        // The refresh spinner is stopped only once Defaults.dataLoaded is true.
        if (refreshLayout != null && Defaults.dataLoaded) {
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
