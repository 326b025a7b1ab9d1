/*
 * Lets the user pick images from the whole album cache and move them into the private album named
 * by the key_album extra. onInitView finds the views and calls initList, which sets up the grid
 * and its ImageGridAdapter and then calls loadData. getDefaultExtra builds the grouped image list
 * from AlbumCache, and onExtraUpdated gives a list to the adapter and enters select mode. The
 * adapter's selection state reports back through onCountChanged, which drives the header title and
 * buttons. On confirm, a successful AlbumCache.moveToPrivacy registers a new album when key_new
 * was set, opens the private album screen, posts a PrivacyAlbumChangeEvent and closes this screen.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import events.CancelLockEvent;
import events.LockPrivateEvent;
import app.events.MainThreadBus;
import app.events.PrivacyAlbumChangeEvent;
import events.UnlockPrivateEvent;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import cache.AlbumCache;
import app.resources.R;

import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import gallery.adapter.ImageGridAdapter;

import java.util.List;

import util.DensityUtils;
import util.ToastUtils;

public class AddSelectPrivacyActivity extends BasePrivacyActivity implements SlidingSelectionManager.SlidingSelectionListener, View.OnClickListener {

    private TextView titleView;
    private ColorImageView selectAllButton;
    private View confirmButton;
    private SlidingSelectLayout slidingLayout;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ImageGridAdapter adapter;
    private View emptyView;
    /**
     * Set from key_new; when true, a successful move also adds albumName to AlbumCache.
     */
    private boolean newAlbum;
    /**
     * Flipped on each select-all click and handed to the adapter's setSelectMode.
     */
    private boolean selectedAll;
    private String albumName;

    private void initList() {
        albumName = getIntent().getStringExtra("key_album");
        newAlbum = getIntent().getBooleanExtra("key_new", false);
        // The grid's span count comes from the column setting.
        layoutManager = new GridLayoutManager(this, ColumnSettings.getInstance().getEffectiveColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The adapter and its selection listener are created only once, so a repeated call keeps
        // the existing adapter and its selection.
        if (adapter == null) {
            adapter = new ImageGridAdapter(this, null);
            adapter.attachLayout(slidingLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            // Registering this activity routes the adapter's count and mode changes into
            // onCountChanged and onSelectModeChanged.
            adapter.getSelectionState().setListener(this);
        }
        recyclerView.addItemDecoration(new GroupItemDecoration(this, adapter, adapter));
        // Leaves 40dp, converted to pixels, below the last row.
        recyclerView.setBottomOffset(DensityUtils.dp2px(this, 40.0f));
        loadData();
    }

    @Override
    public void onSelectionChanged() {
        adapter.refreshSelection();
    }

    @Override
    protected void onInitView(View container, Bundle savedInstanceState) {
        super.onInitView(container, savedInstanceState);
        View header = getLayoutInflater().inflate(R.layout.layout_select_folder_picture, null);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(-1, -1);
        toolbarLayout.getToolbar().addView(header, lp);
        titleView = header.findViewById(R.id.select_folder_pic_title);
        selectAllButton = header.findViewById(R.id.select_folder_pic_select_all);
        selectAllButton.setIconView(findViewById(R.id.select_folder_pic_select_all_icon));
        confirmButton = header.findViewById(R.id.select_folder_pic_confirm);
        selectAllButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        slidingLayout = findViewById(R.id.recycler_sliding);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_text);
        initList();
    }

    @Override
    public void refreshData() {
        // Leaving select mode is this screen's refresh; onDestroy calls it as well.
        adapter.exitSelectMode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_photo_album;
    }

    @Override
    public View getContentView() {
        // topInset holds the adapter position set by onImageEntityChanged. A view is returned only
        // when that position is non-negative and currently bound; for example, position 12
        // scrolled off screen has no holder and gives null.
        int top = getTopInset();
        if (top >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(top);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Override
    public void onCountChanged(int count) {
        if (count == 0) {
            titleView.setText(getString(R.string.choose_item, albumName));
            selectAllButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.selected_count, count));
            selectAllButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        // Checked only when the count equals countImages, for example 30 of 30; because this is an
        // equality test, any other count leaves it unchecked.
        selectAllButton.setSelected(count == adapter.countImages());
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        titleView.setText(getString(R.string.choose_item, albumName));
        selectAllButton.setSelected(false);
    }

    @Override
    protected Object getDefaultExtra(Object extra) {
        // The passed extra is ignored; the list is always rebuilt from the cached images, grouped
        // for display.
        return AlbumStoryHelper.groupImagesForDisplay(AlbumCache.getInstance().getImages(true));
    }

    @Override
    protected void onExtraUpdated(Object extra, Object extra2) {
        // extra2 must be a List, or this cast throws.
        List list = (List) extra2;
        recyclerView.setEmptyView(emptyView);
        adapter.setItems(list);
        // Select mode is entered only after the items are set.
        adapter.enterSelectMode();
        invalidateOptionsMenu();
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @lj.h_2
    public void onCancelLock(CancelLockEvent message) {
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.select_folder_pic_select_all) {
            selectedAll = !selectedAll;
            adapter.setSelectMode(selectedAll);
        } else if (v.getId() == R.id.select_folder_pic_confirm) {
            if (adapter.getSelectionState().getSelected().isEmpty()) {
                util.ToastUtils.showToast(this, getString(R.string.select_item_tips));
                return;
            }
            // When moveToPrivacy returns false, only the private_already_exists toast shows and
            // the screen stays open with its selection.
            if (AlbumCache.getInstance().moveToPrivacy(adapter.getSelectionState().getSelected(), albumName)) {
                // Chooses the plural string for more than one image, for example the "more" text
                // with 3, and the "one" text for a single image.
                util.ToastUtils.showToast(this, getString((adapter.getSelectionState().getSelected().size() > 1) ? R.string.image_move_private_album_tip_more : R.string.image_move_private_album_tip_one, adapter.getSelectionState().getSelected().size()));
                if (newAlbum) {
                    AlbumCache.getInstance().addAlbum(albumName);
                }
                // The album screen is opened with a GroupEntity that has only its bucket name set.
                GroupEntity albumEntity = new GroupEntity();
                albumEntity.setBucketName(albumName);
                AlbumPrivacyActivity.start(this, albumEntity);
                // The change event is posted before finish so other screens can refresh their
                // private album lists.
                MainThreadBus.getInstance().post(new PrivacyAlbumChangeEvent());
                finish();
            } else {
                util.ToastUtils.showToastRes(this, R.string.private_already_exists);
            }
        }
    }

    @Override
    protected void onDestroy() {
        refreshData();
        super.onDestroy();
    }

    @lj.h_2
    public void onLockPrivate(LockPrivateEvent event) {
        onPermissionFlowDone();
    }

    @lj.h_2
    public void onUnLockPrivate(UnlockPrivateEvent event) {
        onPrivacyUpdated();
    }

    /**
     * A negative index is still stored in topInset, but in that case nothing is scrolled.
     */
    @Override
    public void onImageEntityChanged(ImageEntity entity) {
        int i = adapter.indexOfEntity(entity);
        topInset = i;
        if (i >= 0) {
            recyclerView.scrollToPosition(i);
        }
    }
}
