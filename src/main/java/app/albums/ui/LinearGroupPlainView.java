/*
 * Shows one group directory's images as a single vertical list with no spacing between items, and
 * fills in each BaseGroupPage hook by forwarding it to a LinearImageAdapter. setupAdapter creates
 * the adapter and the LinearLayoutManager that the other overrides use without null checks, so it
 * must run first. Scroll state round-trips through the GroupDirectory as a position and a pixel
 * offset. While attached, the page listens on MainThreadBus and reloads or redraws on data,
 * refresh, sort and SD logo events; unlike the grid page, it has no column handler.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;

import java.util.List;

import app.events.DataChangeEvent;
import app.events.IndexedImage;
import app.events.RefreshEvent;
import app.events.SdLogoChangeEvent;
import app.events.SortTypeChangeEvent;
import gallery.adapter.LinearImageAdapter;
import lj.h_2;

public class LinearGroupPlainView extends BaseGroupPage {

    private LinearImageAdapter adapter;
    private LinearLayoutManager layoutManager;

    public LinearGroupPlainView(BaseActivity activity, GroupDirectory directory, int panelType, int mode) {
        super(activity, directory, panelType, mode);
    }

    @Override
    protected void setupAdapter() {
        adapter = new LinearImageAdapter(activity, itemTouchHelper, recyclerView, selector, loadMode);
        adapter.setHasStableIds(false);
        // The layout is vertical and not reversed, so child 0 is the top item that
        // saveScrollPosition reads.
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addDecorations() {
        // No decoration for plain view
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
        layoutManager.scrollToPositionWithOffset(directory.getSavedPosition(), directory.getSavedOffset());
    }

    @Override
    public void saveScrollPosition() {
        // If nothing is laid out yet, position and offset stay 0, so the saved state points at the
        // top. Otherwise the offset is the child's top in pixels, which is negative once it has
        // scrolled partly out of view.
        View childView = layoutManager.getChildAt(0);
        int position = 0;
        int offset = 0;
        if (childView != null) {
            position = layoutManager.getPosition(childView);
            offset = childView.getTop();
        }
        directory.setSavedPosition(position);
        directory.setSavedOffset(offset);
    }

    @Override
    public void attach(ViewGroup parent) {
        // The page registers on the bus while attached and unregisters in detach before the base
        // teardown.
        app.events.MainThreadBus.getInstance().register(this);
        super.attach(parent);
    }

    @Override
    public void detach() {
        app.events.MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    /**
     * Each data overload ignores its event and reloads the whole list through loadContent.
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
        // The adapter is null until setupAdapter runs, so an early event is ignored. Otherwise the
        // rows are only redrawn.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @h_2
    public void onSortTypeChange(SortTypeChangeEvent ignored) {
        // A sort change triggers a full reload rather than a redraw.
        loadContent();
    }
}
