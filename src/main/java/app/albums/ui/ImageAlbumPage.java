/*
 * Shows a grid of albums to pick from, loaded off the main thread from
 * AlbumStoryHelper.getAlbumsForPage. The constructor inflates the refresh-and-recycler layout and
 * then sets up the grid and PickAlbumAdapter. While the page is attached it is registered on
 * MainThreadBus, and both data-change handlers call loadContent, whose background result is
 * delivered to onLoadedData.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.MediaChangeEvent;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import gallery.adapter.PickAlbumAdapter;

import java.util.List;

import lj.h_2;

import res.Layouts;
import app.resources.ResourceIds;

import util.DensityUtils;

public class ImageAlbumPage extends AsyncContentView {
    private GalleryRecyclerView recyclerView;
    private PickAlbumAdapter adapter;
    private AutoRefreshLayout refreshLayout;

    public ImageAlbumPage(BaseActivity activity) {
        super(activity);
        // initViews has to run first because initAdapter works on recyclerView, which is only
        // assigned when the layout is inflated; swapping the calls would throw
        // NullPointerException.
        initViews();
        initAdapter();
    }

    private void initAdapter() {
        recyclerView.setHasFixedSize(false);
        // 2 dp is converted to pixels for the screen density and used as equal padding on all four
        // sides of the list.
        int padding = DensityUtils.dpToPx(activity, 2.0f);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.addItemDecoration(new SpaceItemDecoration(4));
        // The span count is read from ColumnSettings only once, at construction; this page has no
        // handler that changes it afterwards.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, ColumnSettings.getInstance().getLayoutType()));
        adapter = new PickAlbumAdapter(activity);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(Layouts.refresh_recycler_layout, null);
        refreshLayout = contentView.findViewById(ResourceIds.refresh_layout);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        refreshLayout.attachTarget(recyclerView);
        View emptyView = contentView.findViewById(ResourceIds.empty_view);
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public void attach(ViewGroup parent) {
        // Registration comes before super.attach, and detach unregisters before super.detach, so
        // the handlers below are registered only between attach and detach.
        MainThreadBus.getInstance().register(this);
        super.attach(parent);
    }

    @Override
    public void detach() {
        MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    @h_2
    public void onDataChange(IndexedImage d) { loadContent(); }

    @h_2
    public void onDataChange(MediaChangeEvent d) { loadContent(); }

    @Override
    protected Object loadInBackground() { return AlbumStoryHelper.getAlbumsForPage(activity); }

    @Override
    protected void onLoadedData(Object data) {
        // The raw List returned by loadInBackground is passed on without a type check.
        adapter.setItems((List) data);
        // Ends the refreshing state after every load, whether the load came from a pull or from an
        // event.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
