/*
 * Shows one group directory's images as a single vertical list with spacing between items, and
 * forwards each BaseGroupPage hook to a LinearImageAdapter. setupAdapter creates the adapter and
 * layout manager that the other overrides use without null checks, so it must run before them. The
 * scroll position is saved into the GroupDirectory and restored from it as an adapter position
 * plus a pixel offset. While attached, the page is on MainThreadBus and reloads or redraws on
 * data, refresh, sort and SD logo events.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import java.util.List;

import app.events.DataChangeEvent;
import app.events.IndexedImage;
import app.events.RefreshEvent;
import app.events.SdLogoChangeEvent;
import app.events.SortTypeChangeEvent;
import app.resources.Dimens;
import gallery.adapter.LinearImageAdapter;
import lj.h_2;

public class LinearGroupView extends BaseGroupPage {

    private LinearImageAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * This page calls the three-argument base constructor, so no panel type is passed.
     */
    public LinearGroupView(BaseActivity activity, GroupDirectory directory, int mode) {
        super(activity, directory, mode);
    }

    @Override
    protected void setupAdapter() {
        adapter = new LinearImageAdapter(activity, itemTouchHelper, recyclerView, selector, loadMode);
        adapter.setHasStableIds(false);
        // The layout is vertical and not reversed, so the first child is the top row saved by
        // saveScrollPosition.
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addDecorations() {
        // The spacing is read as a float dimension and cast to int, which drops any fraction of a
        // pixel.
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
        layoutManager.scrollToPositionWithOffset(directory.getSavedPosition(), directory.getSavedOffset());
    }

    @Override
    public void saveScrollPosition() {
        // With no laid-out children, the saved state stays (0, 0), which is the top. Otherwise an
        // item scrolled 15 px under the top edge saves an offset of -15, and
        // scrollToPositionWithOffset reproduces that.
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
        // Registering here and unregistering in detach limits event handling to the attached
        // period.
        app.events.MainThreadBus.getInstance().register(this);
        super.attach(parent);
    }

    @Override
    public void detach() {
        app.events.MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    @h_2
    public void onDataChange(IndexedImage indexedImage) {
        // Every data overload drops its payload and reloads through loadContent.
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
        // Before setupAdapter the adapter is null and the event is skipped. After it, the rows are
        // only redrawn.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @h_2
    public void onSortTypeChange(SortTypeChangeEvent ignored) {
        loadContent();
    }
}
