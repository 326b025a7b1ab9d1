/*
 * Shows a directory's groups in a grid backed by GroupGridAdapter. The base class hands the
 * selector, touch helper and loadMode to the adapter, and this class maps the base's abstract
 * hooks onto adapter calls. It also saves and restores the grid scroll position in the
 * GroupDirectory. While attached, it is registered on MainThreadBus and reloads or redraws on
 * column, data and sort events.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import lj.h_2;
import app.events.ColumnsChangeEvent;
import app.events.FactoryE;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.RefreshEvent2;
import app.events.ReservedL;
import app.events.ReservedN;
import app.gallery.album.ColumnSettings;
import app.resources.Dimens;

import gallery.adapter.GroupGridAdapter;

import java.util.List;

public class GroupGridPage extends BaseGroupPage {

    private GroupGridAdapter adapter;
    /**
     * Kept so that span changes and scroll save and restore can reach it.
     */
    private GridLayoutManager gridLayoutManager;

    public GroupGridPage(BaseActivity activity, GroupDirectory directory, int groupType) {
        super(activity, directory, groupType);
    }

    @Override
    protected boolean canSelectAt(int position) {
        return adapter.canSelectAt(position);
    }


    @Override
    public List getItems() {
        return adapter.getItems();
    }

    @Override
    protected void setupAdapter() {
        adapter = new GroupGridAdapter(activity, itemTouchHelper, recyclerView, selector, loadMode);
        adapter.setHasStableIds(false);
        // The span count comes from ColumnSettings.getLayoutType, the same value onColumnsChange
        // applies later.
        gridLayoutManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getLayoutType());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void refreshAdapter() {
        adapter.refresh();
    }

    @Override
    protected void setAdapterData(List list) {
        adapter.setData(list);
    }

    @Override
    public void scrollToSavedPosition() {
        gridLayoutManager.scrollToPositionWithOffset(directory.getSavedPosition(), directory.getSavedOffset());
    }

    @Override
    public void saveScrollPosition() {
        // The first laid-out child gives the adapter position and top edge to save. For example,
        // item 12 with its top 30px above the list gives position 12 and offset -30, which
        // scrollToSavedPosition passes back to scrollToPositionWithOffset. With no children, 0 and
        // 0 are saved.
        View v = gridLayoutManager.getChildAt(0);
        int pos = 0;
        int offs = 0;
        if (v != null) {
            pos = gridLayoutManager.getPosition(v);
            offs = v.getTop();
        }
        directory.setSavedPosition(pos);
        directory.setSavedOffset(offs);
    }

    @Override
    protected void applyItems(List items) {
        adapter.applyData(items);
    }

    @Override
    protected void addDecorations() {
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) this.activity.getResources().getDimension(Dimens.dimenA)));
    }

    @Override
    public void attach(ViewGroup parent) {
        // Registered before attaching and unregistered before detaching, so bus events reach the
        // page only while it is attached.
        MainThreadBus.getInstance().register(this);
        super.attach(parent);
    }

    @Override
    public void detach() {
        MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    @h_2
    public void onColumnsChange(ColumnsChangeEvent event) {
        // Ignored until setupAdapter has built the layout manager. The adapter is refreshed so
        // items redraw for the new span count.
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(ColumnSettings.getInstance().getLayoutType());
            adapter.refresh();
        }
    }

    @h_2
    public void onDataChange(IndexedImage event) {
        loadContent();
    }

    @h_2
    public void onDataChange(ReservedN event) {
        loadContent();
    }

    @h_2
    public void onDataChange(RefreshEvent2 event) {
        loadContent();
    }

    @h_2
    public void onSDLogoChange(ReservedL event) {
        // Redraws the current items without reloading them.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @h_2
    public void onSortTypeChange(FactoryE event) {
        loadContent();
    }



}
