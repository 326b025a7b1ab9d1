/*
 * Shows one bucket's images as a grouped grid whose selection state lives in a
 * SlidingSelectionManager supplied by the caller. It uses the default AsyncContentView loading
 * path: loadInBackground queries the bucket with the fixed sortMode, and onLoadedData fills the
 * adapter, hands the new entities to the selection manager and reveals the list. A loading
 * animation runs from construction until the first result arrives, with the RecyclerView hidden.
 * ReservedN events trigger a reload, and ImageSelection events update one item in place.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.events.ImageSelection;
import app.events.MainThreadBus;
import app.events.ReservedN;
import app.gallery.Defaults;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

import gallery.adapter.ImageGroupAdapter;
import gallery.db.MediaDatabase;

import java.util.List;

import util.DensityUtils;

public class GroupGridView extends AsyncContentView {

    private GalleryRecyclerView recyclerView;
    private SlidingSelectLayout slidingSelectLayout;
    private LottieAnimationView loadingView;
    private View emptyView;
    private ImageGroupAdapter adapter;
    /**
     * Owned by the caller; this view only passes it to the adapter and calls retainSelected on it.
     */
    private final SlidingSelectionManager dataSource;
    private final GroupEntity group;
    /**
     * Passed unchanged to the bucket query on every load.
     */
    private final int sortMode;

    public GroupGridView(BaseActivity activity, SlidingSelectionManager dataSource, GroupEntity group, int sortMode) {
        super(activity);
        this.dataSource = dataSource;
        this.group = group;
        this.sortMode = sortMode;
        initViews();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // The loading animation starts here and is stopped only by the second post in
        // onLoadedData.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        GridLayoutManager layoutManager = new GridLayoutManager(activity,
                ColumnSettings.getInstance().getEffectiveColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        // Only called from the constructor, so the adapter is created here exactly once.
        if (adapter == null) {
            adapter = new ImageGroupAdapter(activity, recyclerView, dataSource);
            adapter.setSelectLayout(slidingSelectLayout, recyclerView);
            slidingSelectLayout.setSlideSelectEnabled(true);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addItemDecoration(new GroupItemDecoration(activity, adapter, adapter));
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(ResourceIdBlockG.layout_group_grid, null);
        slidingSelectLayout = contentView.findViewById(ResourceIds.sliding_select_layout);
        loadingView = contentView.findViewById(ResourceIds.loading_view);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        recyclerView.setExtraSpace(DensityUtils.dp2px(activity, 40.0f));
        // Hidden until onLoadedData swaps it in for the loading animation.
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(ResourceIds.empty_view);
    }

    public List getAdapterItems() {
        return adapter.getImageEntities();
    }

    public void reloadItems() {
        adapter.refreshSelection();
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

    @lj.h_2
    public void onDataChange(ReservedN event) {
        // Reloads the whole bucket through the base loadContent path, so any pending skipCount
        // still applies.
        loadContent();
    }

    @lj.h_2
    public void onImageRotate(ImageSelection event) {
        ImageEntity entity = event.getEntity();
        if (entity == null || adapter == null) {
            return;
        }
        int index = adapter.indexOfEntity(entity);
        if (index < 0) {
            return;
        }
        // The matching item gets the event entity's time, orientation, size and dimensions; any
        // exception is swallowed and leaves it partly updated.
        try {
            ImageEntity current = (ImageEntity) adapter.getItems().get(index);
            current.setModifiedTime(entity.getModifiedTime());
            current.setOrientation(entity.getOrientation());
            current.setWidth(entity.getWidth());
            current.setHeight(entity.getHeight());
            current.setSize(entity.getSize());
            adapter.notifyItemChanged(index);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected Object loadInBackground() {
        return MediaDatabase.getInstance().queryBucketImages(group.getBucketId(), sortMode);
    }

    @Override
    protected void onLoadedData(Object data) {
        List images = (List) data;
        adapter.setGroups(images);
        // The selection manager is given the new entity list through retainSelected right after
        // the adapter is refilled.
        dataSource.retainSelected(adapter.getImageEntities());
        // Both posts run in order after layout: first the scroll, to the last item when startAtEnd
        // is set and to 0 otherwise, then the loader is hidden and the list shown with its empty
        // view.
        recyclerView.post(() -> recyclerView.scrollToPosition(
                Defaults.startAtEnd ? adapter.getItemCount() - 1 : 0));
        recyclerView.post(() -> {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setEmptyView(emptyView);
        });
    }

    @Override
    public int scrollToImage(ImageEntity entity) {
        int position = adapter.indexOfEntity(entity);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are never consumed here, even while items are selected.
        return false;
    }

    public int getImageCount() {
        // Counts only the entities returned by getImageEntities.
        return adapter.getImageEntities().size();
    }
}
