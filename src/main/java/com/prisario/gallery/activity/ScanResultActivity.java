/*
 * Shows a grouped list of scan results handed over through CacheStore and keeps every entry
 * selectable for bulk actions. open stores the list under "group_entity" and starts the screen.
 * onPreCreate copies that list into scanEntities, or finishes if it is missing. onInitView builds
 * the grid and passes the list through onExtraSet, which enters select mode and selects
 * everything. createExtra prunes entries whose files are gone, renumbers the group titles and
 * writes the pruned list back to the cache. Menu and overlay actions work on a copy of the current
 * selection, and bus data changes trigger reloadData.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.events.IndexedImage;
import app.gallery.ClickGuard;
import app.gallery.Defaults;
import app.gallery.GalleryActions;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import dialog.DialogUtils;

import gallery.adapter.ImageListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import menu.MenuItem2;

import app.resources.ResourceIds;
import res.ResourceLayouts;
import res.ResourceStrings;

import util.CacheStore;
import util.FileUtils;

public class ScanResultActivity extends BasePreviewActivity implements SlidingSelectionManager.SlidingSelectionListener {
    /**
     * Intent key for the int that picks the title and empty-state text. onInitView checks the
     * values 1 and 0, and a missing extra reads as 0.
     */
    private static final String EXTRA_DATA_TYPE = "data_type";

    private int dataType;
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView recyclerView;
    private ImageListAdapter adapter;
    /**
     * Working list of groups, each followed by its images, copied from the cache in onPreCreate.
     * createExtra prunes it in place, and onExtraSet passes it to the adapter.
     */
    private List scanEntities;
    /**
     * Set just before the first onExtraSet so that only that call delays the scroll and the
     * empty-view check; onExtraSet clears it.
     */
    private boolean firstLoad;
    private View emptyView;
    private LottieAnimationView loadingAnimation;

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Every mode switch resets the title to a count of zero and clears the select-all button
        // until onCountChanged or onExtraSet writes the real values.
        titleText.setText(getString(ResourceStrings.Dd, 0));
        selectButton.setSelected(false);
        // Entering select mode shows the second flipper page and animates the action bar in.
        // Leaving it returns to the first page and runs the hide animation.
        if (selectMode) {
            viewFlipper.setDisplayedChild(1);
            overlayBar.clearAnimation();
            overlayBar.setVisibility(View.VISIBLE);
            overlayBar.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            overlayBar.clearAnimation();
            overlayBar.startAnimation(hideAnimation);
        }
    }

    @Override
    protected void setSelectedState(boolean selected) {
        adapter.selectAll(selected);
    }

    @Override
    protected void initViews() {
        overlayBar.findViewById(ResourceIds.C0).setOnClickListener(this);
        // The D0 action is hidden on this screen, and the other four overlay buttons are routed to
        // this activity's onClick.
        overlayBar.findViewById(ResourceIds.D0).setVisibility(View.GONE);
        overlayBar.findViewById(ResourceIds.E0).setOnClickListener(this);
        overlayBar.findViewById(ResourceIds.A0).setOnClickListener(this);
        overlayBar.findViewById(ResourceIds.B0).setOnClickListener(this);
    }

    @Override
    public void onMenuItemClick(MenuItem2 menu, View view) {
        // The selection is read once so every branch works on the same items. getSelectedItems
        // also recomputes isFavorite, which the restore branch below reads.
        List<ImageEntity> entities = getSelectedItems();
        if (menu.getItemId() == ResourceStrings.Sd) { // 设置
            SettingActivity.launch(this);
        } else if (menu.getItemId() == ResourceStrings.h1) { //移动到
            MoveToAlbumActivity.startMove(this, getSelectedItems(), true);
        } else if (menu.getItemId() == ResourceStrings.l8) { //复制到
            MoveToAlbumActivity.startMove(this, getSelectedItems(), false);
        } else if (menu.getItemId() == ResourceStrings.O7) {
            // Rename acts only on the first selected item, as does the wallpaper branch below, so
            // both expect at least one selection.
            renameImage(entities.get(0), restore -> refreshData());
        } else if (menu.getItemId() == ResourceStrings.C0) { //拼图
            List list = new ArrayList<>();
            for (ImageEntity entity : entities) {
                list.add(entity.getImageUri());
            }
            GalleryActions.chooseCollageSimple(this, list);
        } else if (menu.getItemId() == ResourceStrings.H0 || menu.getItemId() == ResourceStrings.qc) {
            // Both menu ids call restoreFromTrash with the negation of isFavorite, and the list is
            // refreshed only when that call returns true.
            if (GalleryActions.restoreFromTrash(this, entities, !isFavorite)) {
                refreshData();
            }
        } else if (menu.getItemId() == ResourceStrings.Jd) {// 设置壁纸
            GalleryActions.setAsWallpaper(this, entities.get(0));
        } else if (menu.getItemId() == ResourceStrings.e || menu.getItemId() == ResourceStrings.Z1) { // 隐藏到隐私文件夹
            // The e id passes true to the move dialog and Z1 passes false.
            boolean hide = menu.getItemId() == ResourceStrings.e;
            showImageMoveDialog(entities, hide, restore -> refreshData());
        } else if (menu.getItemId() == ResourceStrings.N7) {
            DetailActivity.start(this, entities);
        }
    }

    @Override
    protected boolean shouldShowProgress() {
        return false;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // A dataType of 1 picks the Uc title and any other value picks ge. Only 0 also changes the
        // empty-state text below.
        if (dataType == 1) {
            toolbarLayout.setTitle(getString(ResourceStrings.Uc));
        } else {
            toolbarLayout.setTitle(getString(ResourceStrings.ge));
        }
        slidingSelectLayout = findViewById(ResourceIds.Aj);
        recyclerView = findViewById(ResourceIds.Yf);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The grid stays hidden and the loading animation plays until onExtraSet handles the first
        // fill.
        recyclerView.setVisibility(View.GONE);
        loadingAnimation = findViewById(ResourceIds.Rb);
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();

        emptyView = findViewById(ResourceIds.D5);
        TextView textView = emptyView.findViewById(ResourceIds.B5);
        if (dataType == 0) {
            textView.setText(getString(ResourceStrings.fe));
        }
        emptyView.findViewById(ResourceIds.C5).setVisibility(View.GONE);
        initRecyclerView();
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this,
                ColumnSettings.getInstance().getEffectiveColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created, bound and given this listener only once, but the group
        // decoration below is added on every call.
        if (adapter == null) {
            adapter = new ImageListAdapter(this);
            adapter.bindViews(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        recyclerView.addItemDecoration(new GroupItemDecoration(this, adapter, adapter));
        // In reverse order the titles count down from the list size, and that size counts groups
        // and images alike. For example, three entries get the numbers 3, 2 and 1.
        if (Defaults.reverseOrder) {
            int count = scanEntities.size();
            for (Object item : scanEntities) {
                ((BaseImageEntity) item).setSectionTitle(getString(ResourceStrings.Pd, count));
                count--;
            }
        }
        firstLoad = true;
        // The list goes to onExtraSet as cached, without the pruning that createExtra applies.
        onExtraSet(scanEntities);
        // Every entry starts selected when the list is non-empty.
        if (scanEntities != null && !scanEntities.isEmpty()) {
            adapter.selectAll(true);
        }
    }

    // Drops missing files and empty groups, then renumbers the group titles.
    @Override
    protected Object createExtra() {
        try {
            // list collects the surviving images of the current group. remove gathers everything
            // to drop, so scanEntities isn't changed while it is being iterated.
            List<ImageEntity> list = new ArrayList<>();
            List<BaseImageEntity> remove = new ArrayList<>();
            ImageGroupEntity imageGroupEntity = null;
            for (Object object : scanEntities) {
                if (((BaseImageEntity) object).isGroup()) {
                    // A group entry closes the previous group. If none of its images survived,
                    // that group is dropped; otherwise its children are replaced by them. addAll
                    // copies the elements in, which lets list be cleared and reused for the next
                    // group.
                    if (imageGroupEntity != null) {
                        if (list.isEmpty()) {
                            remove.add(imageGroupEntity);
                        } else {
                            imageGroupEntity.getChildren().clear();
                            imageGroupEntity.getChildren().addAll(list);
                        }
                    }
                    imageGroupEntity = (ImageGroupEntity) object;
                    list.clear();
                } else {
                    ImageEntity imageEntity = (ImageEntity) object;
                    // An image is dropped when FileUtils finds no real path for it or when the
                    // file no longer exists.
                    if (TextUtils.isEmpty(FileUtils.getRealPath(imageEntity.getPath(), true)) || !new File(imageEntity.getPath()).exists()) {
                        remove.add(imageEntity);
                    } else {
                        list.add(imageEntity);
                    }
                }
            }
            // No later group entry closes the last group, so it is settled here after the loop.
            if (imageGroupEntity != null) {
                if (list.isEmpty()) {
                    remove.add(imageGroupEntity);
                } else {
                    imageGroupEntity.getChildren().clear();
                    imageGroupEntity.getChildren().addAll(list);
                }
            }
            scanEntities.removeAll(remove);
            // Groups are numbered from 1 in list order, and each entry takes the title of the
            // group before it. For example, [G1, a (missing), G2, b] keeps only G2 and b, and both
            // get the title for 1. Entries before the first group get an empty title.
            int count = 0;
            String title = "";
            for (Object entity : scanEntities) {
                if (((BaseImageEntity) entity).isGroup()) {
                    title = getString(ResourceStrings.Pd, ++count);
                }
                ((BaseImageEntity) entity).setSectionTitle(title);
            }
        } catch (Exception ignored) {
        }
        // This also runs when the block above threw part-way. In that case the cache holds the
        // list in whatever state it reached, under the key that open and onPreCreate use.
        CacheStore.put("group_entity", scanEntities);
        return scanEntities;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onExtraSet(Object extra) {
        List<Object> objects = (List<Object>) extra;
        adapter.setItems(objects);
        // Select mode follows the list: an empty list leaves it and a non-empty one enters it.
        if (objects.isEmpty() && adapter.getSelectionManager().isSelectMode()) {
            adapter.exitSelectMode();
        } else if (!objects.isEmpty() && !adapter.getSelectionManager().isSelectMode()) {
            adapter.enterSelectMode();
        }
        if (firstLoad) {
            firstLoad = false;
            // Only the first fill waits 300 ms before scrolling and before the empty-view check.
            // The scroll goes to the last item in reverse order and to the first otherwise. Later
            // fills do the empty-view check at once.
            recyclerView.postDelayed(() -> {
                recyclerView.scrollToPosition(Defaults.reverseOrder ? adapter.getItemCount() - 1 : 0);
                recyclerView.showEmptyView(emptyView);
            }, 300);
        } else {
            recyclerView.showEmptyView(emptyView);
        }
        // The title shows the selected count after setItems, and the loading animation is stopped
        // and hidden on every call.
        titleText.setText(getString(ResourceStrings.Dd, adapter.getSelectionManager().getSelected().size()));
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
    }

    @Override
    protected List getSelectedItems() {
        // As a side effect, isFavorite is recomputed on each call. Callers get a copy, so later
        // selection changes leave the returned list as it was.
        isFavorite = adapter.getSelectionManager().isAllSelectedValid();
        return new ArrayList<>(adapter.getSelectionManager().getSelected());
    }

    @Override
    protected void onExtraAction() {
        DialogUtils.showSelectImagesDialog(this, adapter.getImageEntities(), adapter.getSelectionManager());
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @lj.h_2
    public void onDataChange(IndexedImage change) {
        // The adapter is null until initRecyclerView runs, so isFavorite is only refreshed once it
        // exists; reloadData runs either way.
        if (adapter != null && adapter.getSelectionManager() != null) {
            isFavorite = adapter.getSelectionManager().isAllSelectedValid();
        }
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return ResourceLayouts.Y;
    }

    @Override
    public View getContentView() {
        // getTopInset is used as an adapter position here. A view is returned only when that row
        // currently has a bound holder, and null otherwise.
        int position = getTopInset();
        if (position >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Override
    public void onImageEntityChanged(ImageEntity entity) {
        int position = adapter.indexOfEntity(entity);
        // The index is stored in topInset even when it is negative, but the list scrolls only for
        // a real position so getContentView can then find the row.
        if ((topInset = position) >= 0) {
            recyclerView.scrollToPosition(topInset);
        }
    }

    @Override
    public void onBackPressed() {
        // An open preview gets the back press first. If it doesn't consume it, the screen finishes
        // directly.
        if (previewLayout == null || !previewLayout.onBackPressed()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped before the base class sees them.
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onSelectionChanged() {
        adapter.refreshSelection();
    }

    @Override
    public void onCountChanged(int selectCount) {
        titleText.setText(getString(ResourceStrings.Dd, selectCount));
        // Select-all shows as on only when the count equals countImages. For example, 5 of 5 turns
        // it on and 4 of 5 leaves it off.
        selectButton.setSelected(selectCount == adapter.countImages());
    }

    public static void open(Context context, List entities, int dataType) {
        Intent intent = new Intent(context, ScanResultActivity.class);
        intent.putExtra(EXTRA_DATA_TYPE, dataType);
        // The list travels through CacheStore under "group_entity" rather than the Intent, and
        // only the data type goes in the extras.
        CacheStore.put("group_entity", entities);
        context.startActivity(intent);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        dataType = getIntent().getIntExtra(EXTRA_DATA_TYPE, 0);
        List entities = (List) CacheStore.get("group_entity", false);
        // With no cached list the screen finishes at once and returns true without calling the
        // base onPreCreate.
        if (entities == null) {
            finish();
            return true;
        }
        // A copy is kept, so createExtra prunes the activity's own list and not the one open
        // stored.
        scanEntities = new ArrayList<>(entities);
        return super.onPreCreate(savedInstanceState);
    }
}
