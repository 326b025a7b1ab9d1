/*
 * Shows one group directory's images as a grid whose column count comes from ColumnSettings, and
 * fills in each BaseGroupPage hook by forwarding it to a GridImageAdapter. setupAdapter creates
 * both the adapter and the GridLayoutManager, and the forwarding overrides use them without null
 * checks, so setupAdapter must run before any of them. Scroll state is kept in the GroupDirectory
 * as an adapter position plus a pixel offset. While attached, the page listens on MainThreadBus:
 * it reloads on data, refresh and sort events, redraws on SD logo changes, and resets the span
 * count on column changes.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import java.util.List;

import app.events.ColumnsChangeEvent;
import app.events.DataChangeEvent;
import app.events.IndexedImage;
import app.events.RefreshEvent;
import app.events.SdLogoChangeEvent;
import app.events.SortTypeChangeEvent;
import app.gallery.album.ColumnSettings;
import app.resources.Dimens;
import gallery.adapter.GridImageAdapter;
import lj.h_2;

public class GridGroupView extends BaseGroupPage {

    private GridImageAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    public GridGroupView(BaseActivity activity, GroupDirectory directory, int panelType, int mode) {
        super(activity, directory, panelType, mode);
    }

    @Override
    protected void setupAdapter() {
        adapter = new GridImageAdapter(activity, itemTouchHelper, recyclerView, selector, loadMode);
        adapter.setHasStableIds(false);
        // The span count is read once here, and onColumnsChange reapplies the same ColumnSettings
        // value later.
        gridLayoutManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getLayoutType());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addDecorations() {
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) activity.getResources().getDimension(Dimens.item_space)));
    }

    @Override
    protected void refreshAdapter() {
        adapter.refresh();
    }

    @Override
    protected void setAdapterData(List items) {
        adapter.setItems(items);
    }

    @Override
    protected void applyItems(List items) {
        adapter.applyItems(items);
    }

    @Override
    public List getItems() {
        return adapter.getItems();
    }

    @Override
    protected boolean canSelectAt(int position) {
        return adapter.canSelectAt(position);
    }

    @Override
    public void scrollToSavedPosition() {
        gridLayoutManager.scrollToPositionWithOffset(directory.getSavedPosition(), directory.getSavedOffset());
    }

    @Override
    public void saveScrollPosition() {
        // Child 0 is the first view the manager has laid out. Example: if item 12 is scrolled 30
        // px above the top, position is 12 and offset is -30, so scrollToSavedPosition calls
        // scrollToPositionWithOffset(12, -30) and the same spot comes back. With no children, both
        // values stay 0 and the next restore goes to the top.
        View childView = gridLayoutManager.getChildAt(0);
        int position = 0;
        int offset = 0;
        if (childView != null) {
            position = gridLayoutManager.getPosition(childView);
            offset = childView.getTop();
        }
        directory.setSavedPosition(position);
        directory.setSavedOffset(offset);
    }

    @Override
    public void attach(ViewGroup parent) {
        // Bus registration lasts only while attached, and detach unregisters before the base
        // teardown, so each register has a matching unregister.
        app.events.MainThreadBus.getInstance().register(this);
        super.attach(parent);
    }

    @Override
    public void detach() {
        app.events.MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    @h_2
    public void onColumnsChange(ColumnsChangeEvent event) {
        // This guards against a column event that arrives before setupAdapter has run. adapter is
        // created in the same method, so this one check covers both fields.
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(ColumnSettings.getInstance().getLayoutType());
            adapter.refresh();
        }
    }

    /**
     * All three onDataChange overloads ignore their payload and do a full reload through the base
     * loadContent.
     */
    @h_2
    public void onDataChange(IndexedImage indexedImage) {
        loadContent();
    }

    @h_2
    public void onDataChange(DataChangeEvent event) {
        loadContent();
    }

    @h_2
    public void onDataChange(RefreshEvent event) {
        loadContent();
    }

    @h_2
    public void onSDLogoChange(SdLogoChangeEvent event) {
        // Only the item drawing changes here, so the items are redrawn in place rather than
        // reloaded.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * A sort change goes through a full reload, not a redraw.
     */
    @h_2
    public void onSortTypeChange(SortTypeChangeEvent ignored) {
        loadContent();
    }
}
