/*
 * Shows albums grouped by country or region in a grid, with a select mode in which the bottom
 * overlay bar offers delete and rename. createExtra builds the sorted grouped list, and onExtraSet
 * puts a list into the AlbumGroupAdapter and stops the refresh spinner. reloadData runs at start
 * and again on data and sort-change events. A GroupSelectionManager shared with the adapter
 * reports mode and count changes back to this activity. The activity then switches the toolbar
 * flipper, animates the overlay bar and dims rename when more than one album is selected. Delete
 * and the select-all preview load images on the thread pool and touch views only from
 * runOnUiThread.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import app.events.GroupDataChangeEvent;
import app.events.IndexedImage;
import app.events.SortTypeChangeEvent;
import app.gallery.ClickGuard;
import app.gallery.Defaults;
import app.gallery.album.AdController;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.GroupSelectionManager;
import menu.MenuItem2;
import app.resources.R;
import executor.ThreadPool;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHelper;

import dialog.SortModeDialog;

import gallery.adapter.AlbumGroupAdapter;
import gallery.db.MediaDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.ToastUtils;

public class AddressAlbumActivity extends BasePreviewActivity implements GroupSelectionManager.GroupSelectionListener {

    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private AlbumGroupAdapter albumAdapter;
    private View emptyView;
    private GroupSelectionManager selectionManager;

    @Override
    protected void setSelectedState(boolean selected) {
        albumAdapter.setSelectMode(selected);
    }

    @Override
    public View getBottomBar() {
        return refreshLayout;
    }

    @Override
    protected void initViews() {
        // Only delete and rename remain in the overlay bar; add to album, share and more are
        // hidden, and rename is made visible.
        overlayBar.findViewById(R.id.bar_delete).setOnClickListener(this);
        overlayBar.findViewById(R.id.bar_add_to_album).setVisibility(View.GONE);
        overlayBar.findViewById(R.id.bar_share).setVisibility(View.GONE);
        overlayBar.findViewById(R.id.bar_rename).setVisibility(View.VISIBLE);
        overlayBar.findViewById(R.id.bar_rename).setOnClickListener(this);
        overlayBar.findViewById(R.id.bar_more).setVisibility(View.GONE);
    }

    @Override
    protected Object createExtra() {
        return AlbumStoryHelper.getSortedGroupedAlbums();
    }

    @Override
    protected void onExtraSet(Object extra) {
        albumAdapter.setGroups((List) extra);
        // The empty view is attached once data is present.
        recyclerView.setEmptyView(emptyView);
        // Stops the pull-to-refresh spinner that a manual refresh may have started.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onInitView(View container, Bundle savedInstanceState) {
        super.onInitView(container, savedInstanceState);
        // The toolbar gets an empty title because the inflated header supplies its own title and
        // sort button.
        toolbarLayout.setup(this, "");
        View header = getLayoutInflater().inflate(R.layout.activity_address_album_toolbar, null);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(-1, -1);
        header.findViewById(R.id.op_sort).setOnClickListener(this);
        ((TextView) header.findViewById(R.id.title)).setText(getString(R.string.country_or_region));
        toolbarLayout.getToolbar().addView(header, lp);
        viewFlipper = findViewById(R.id.layout_flipper);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        // Pull-to-refresh tracks the grid as its scroll target.
        refreshLayout.setTargetView(recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.spacing_size)));
        // The span count comes from ColumnSettings' layout type.
        recyclerView.setLayoutManager(new GridLayoutManager(this, ColumnSettings.getInstance().getLayoutType()));
        emptyView = findViewById(R.id.empty_text);
        ClickGuard.setupEmptyView(emptyView, new GroupEntity(6, getString(R.string.country_or_region)));
        selectionManager = new GroupSelectionManager();
        albumAdapter = new AlbumGroupAdapter(this, selectionManager);
        albumAdapter.setHasStableIds(false);
        recyclerView.setAdapter(albumAdapter);
        // The listener is set after the adapter is built, and reloadData runs last, once the
        // adapter exists to take the data.
        selectionManager.setListener(this);
        reloadData();
    }

    public static void launch(final BaseActivity activity) {
        // The activity is started from the callback passed to showFeatureInterstitial, not
        // directly.
        AdController.showFeatureInterstitial(activity, () -> {
            AndroidUtil.start(activity, AddressAlbumActivity.class);
        });
    }

    public static void open(BaseActivity activity) {
        launch(activity);
    }

    @Override
    protected void refreshData() {
        // Leaving select mode is this screen's refresh.
        albumAdapter.exitSelectMode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_albums;
    }

    @Override
    public List getCheckedItems() {
        // onMenuItemClick tells these entries apart by their title resource.
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.menu_item_edit));
        menuItems.add(MenuItem2.create(R.string.menu_item_select_all));
        menuItems.add(MenuItem2.create(R.string.sort_by_more));
        return menuItems;
    }

    @Override
    public void onCountChanged(int count) {
        titleText.setText(getString(R.string.selected_count, count));
        // The select button is checked only when every group is selected, for example 4 of 4.
        selectButton.setSelected(count == albumAdapter.getGroups().size());
        // Rename acts on one album (the click opens list.get(0)), so 2 or more selected disables
        // it and dims it to half alpha; 0 or 1 keeps it enabled, and the click handler itself
        // toasts on 0.
        if (count > 1) {
            overlayBar.findViewById(R.id.bar_rename).setEnabled(false);
            overlayBar.findViewById(R.id.bar_rename).setAlpha(0.5f);
        } else {
            overlayBar.findViewById(R.id.bar_rename).setEnabled(true);
            overlayBar.findViewById(R.id.bar_rename).setAlpha(1.0f);
        }
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Pull-to-refresh is locked while selecting.
        refreshLayout.setLocked(selectMode);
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
        // A mode change always starts from zero selected, so the count text, the select button and
        // rename are all reset.
        titleText.setText(getString(R.string.selected_count, 0));
        selectButton.setSelected(false);
        overlayBar.findViewById(R.id.bar_rename).setEnabled(true);
        overlayBar.findViewById(R.id.bar_rename).setAlpha(1.0f);
    }

    @Override
    public void onMenuItemClick(MenuItem2 menuItem, View v) {
        if (menuItem.getTitleRes() == R.string.menu_item_edit) {
            // An empty album list shows a toast instead of entering select mode.
            if (albumAdapter.getGroups().isEmpty()) {
                util.ToastUtils.showToastRes(this, R.string.album_empty);
                return;
            }
            albumAdapter.enterSelectMode();
        } else if (menuItem.getTitleRes() == R.string.menu_item_select_all) {
            // Reads every image from MediaDatabase off the UI thread, then on the UI thread shows
            // them in the album preview, reversed first when Defaults.reverseOrder is set; an
            // empty result only shows a toast.
            ThreadPool.getExecutor().execute(() -> {
                final List images = MediaDatabase.getInstance().getAllImages();
                runOnUiThread(() -> {
                    if (images.isEmpty()) {
                        util.ToastUtils.showToastRes(AddressAlbumActivity.this, R.string.album_empty);
                        return;
                    }
                    if (Defaults.reverseOrder) {
                        Collections.reverse(images);
                    }
                    showPreviewInAlbum(images, null);
                });
            });
        } else if (menuItem.getTitleRes() == R.string.sort_by_more) {
            SettingActivity.launch(this);
        }
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @lj.h_2
    public void onDataChange(IndexedImage event) {
        reloadData();
    }

    @lj.h_2
    public void onDataChange(GroupDataChangeEvent event) {
        reloadData();
    }

    @lj.h_2
    public void onSortTypeChange(SortTypeChangeEvent event) {
        reloadData();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the preview, then leaves select mode, and only after that finishes.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        if (selectionManager.isSelectMode()) {
            albumAdapter.exitSelectMode();
        } else {
            // When this is the last open activity (count 1 or less), the app's launch intent is
            // started before finishing, so back lands on the app's entry screen. Any exception,
            // including a missing launch intent, is printed and finishing still goes ahead.
            if (AppHelper.getInstance().getActivityCount() <= 1) {
                try {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any handling, including the base class's.
        if (ClickGuard.isFastClick()) return;
        super.onClick(v);
        final int id = v.getId();
        // Copies the selection at click time, so the background work below uses this set even if
        // the selection changes meanwhile.
        final List<GroupEntity> list = new ArrayList<>(selectionManager.getSelected());
        if (id == R.id.bar_delete) {
            if (list.isEmpty()) {
                util.ToastUtils.showToastRes(this, R.string.no_album_selected);
                return;
            }
            ThreadPool.getExecutor().execute(() -> {
                // The images of the selected groups are fetched off the UI thread;
                // deleteImagesFromDisk then receives the groups, their images and a callback that
                // leaves select mode.
                final List images = MediaDatabase.getInstance().getImagesOfGroups(list);
                runOnUiThread(() -> {
                    deleteImagesFromDisk(list, images, () -> albumAdapter.exitSelectMode());
                });
            });
        } else if (id == R.id.bar_rename) {
            if (list.isEmpty()) {
                util.ToastUtils.showToastRes(this, R.string.no_album_selected);
                return;
            }
            // Only the first selected group is opened for rename.
            DetailAlbumActivity.start(this, list.get(0), false);
        } else if (id == R.id.op_sort) {
            SortModeDialog sortDialog = new SortModeDialog(this);
            sortDialog.show();
        }
    }
}
