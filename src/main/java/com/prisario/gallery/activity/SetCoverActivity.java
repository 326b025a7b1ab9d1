/*
 * Lets the user pick one image of a group as that group's cover. start passes the GroupEntity as a
 * parcelable extra. onInitView reads it, builds the grid and calls reloadData, which loads the
 * group's images through getDefaultExtra and hands them to onExtraUpdated for display. setCover
 * writes the chosen path to MediaDatabase on the thread pool. It then posts a RefreshEvent2 on the
 * UI thread and closes the screen.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.events.MainThreadBus;
import app.events.RefreshEvent2;
import app.gallery.Defaults;
import app.gallery.album.ColumnSettings;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import executor.ThreadPool;

import gallery.adapter.CoverPickAdapter;
import gallery.db.MediaDatabase;

import java.util.List;

import app.resources.ResourceIds;
import res.ResourceLayouts;
import res.ResourceStrings;

public class SetCoverActivity extends BaseActivity {
    private static final String EXTRA_GROUP_ENTITY = "group_entity";

    private GalleryRecyclerView recyclerView;
    private CoverPickAdapter adapter;
    private GroupEntity groupEntity;

    public static void start(BaseActivity activity, GroupEntity groupEntity) {
        Intent intent = new Intent(activity, SetCoverActivity.class);
        intent.putExtra(EXTRA_GROUP_ENTITY, groupEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // Must be read before reloadData, because getDefaultExtra queries with this group.
        groupEntity = getIntent().getParcelableExtra(EXTRA_GROUP_ENTITY);
        ((CustomToolbarLayout) findViewById(ResourceIds.Q3)).setup(this, ResourceStrings.Ld);

        recyclerView = findViewById(ResourceIds.Yf);
        GridLayoutManager layoutManager = new GridLayoutManager(this,
                ColumnSettings.getInstance().getEffectiveColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CoverPickAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // Both decorations are added once here because onInitView runs only for this view, unlike
        // reloadData, which may run again.
        recyclerView.addItemDecoration(new GroupItemDecoration(this, adapter, adapter));
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return ResourceLayouts.K;
    }

    @Override
    protected Object getDefaultExtra(Object loader) {
        // Queries the database with the group read from the intent in onInitView.
        return MediaDatabase.getInstance().getGroupImages(groupEntity);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onExtraUpdated(Object loader, Object data) {
        List list = (List) data;
        adapter.setEntities(list);
        // The scroll is posted to the view's queue so that it runs after setEntities. In reverse
        // order it goes to the last image, and otherwise to the first.
        recyclerView.post(() -> recyclerView.scrollToPosition(Defaults.reverseOrder ? adapter.getItemCount() - 1 : 0));
    }

    public void setCover(ImageEntity entity) {
        // The database write runs off the UI thread. The refresh event and finish follow only
        // after the write has returned, so any listener reloading on RefreshEvent2 sees the new
        // cover path.
        ThreadPool.getInstance().execute(() -> {
            MediaDatabase.getInstance().updateGroupCover(groupEntity, entity.getPath());
            runOnUiThread(() -> {
                MainThreadBus.getInstance().post(new RefreshEvent2());
                finish();
            });
        });
    }
}
