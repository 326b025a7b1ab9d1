/*
 * Shows the video list in a grid with group decorations, loaded off the main thread from
 * MediaDatabase.getVideoList. Construction inflates the layout and builds the grid, whose span
 * count follows ColumnSettings.getEffectiveColumnCount and is updated on ToggleState events. The
 * firstLoad flag is shared between the event handlers and onLoadedData. When set, it makes the
 * next load scroll to the top, or to the last item when Defaults.scrollToBottom is on.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.events.AlbumChangeEvent;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.MediaChangeEvent;
import app.events.SlideModeChangeEvent;
import app.events.ToggleState;
import app.gallery.Defaults;
import app.gallery.album.ColumnSettings;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import gallery.adapter.CoverPickAdapter;
import gallery.db.MediaDatabase;

import java.util.List;

import lj.h_2;

import res.Layouts;
import app.resources.ResourceIds;

public class VideoListPage extends AsyncContentView {
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private CoverPickAdapter adapter;
    private GridLayoutManager layoutManager;
    private View emptyView;
    private boolean firstLoad = true;

    public VideoListPage(BaseActivity activity) {
        super(activity);
        initViews();
        initLayout();
    }

    private void initLayout() {
        layoutManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getEffectiveColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        // On the path from the constructor the adapter is still null, so it is always created
        // here; GroupItemDecoration receives the same adapter for two of its arguments.
        if (adapter == null) {
            adapter = new CoverPickAdapter(activity);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addItemDecoration(new GroupItemDecoration(activity, adapter, adapter));
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(Layouts.refresh_recycler_layout, null);
        refreshLayout = contentView.findViewById(ResourceIds.refresh_layout);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        refreshLayout.attachTarget(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The list starts out GONE; setEmptyView is first called in onLoadedData, after data has
        // arrived.
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(ResourceIds.empty_view);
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

    @h_2
    public void onColumnsChange(ToggleState e) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(
                    ColumnSettings.getInstance().getEffectiveColumnCount());
        }
    }

    /**
     * An image index event reloads without setting firstLoad, so the reload does not scroll.
     */
    @h_2
    public void onDataChange(IndexedImage d) { loadContent(); }

    @h_2
    public void onDataChange(MediaChangeEvent e) {
        // Media, album and slide mode changes set firstLoad so that the reload also repositions
        // the list.
        firstLoad = true;
        loadContent();
    }

    @h_2
    public void onDataChange(AlbumChangeEvent e) {
        firstLoad = true;
        loadContent();
    }

    @h_2
    public void onSlideModeChange(SlideModeChangeEvent event) {
        firstLoad = true;
        loadContent();
    }

    @Override
    protected Object loadInBackground() {
        return MediaDatabase.getInstance().getVideoList();
    }

    @Override
    protected void onLoadedData(Object data) {
        adapter.setEntities((List) data);
        if (firstLoad) {
            // Posting runs the scroll on a later pass of the UI thread, after setEntities has been
            // handled. pos is the last index when scrollToBottom is on (for example, 20 items give
            // 19) and 0 otherwise.
            recyclerView.post(() -> {
                int pos = Defaults.scrollToBottom ? adapter.getItemCount() - 1 : 0;
                recyclerView.scrollToPosition(pos);
                // firstLoad is cleared only once the posted scroll has run, and the empty view is
                // attached at the same point.
                firstLoad = false;
                recyclerView.setEmptyView(emptyView);
            });
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        // Ends the refreshing state after every load, including event-driven ones.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
