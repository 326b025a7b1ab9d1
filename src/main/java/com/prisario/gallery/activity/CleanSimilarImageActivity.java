/*
 * Shows image groups handed over through CacheStore, lets the user select images across the groups
 * and delete them, and drops entries whose files have gone from disk. onPreCreate copies the
 * cached list into groups, then onInitView finds the views and calls setupRecyclerView, which
 * builds the grid and adapter, fills it through updateGroups and selects everything when the list
 * is not empty. The selection manager's callbacks keep the count text, the select-all box and the
 * size hint up to date. An IndexedImage event schedules run on a thread pool, which prunes a copy
 * of the list and hands the result to updateGroups on the UI thread.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.gallery.GalleryActions;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;

import dialog.ConfirmDialog3;

import gallery.adapter.ImageListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import data.ScanCompleteEvent;

import lj.h_2;

import executor.ThreadPool;

import skin.Theme;

import res.Ids;
import res.Layouts;
import res.Strings;

import theme.ThemeStyle;

import util.CacheStore;
import util.ColorTintUtils;
import util.FileUtils;
import util.ToastUtils;

public class CleanSimilarImageActivity extends BasePreviewActivity implements View.OnClickListener, Runnable, SlidingSelectionManager.SlidingSelectionListener {

    private ImageListAdapter adapter;
    /**
     * Flat list in which each group entry is followed by its images, the shape run walks; volatile
     * because run reads it on a pool thread while the UI thread replaces it.
     */
    private volatile List groups;

    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private GridLayoutManager layoutManager;

    private TextView sizeText;
    private LottieAnimationView loadingAnimation;
    private TextView selectedCountText;
    private ColorImageView selectAllView;
    private SlidingSelectLayout slidingLayout;

    private void setupRecyclerView() {
        // The grid's column count comes from ColumnSettings, so it follows the user's column
        // setting when the screen opens.
        layoutManager = new GridLayoutManager(this, ColumnSettings.getInstance().getEffectiveColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items for which isNormalItem is true fill a whole row, the rest take one cell;
                // with 4 columns a normal item spans 4.
                return adapter.isNormalItem(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        // The adapter is built only once, and this activity is set as the listener of its
        // selection manager so selection changes reach the callbacks below.
        if (adapter == null) {
            adapter = new ImageListAdapter(this);
            adapter.bindViews(slidingLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        recyclerView.addItemDecoration(new GroupItemDecoration(this, adapter, adapter));
        // groups must already be set by onPreCreate, which runs before onInitView calls this method.
        updateGroups(groups);

        // An empty list has nothing to select, so the count text keeps the empty string set by
        // updateGroups.
        if (!groups.isEmpty()) {
            adapter.selectAll(true);
        }
    }



    /**
     * Shared by setupRecyclerView and the pruning in run: shows the list, hides select-all when
     * the adapter has no items, and stops the loading animation started in onInitView.
     */
    private void updateGroups(List list) {
        adapter.setItems(list);
        selectAllView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        selectedCountText.setText(
                adapter.getItemCount() == 0 ? getString(Strings.empty) : getString(
                        Strings.text_has_select, adapter.getSelectionManager().getSelected().size()));
        recyclerView.setEmptyView(emptyView);
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
        // Writes the current groups back under the key onPreCreate reads, so the cache holds the
        // pruned list rather than the one start stored.
        CacheStore.put("group_entity", groups);
        MainThreadBus.getInstance().post(new ScanCompleteEvent(0));
    }

    /**
     * The groups go through CacheStore, not the Intent; onPreCreate reads them back under the same
     * key.
     */
    public static void start(Context context, List groups) {
        // The Intent carries no extras; everything travels through CacheStore.
        Intent intent = new Intent(context, CleanSimilarImageActivity.class);
        CacheStore.put("group_entity", groups);
        context.startActivity(intent);
    }

    private void setSelectAllState(boolean selected) {
        selectAllView.setSelected(selected);
    }

    @Override
    public void onSelectionChanged() {
        // Forwards to the adapter so it redraws the selection marks.
        adapter.refreshSelection();
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        // Views are looked up before setupRecyclerView runs last, because updateGroups touches
        // selectAllView, selectedCountText, emptyView and loadingAnimation.
        super.onInitView(rootView, savedInstanceState);
        findViewById(Ids.back).setOnClickListener(this);
        selectedCountText = findViewById(Ids.selected_count);
        selectAllView = findViewById(Ids.select_all);
        selectAllView.setLinkedView(findViewById(Ids.select_all_layout));
        selectAllView.setOnClickListener(this);
        slidingLayout = findViewById(Ids.sliding_select_layout);
        recyclerView = rootView.findViewById(Ids.recycler_view);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        // The list stays hidden and the loading animation plays until updateGroups stops it.
        recyclerView.setVisibility(View.GONE);
        loadingAnimation = findViewById(Ids.loadingAnimation);
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        emptyView = rootView.findViewById(Ids.empty_view);
        View emptyImage = emptyView.findViewById(Ids.empty_image_view);
        TextView emptyText = emptyView.findViewById(Ids.empty_text_view);
        emptyText.setText(getString(Strings.no_file_or_no_permission));
        emptyImage.setVisibility(View.GONE);
        // The view with the delete id does two jobs: a click deletes the selection, and its text
        // shows the size hint from onCountChanged.
        sizeText = findViewById(Ids.delete);
        sizeText.setOnClickListener(this);
        setupRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_compress;
    }

    @Override
    public View getContentView() {
        // Returns the item view at the position from getTopInset, or null when that position is
        // negative, the list is not built yet, or the item is not laid out on screen.
        int topInset = getTopInset();
        if (topInset >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(topInset);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Override
    public void onCountChanged(int selectedCount) {
        selectedCountText.setText(getString(Strings.text_has_select, selectedCount));
        // Select-all shows checked only when every image is selected, e.g. 5 of 5 checks it, 4 of
        // 5 does not.
        setSelectAllState(selectedCount == adapter.getImages().size());
        long totalSize = 0;
        // Sums the sizes of the selected entries, which are cast to ImageEntity; with 1.5 MB and
        // 0.5 MB selected the hint gets 2.0 MB added, formatted by Formatter.formatFileSize.
        for (ImageEntity entity : (List<ImageEntity>) adapter.getSelectionManager().getSelected()) {
            totalSize += entity.getSize();
        }
        String sizeHint = getString(Strings.compress_hint_size);
        if (totalSize > 0) {
            sizeHint += getString(Strings.storage_space_size, Formatter.formatFileSize(this, totalSize));
        }
        sizeText.setText(sizeHint);
    }

    @Override
    protected boolean onPreCreate(Bundle arguments) {
        List list = (List) CacheStore.get("group_entity", false);
        if (list != null) {
            // Copies the cached list, so later edits to groups leave the cached object alone; with
            // nothing cached an empty list is used, so setupRecyclerView never sees null.
            groups = new ArrayList(list);
        } else {
            groups = new ArrayList();
        }
        return super.onPreCreate(arguments);
    }

    @Override
    public void onSelectModeChanged(boolean editMode) {
        // Entering or leaving edit mode resets the count to 0 and unchecks select-all; the delete
        // and size view is shown only in edit mode.
        selectedCountText.setText(getString(Strings.text_has_select, 0));
        selectAllView.setSelected(false);
        sizeText.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onThemeChanged(ThemeStyle theme) {
        super.onThemeChanged(theme);
        Theme themeItem = (Theme) theme;
        // selectAllView is null until onInitView has found it, so a theme change that comes
        // earlier only runs the super call.
        if (selectAllView != null) {
            ImageViewCompat.setImageTintList(selectAllView,
                    ColorTintUtils.createColorStateList(themeItem.getIconColor(), themeItem.getThemeColor()));
        }
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open preview consumes back first; only when it declines does the activity close.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == Ids.back) {
            onBackPressed();
        } else if (id == Ids.select_all) {
            // Inverts the box's current state, so clicking a checked box clears the whole
            // selection.
            adapter.selectAll(!v.isSelected());
        } else if (id == Ids.delete) {
            // Copies the selection so the list given to the dialog and the delete task stays the
            // same when the selection is cleared later.
            List list = new ArrayList(adapter.getSelectionManager().getSelected());
            if (list.isEmpty()) {
                ToastUtils.show(this, Strings.select_none);
                return;
            }
            BaseDialog dialog = new ConfirmDialog3(this, list, true,
                    view -> GalleryActions.deleteImagesWithTask(this, list, deleted -> {
                        // The selection is cleared only when the delete task reports success; on
                        // failure it stays for another try.
                        if (deleted) {
                            adapter.getSelectionManager().clearSelection();
                        }
                    }, null));
            try {
                dialog.show();
            } catch (Exception e) {}
        }
    }

    @h_2
    public void onDataChange(IndexedImage indexedEntity) {
        // The event's contents are not used; any data change reruns the whole pruning, and run
        // being synchronized makes overlapping runs go one after another.
        ThreadPool.getInstance().execute(this);
    }

    // Drops images whose files are gone and groups left without images, then renumbers the group titles.
    @Override
    public synchronized void run() {
        // Prunes a copy so the list the adapter holds is never changed off the main thread.
        List list = new ArrayList(groups);
        // Kept parallel: index i of keptImages holds the surviving images of the group at index i
        // of keptGroups; groups are refilled on the UI thread, not here.
        List keptGroups = new ArrayList();
        List keptImages = new ArrayList();
        try {
            List noDeleteList = new ArrayList();
            List deleteList2 = new ArrayList();
            // A group's verdict waits until the next group entry or the end of the list. For [G1,
            // a, b, G2, c] with a and c missing, G1 is kept with [b] while a, c and G2 are
            // removed.
            ImageGroupEntity prevGroup = null;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                BaseImageEntity entity = (BaseImageEntity) iterator.next();
                if (entity.isGroup()) {
                    if (prevGroup != null) {
                        if (noDeleteList.isEmpty()) {
                            deleteList2.add(prevGroup);
                        } else {
                            keptGroups.add(prevGroup);
                            keptImages.add(new ArrayList(noDeleteList));
                        }
                    }
                    prevGroup = (ImageGroupEntity) entity;
                    noDeleteList.clear();
                } else {
                    ImageEntity imageEntity = (ImageEntity) entity;
                    // An image counts as present only if its path yields a non-empty file name and
                    // the file exists.
                    boolean exists = !TextUtils.isEmpty(FileUtils.getFileName(imageEntity.getPath(), true))
                            && new File(imageEntity.getPath()).exists();
                    if (exists) {
                        noDeleteList.add(imageEntity);
                    } else {
                        deleteList2.add(imageEntity);
                    }
                }
            }
            // Closes the last group, which no later group entry would close.
            if (prevGroup != null) {
                if (noDeleteList.isEmpty()) {
                    deleteList2.add(prevGroup);
                } else {
                    keptGroups.add(prevGroup);
                    keptImages.add(new ArrayList(noDeleteList));
                }
            }
            list.removeAll(deleteList2);
            // Renames each remaining group with a 1-based number, so after the second of three
            // groups is dropped the third one becomes number 2.
            int groupIndex = 0;
            Iterator iterator2 = list.iterator();
            while (iterator2.hasNext()) {
                BaseImageEntity entity = (BaseImageEntity) iterator2.next();
                if (entity.isGroup()) {
                    groupIndex++;
                    entity.setName(getString(Strings.text_no_name_fs, groupIndex));
                }
            }
        } catch (Exception e) {
            // On any error the pruning is abandoned and groups stays as it was.
            Log.e("CleanSimilarImage", "Pruning groups failed", e);
            return;
        }
        // Runs only when pruning completed, so the UI never shows a partly pruned list.
        runOnUiThread(() -> {
            for (int i = 0; i < keptGroups.size(); i++) {
                ImageGroupEntity group = (ImageGroupEntity) keptGroups.get(i);
                group.getImages().clear();
                group.getImages().addAll((List) keptImages.get(i));
            }
            groups = list;
            updateGroups(groups);
        });
    }

    @Override
    public void onImageEntityChanged(ImageEntity imageEntity) {
        // Stores the entity's adapter position for getContentView and scrolls to it; a negative
        // index leaves the list where it is.
        int index = adapter.indexOfEntity(imageEntity);
        topInset = index;
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }
}
