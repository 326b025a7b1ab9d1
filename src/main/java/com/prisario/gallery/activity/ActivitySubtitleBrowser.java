/*
 * Lets the user walk through folders to pick a subtitle file for a video passed in the start
 * intent, returning RESULT_OK once one is chosen. A SubtitleManager tracks the current folder, and
 * onDataChanged refreshes the header and the list from it. Opening a folder saves the list's
 * scroll position keyed by depth, and back pops one folder and restores that position. Choosing a
 * file writes the subtitle path to the video, saves it on a background thread, then on the UI
 * thread plays the video, posts change events and finishes.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppLog;
import util.StatusBarUtil;
import util.WindowUtil;

import app.resources.Drawables;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import subtitle.SubtitleManager;
import subtitle.SubtitleSource;
import scroll.ScrollPosition;
import executor.ThreadPool;
import cache.AlbumCache;
import gallery.db.MediaDatabase;
import player.PlayerManager;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import subtitle.SubtitleChangeEvent;

import java.util.List;

public class ActivitySubtitleBrowser extends BaseActivity {

    private GalleryRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView titleText;
    private TextView subtitleText;
    private FolderAdapter adapter;
    private ImageEntity video;
    private SubtitleManager folderBrowser;
    /**
     * Maps a folder depth to the scroll position its list had when a child folder was opened; each
     * entry is removed once it is restored.
     */
    private final SparseArray scrollPositions = new SparseArray();

    /**
     * The caller gets RESULT_OK for this requestCode only after a subtitle file is picked.
     */
    public static void start(BaseActivity baseActivity, ImageEntity video, int requestCode) {
        Intent intent = new Intent(baseActivity, ActivitySubtitleBrowser.class);
        intent.putExtra("KEY_VIDEO", video);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_subtitle_browser;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            this.video = getIntent().getParcelableExtra("KEY_VIDEO");
        }
        // Without a video extra this returns true before any window setup, and onInitView depends on
        // the video being set.
        if (this.video == null) {
            return true;
        }
        // Full screen with dark status bar icons turned off and an opaque black navigation bar.
        WindowUtil.setFullScreen(this);
        StatusBarUtil.setLightStatusBar(this, false);
        setNavigationBarStyle(0xff000000, false);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Go up one folder and restore the scroll position saved for it
        if (folderBrowser.popFolder(folderBrowser.getCurrentFolder())) {
            onDataChanged();
            // Example: a folder at depth 2 opened from the depth-1 list saved its position under
            // key 1; popping back to depth 1 restores key 1.
            int restoreDepth = folderBrowser.getCurrentFolder().getDepth();
            if (AppLog.DEBUG) {
                Log.e("ActivityBrowser", "back depth : " + restoreDepth);
            }
            ScrollPosition sp = (ScrollPosition) this.scrollPositions.get(restoreDepth, null);
            // Deleted so a later visit to this depth does not reuse an old position.
            this.scrollPositions.delete(restoreDepth);
            if (sp != null) {
                layoutManager.scrollToPositionWithOffset(sp.position, sp.offset);
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        findViewById(ResourceIds.subtitle_back).setOnClickListener(v -> onBackPressed());
        titleText = (TextView) findViewById(ResourceIds.subtitle_title);
        subtitleText = (TextView) findViewById(ResourceIds.subtitle_path);
        folderBrowser = new SubtitleManager(getApplicationContext(), new SubtitleSource(video));
        recyclerView = (GalleryRecyclerView) findViewById(ResourceIds.subtitle_list);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FolderAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(findViewById(ResourceIds.subtitle_empty));
        onDataChanged();
    }

    private void onDataChanged() {
        FolderFile folder = folderBrowser.getCurrentFolder();
        // Depth 0 shows a fixed title and hides the path line; deeper folders show their name and
        // path.
        if (folder.getDepth() == 0) {
            titleText.setText(Strings.subtitle_root_title);
            subtitleText.setVisibility(View.GONE);
        } else {
            titleText.setText(folder.getName());
            subtitleText.setText(folder.getPath());
            subtitleText.setVisibility(View.VISIBLE);
        }
        adapter.setItems(folderBrowser.getFiles());
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FolderFile file;
        ImageView icon;
        TextView nameText;

        FolderViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(ResourceIds.subtitle_item_icon);
            nameText = (TextView) itemView.findViewById(ResourceIds.subtitle_item_name);
            itemView.setOnClickListener(this);
        }

        public void bind(FolderFile file) {
            this.file = file;
            // Depth-1 entries get a root icon, with a separate icon for special ones; deeper
            // entries get a folder or a file icon.
            if (file.getDepth() == 1) {
                if (file.isSpecial()) {
                    icon.setImageResource(Drawables.subtitle_root_special);
                } else {
                    icon.setImageResource(Drawables.subtitle_root);
                }
            } else if (file.isFolder()) {
                icon.setImageResource(Drawables.subtitle_folder);
            } else {
                icon.setImageResource(Drawables.subtitle_file);
            }
            nameText.setText(file.getName());
        }

        @Override
        public void onClick(View v) {
            if (file.isFolder()) {
                // The position is captured only when opening succeeds, and before onDataChanged
                // swaps the items, since afterwards the first child would belong to the new list;
                // the offset is 0 when no child is laid out.
                if (folderBrowser.openFolder(file, true)) {
                    ScrollPosition sp = new ScrollPosition();
                    sp.position = layoutManager.findFirstVisibleItemPosition();
                    View first = recyclerView.getChildAt(0);
                    sp.offset = first != null ? first.getTop() : 0;
                    // Keyed by the depth of the list the folder was shown in, which is the key
                    // onBackPressed looks up after popping.
                    scrollPositions.put(file.getDepth() - 1, sp);
                    onDataChanged();
                }
            } else {
                // The subtitle start and end are reset to 0 for the new file.
                video.setSubtitlePath(file.getPath());
                video.setSubtitleStart(0);
                video.setSubtitleEnd(0);
                // Saving runs off the main thread, going to AlbumCache for album entities and to
                // MediaDatabase otherwise; the UI steps wait until saving is done.
                ThreadPool.getInstance().execute(() -> {
                    if (video.isAlbumEntity()) {
                        AlbumCache.getInstance().updateEntity(video);
                    } else {
                        MediaDatabase.getInstance().saveEntity(video);
                    }
                    runOnUiThread(() -> {
                        // The result is set before finish so the caller receives RESULT_OK.
                        ActivitySubtitleBrowser.this.setResult(RESULT_OK);
                        PlayerManager.getInstance().play(video);
                        MainThreadBus.getInstance().post(new SubtitleChangeEvent());
                        MainThreadBus.getInstance().post(IndexedImage.of(0));
                        ActivitySubtitleBrowser.this.finish();
                    });
                });
            }
        }
    }

    /**
     * Uses a raw List; each item is cast to FolderFile when bound.
     */
    private class FolderAdapter extends RecyclerView.Adapter {
        private List items;
        private final LayoutInflater inflater;

        FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderViewHolder(inflater.inflate(Layouts.item_subtitle_file, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((FolderViewHolder) holder).bind((FolderFile) items.get(position));
        }

        @Override
        public int getItemCount() {
            // Returns 0 while items is null, before the first setItems.
            return items != null ? items.size() : 0;
        }

        public void setItems(List items) {
            this.items = items;
            // The whole list is replaced at once, so the entire data set is marked changed.
            this.notifyDataSetChanged();
        }
    }
}
