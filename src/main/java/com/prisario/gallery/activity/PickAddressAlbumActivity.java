/*
 * Lists address albums in a grid for picking one, started for a result with request code 5. The
 * list is loaded off the main thread in run, through BackgroundExecutor, at creation and again on
 * each data or address change event, then handed to the adapter on the UI thread. A result coming
 * back with request code 5 and RESULT_OK is forwarded to this screen's caller before it closes.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import lib.gallery.core.adapter.AddressAlbumAdapter;
import lib.gallery.core.data.event.AddressChangeEvent;
import lib.gallery.core.data.event.BusProvider;
import event.DataChangeEvent;
import lib.gallery.core.data.loader.MediaRepository;
import executor.BackgroundExecutor;
import lj.h_2;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import util.ScreenUtil;

import java.util.List;

public class PickAddressAlbumActivity extends BaseActivity implements Runnable {
    private GalleryRecyclerView recyclerView;
    private AddressAlbumAdapter albumAdapter;

    /**
     * Picks the grid width from orientation and device class: landscape tablet 3, landscape phone
     * 2, portrait tablet 2, portrait phone 1.
     */
    private int getSpanCount() {
        int i = 1;
        boolean isWide = ScreenUtil.isLandscape(this);
        if (isWide) {
            if (ScreenUtil.isTablet(this)) {
                i = 3;
            } else {
                i = 2;
            }
        } else if (ScreenUtil.isTablet(this)) {
            i = 2;
        }
        return i;
    }

    public static void start(BaseActivity baseActivity) {
        // Uses request code 5, the same code onActivityResult waits for when forwarding a picked
        // result.
        baseActivity.startActivityForResult(new Intent(baseActivity, PickAddressAlbumActivity.class), 5);
    }

    private void showAlbums(List<GroupEntity> list) {
        this.albumAdapter.setData(list);
    }

    private void initViews() {
        CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) findViewById(R.id.toolbarLayout);
        customToolbarLayout.setup(this, "");
        customToolbarLayout.setTitle(getString(2131755042));
        this.recyclerView = (GalleryRecyclerView) findViewById(R.id.album_recyclerView);
        this.recyclerView.setEmptyView(findViewById(R.id.album_empty));
        this.recyclerView.setHasFixedSize(true);
        int spacing = DensityUtil.dpToPx(this, 2.0f);
        this.recyclerView.setPadding(spacing, spacing, spacing, spacing);
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(4));
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        this.albumAdapter = new AddressAlbumAdapter(this);
        this.albumAdapter.setHasStableIds(true);
        this.recyclerView.setAdapter(this.albumAdapter);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for code 5 is passed up with its data, and then this screen ends too.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            AndroidUtil.end(this);
        }
    }

    public void onBackPressed() {
        // Back first leaves select mode, and only a second press closes the screen.
        if (this.albumAdapter.getSelectHelper().isSelectMode()) {
            this.albumAdapter.exitSelectMode();
        } else {
            AndroidUtil.end(this);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new layout manager is set so the span count is recalculated for the new orientation.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_address_album);
        BusProvider.getInstance().register(this);
        initViews();
        // Registers on the bus before the first load so changes made during loading trigger a
        // reload.
        BackgroundExecutor.get().execute(this);
    }

    @h_2
    public void onDataChange(DataChangeEvent event) {
        BackgroundExecutor.get().execute(this);
    }

    @h_2
    public void onDataChange(AddressChangeEvent event) {
        BackgroundExecutor.get().execute(this);
    }

    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    public void run() {
        // Runs on the background executor; the result is handed to the adapter on the UI thread,
        // since views may only be changed there.
        final List<GroupEntity> albums = MediaRepository.getInstance().getAddressAlbums();
        runOnUiThread(new Runnable() {
            public void run() {
                PickAddressAlbumActivity.this.showAlbums(albums);
            }
        });
    }
}
