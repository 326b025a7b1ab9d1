/*
 * Base for the privacy album grid page: the constructor inflates the layout, wires the sliding
 * select layout, refresh layout, RecyclerView and zoom controller, and then calls the subclass's
 * setupAdapter. Selection callbacks from SlidingSelectionManager are passed on to the
 * AlbumPrivacyActivity as a selected count and a view switch, and lock refresh and zoom while
 * selecting. LoadResult tags loaded data with the ColumnSettings change count, so subclasses can
 * drop results built for an older setting by checking isCurrentGroup.
 */
package app.albums.ui;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.gallery.ClickGuard;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import gallery.zoom.GridZoomController;

import java.util.List;

public abstract class GroupContentView extends AbstractGalleryPage implements SlidingSelectionManager.SlidingSelectionListener {

    protected final GroupEntity group;
    protected View emptyView;
    protected GalleryRecyclerView recyclerView;
    protected SlidingSelectLayout selectLayout;
    protected GridLayoutManager layoutManager;
    protected GridZoomController selectionHelper;
    protected AutoRefreshLayout refreshLayout;

    /**
     * setupAdapter runs inside this constructor, before subclass field initializers, so it can
     * rely on the views and selectionHelper that initViews sets first.
     */
    public GroupContentView(BaseActivity activity, GroupEntity group) {
        super(activity);
        this.group = group;
        initViews();
        setupAdapter();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(ResourceIdBlockG.layout_privacy_album, null);
        selectLayout = contentView.findViewById(ResourceIds.sliding_select_layout);
        refreshLayout = contentView.findViewById(ResourceIds.refresh_layout);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        recyclerView.setVisibility(View.GONE);
        selectionHelper = GridZoomController.create(recyclerView);
        emptyView = contentView.findViewById(ResourceIds.empty_view);
        ClickGuard.bindEmptyView(emptyView, new GroupEntity(12, activity.getString(ResourceIds2.privacy_group_name)));
    }

    protected void selectPosition(int groupType) {
        // The given value, a ColumnSettings change count in PrivacyAlbumView, is applied as the
        // span count.
        selectionHelper.applySpanCount(layoutManager, groupType, true);
    }

    protected int defaultSortType() {
        return ColumnSettings.getInstance().getChangeCount();
    }

    public abstract void setEditMode(boolean visible);

    public abstract List getImages2();

    public abstract SlidingSelectionManager getDataModel();

    public abstract List getItems();

    public void clearSelection() {
        selectionHelper.endGesture();
    }

    protected abstract void setupAdapter();

    protected boolean isCurrentGroup(int groupType) {
        return groupType == ColumnSettings.getInstance().getChangeCount();
    }

    public abstract void reloadData();

    public void reloadAfterLayout() {
        // reloadData runs once the span count has been committed to the layout manager.
        selectionHelper.commitSpanCount(layoutManager, this::reloadData);
    }

    @Override
    public void onSelectionChanged() {
        reloadData();
    }

    public abstract void enableSelection();

    public void startSelection() {
        enableSelection();
    }

    @Override
    public void onCountChanged(int count) {
        ((AlbumPrivacyActivity) activity).updateSelectedCount(count);
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Pull-to-refresh is locked and the zoom controller limited for as long as select mode is
        // on.
        refreshLayout.setRefreshLocked(selectMode);
        ((AlbumPrivacyActivity) activity).switchView(selectMode);
        if (selectionHelper != null) {
            selectionHelper.setLimited(selectMode);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Leaving select mode goes through onCreateView, which in PrivacyAlbumView disables
        // selection.
        if (getDataModel().isSelectMode()) {
            onCreateView();
            return true;
        }
        return false;
    }

    /**
     * Data tagged with the change count it was loaded under; isCurrentGroup compares the key with
     * the current count.
     */
    protected static final class LoadResult {
        final int key;
        final Object data;

        LoadResult(int key, Object data) {
            this.key = key;
            this.data = data;
        }
    }
}
