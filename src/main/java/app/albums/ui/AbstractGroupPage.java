/*
 * Builds the shared view and selection wiring for a page that shows one album's images in a grid
 * inside a pull-to-refresh layout. The constructor stores the album and its group index, inflates
 * the views, then hands off to the subclass through initData. Subclasses supply the adapter, the
 * item lists and the select-mode steps. Selection callbacks go from SlidingSelectionManager
 * through this class to the host, which must be an AlbumImageActivity. getPendingImages builds the
 * options menu from the column setting and from whether the album may be edited.
 */
package app.albums.ui;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.gallery.Defaults;
import app.gallery.ClickGuard;
import app.gallery.MediaUriUtils;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import gallery.zoom.GridZoomController;
import gallery.db.EntityDao;

import menu.MenuItem2;

import analytics.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGroupPage extends AbstractGalleryPage implements SlidingSelectionManager.SlidingSelectionListener {

    /**
     * What a background load hands to onLoaded: the album's images (flat, or grouped by date),
     * the cached album list, and the column change count the load started under.
     */
    static class Snapshot {
        int changeCount;
        List images;
        List groupedImages;
        List albums;
    }

    /**
     * The album whose images fill this page; its id, path and system status decide whether the
     * edit option appears in the menu.
     */
    protected GroupEntity groupEntity;
    protected View emptyView;
    /**
     * Compared against Defaults.defaultGroupType in getPendingImages; the edit option is offered
     * only when the two are equal.
     */
    protected int groupIndex;
    protected SlidingSelectLayout selectLayout;
    protected AutoRefreshLayout refreshLayout;
    protected GalleryRecyclerView recyclerView;
    protected boolean editable;
    protected GridLayoutManager layoutManager;
    /**
     * Created over recyclerView in initViews; onSelectModeChanged sets it limited while select
     * mode is on.
     */
    protected GridZoomController selectionHelper;
    protected boolean pendingRefresh;
    public abstract void setEmptyVisible(boolean visible);
    public abstract List getSelectedItems();
    public abstract SlidingSelectionManager getAdapter();
    public abstract List getItems();
    protected abstract void initData();
    protected abstract void onDataChanged();
    public abstract void enterSelectMode();
    public abstract void clearSelection();

    /**
     * The host calls this when an action on the selection has finished: select mode is left.
     */
    public void refreshData() {
        clearSelection();
    }

    /**
     * initData runs from this constructor, before any subclass field initializer or constructor
     * body has run, so it can rely only on state set here and in initViews.
     */
    public AbstractGroupPage(BaseGalleryActivity activity, GroupEntity groupEntity, int groupIndex) {
        super(activity);
        this.groupEntity = groupEntity;
        this.groupIndex = groupIndex;
        initViews();
        initData();
    }

    private void initViews() {
        // Inflated with no parent; the view is added to a container elsewhere.
        contentView = activity.getLayoutInflater().inflate(LayoutIds.album_image_page, null);
        selectLayout = contentView.findViewById(ResourceIds.sliding_select_layout);
        refreshLayout = contentView.findViewById(ResourceIds.refresh_layout);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        refreshLayout.setRecyclerView(recyclerView);
        // A pull asks EntityDao to refresh; the page does not reload its own list here.
        refreshLayout.setOnRefreshListener(() -> {
            AnalyticsHelper.logRefresh();
            EntityDao.getInstance().refresh();
        });
        // The column count is read once, when the page is built; a later change to ColumnSettings
        // does not reach this layout manager.
        layoutManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The grid stays hidden until data is shown, so an empty or half-filled list does not
        // flash.
        recyclerView.setVisibility(View.GONE);
        selectionHelper = GridZoomController.create(recyclerView);
        emptyView = contentView.findViewById(ResourceIds.empty_view);
        ClickGuard.setupEmptyView(emptyView, groupEntity);

    }

    @Override
    public void onSelectionChanged() {
        onDataChanged();
    }

    /**
     * The cast requires the host to be an AlbumImageActivity; any other host throws
     * ClassCastException on the first count change.
     */
    @Override
    public void onCountChanged(int count) {
        AlbumImageActivity activity = ((AlbumImageActivity) this.activity);
        activity.updateSelectionCount(count);
    }

    /**
     * Keeps three things in step with select mode: the refresh layout, the host's bar, and the
     * zoom controller's limit, which is skipped when the controller is null.
     */
    @Override
    public void onSelectModeChanged(boolean mode) {
        refreshLayout.setSelectMode(mode);
        AlbumImageActivity activity = (AlbumImageActivity) this.activity;
        activity.switchBarMode(mode);
        if (selectionHelper != null) {
            selectionHelper.setLimited(mode);
        }
    }

    /**
     * Builds a new list on each call. For example, with 12 columns on a system album the list
     * holds only the sort submenu and settings, which are always the last two entries.
     */
    public List getPendingImages() {
        List menuItems = new ArrayList<>();

        if (ColumnSettings.getInstance().getColumnCount() != 12) {
            menuItems.add(MenuItem2.create(ResourceIds2.select));
        }

        // Only albums the user can modify get this option
        if (!AlbumStoryHelper.isSystemAlbum(groupEntity)
                && groupEntity.getAlbumId() != 8
                && groupIndex == Defaults.defaultGroupType
                && !MediaUriUtils.isRestrictedPath(activity, groupEntity.getAlbumPath(), false)) {
            menuItems.add(MenuItem2.create(ResourceIds2.edit_album));
        }

        menuItems.add(MenuItem2.createSubMenu(ResourceIds2.sort_by));
        menuItems.add(MenuItem2.create(ResourceIds2.settings));

        return menuItems;
    }
}
