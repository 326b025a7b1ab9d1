/*
 * Shows the images of one group, passed in the intent under "group_entity", in a grid so one can
 * be picked. The grid is reloaded whenever data events arrive. start opens it for a result with
 * request code 5, which PickPhotoActivity forwards to its own caller. The images are queried in
 * getDefaultExtra and applied to CoverPickAdapter in onExtraUpdated.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.gallery.album.ColumnSettings;

import java.util.List;

import app.gallery.ClickGuard;
import app.gallery.Defaults;

import gallery.db.MediaDatabase;

import app.events.ToggleState;
import events.ReloadEvent;
import app.events.IndexedImage;

import app.resources.ResourceIds;
import resources.LayoutIds;

import gallery.adapter.CoverPickAdapter;

import lj.h_2;

public class PickImageActivity extends BaseActivity {
    private AutoRefreshLayout refreshLayout;
    private GroupEntity group;
    private GalleryRecyclerView recyclerView;
    private CoverPickAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Set while the next loaded list should reset the scroll position. onExtraUpdated clears it
     * after scrolling, and a ReloadEvent sets it again.
     */
    private boolean firstLoad = true;
    private View loadingView;

    /**
     * Request code 5 is the value PickPhotoActivity checks in onActivityResult before passing the
     * result back.
     */
    public static void start(BaseActivity activity, GroupEntity entity) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("group_entity", entity);
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        group = getIntent().getParcelableExtra("group_entity");
        ((CustomToolbarLayout) findViewById(ResourceIds.toolbarLayout)).setTitle(this, group.getBucketName());
        refreshLayout = rootView.findViewById(ResourceIds.refreshLayout);
        recyclerView = findViewById(ResourceIds.recyclerView);
        refreshLayout.setRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        loadingView = findViewById(ResourceIds.emptyView);
        ClickGuard.bindEmptyView(loadingView, new GroupEntity());
        // The column count comes from ColumnSettings and is changed later through onColumnsChange.
        layoutManager = new GridLayoutManager(this, ColumnSettings.getInstance().getColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new CoverPickAdapter(this);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addItemDecoration(new GroupItemDecoration(this, adapter, adapter));
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityPickImage;
    }

    @Override
    protected Object getDefaultExtra(Object extra) {
        return MediaDatabase.getInstance().queryGroupImages(group);
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    /**
     * An empty list finishes the activity only for album id 0 or 6; other groups stay open and
     * show the empty view.
     */
    @Override
    protected void onExtraUpdated(Object extra, Object result) {
        List entities = (List) result;
        if (entities.isEmpty() && (group.getAlbumId() == 0 || group.getAlbumId() == 6)) {
            finish();
            return;
        }
        adapter.setEntities(entities);
        if (firstLoad) {
            // The scroll is posted so it runs after the adapter update. Example: startAtEnd with
            // 12 items scrolls to position 11, otherwise to 0. The empty view is attached only
            // after that first pass.
            recyclerView.post(() -> {
                recyclerView.scrollToPosition(Defaults.startAtEnd ? adapter.getItemCount() - 1 : 0);
                firstLoad = false;
                recyclerView.setEmptyView(loadingView);
            });
        } else {
            recyclerView.setEmptyView(loadingView);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @h_2
    public void onColumnsChange(ToggleState event) {
        if (this.layoutManager != null) {
            this.layoutManager.setSpanCount(ColumnSettings.getInstance().getColumnCount());
        }
    }

    @h_2
    public void onDataChange(IndexedImage event) {
        reloadData();
    }

    /**
     * Resets firstLoad before reloading, so the new list scrolls back to its start or end
     * position.
     */
    @h_2
    public void onDataChange(ReloadEvent event) {
        firstLoad = true;
        reloadData();
    }
}
