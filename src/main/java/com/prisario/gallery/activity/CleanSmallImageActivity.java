/*
 * Shows image groups handed over through CacheStore together with a data type taken from the
 * Intent, lets the user select images and delete them, and drops entries whose files have gone
 * from disk. onPreCreate copies the cached list and reads the data type, then onInitView finds the
 * views and calls setupRecyclerView, which builds the grid and adapter and fills it through
 * updateGroups. Selection callbacks update the count text, the select-all box and the size hint.
 * An IndexedImage event runs run on a thread pool to sort entries into kept and removed, and
 * showPruned applies the result on the UI thread.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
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

import app.gallery.GalleryActions;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;

import dialog.ConfirmDialog3;

import gallery.adapter.ImageGridAdapter;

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
import util.DensityUtils;
import util.ToastUtils;

import app.events.IndexedImage;
import app.events.MainThreadBus;

public class CleanSmallImageActivity extends BasePreviewActivity implements View.OnClickListener, Runnable, SlidingSelectionManager.SlidingSelectionListener {
    /**
     * Flat list of group entries, each followed by its images; run reads it from a pool thread
     * while showPruned replaces it on the UI thread.
     */
    public List groups;
    public TextView sizeText;
    private ImageGridAdapter adapter;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private GridLayoutManager layoutManager;
    private LottieAnimationView loadingAnimation;
    private TextView selectedCountText;
    private ColorImageView selectAllView;
    private SlidingSelectLayout slidingLayout;
    /**
     * Comes from the "data_type" extra and is forwarded in each ScanCompleteEvent that
     * updateGroups posts.
     */
    private int dataType;

    private void setupRecyclerView() {
        layoutManager = new GridLayoutManager(this, ColumnSettings.getInstance().getEffectiveColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new ImageGridAdapter(this, null);
            adapter.bindViews(slidingLayout,recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionState().setListener(this);
        }
        recyclerView.addItemDecoration(new GroupItemDecoration(this, adapter, adapter));
        // The extra space is given as 40 dp and converted to pixels for the current screen
        // density.
        recyclerView.setExtraSpace(DensityUtils.dp2px(this, 40.0F));
        updateGroups(groups);

        if (!groups.isEmpty()) {
            // A non-empty list starts in select mode; the select-all click calls the same method
            // with the box's state inverted.
            adapter.setSelectMode(true);
        }
    }

    /**
     * Called once at setup and again after each pruning; the count text is set even when the
     * adapter has no items.
     */
    protected void updateGroups(List list) {
        adapter.setItems(list);
        selectAllView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        selectedCountText.setText(getString(Strings.text_has_select, adapter.getSelectionState().getSelected().size()));
        recyclerView.setEmptyView(emptyView);
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
        // Writes the current groups back under the key onPreCreate reads, so the cache holds the
        // pruned list.
        CacheStore.put("group_entity", groups);
        MainThreadBus.getInstance().post(new ScanCompleteEvent(dataType));
    }

    /**
     * The data type rides in the Intent, while the list goes through CacheStore under the key
     * onPreCreate reads.
     */
    public static void start(Context context, int dataType, List groups) {
        Intent intent = new Intent(context, CleanSmallImageActivity.class);
        intent.putExtra("data_type", dataType);
        CacheStore.put("group_entity", groups);
        context.startActivity(intent);
    }

    private void setSelectAllState(boolean selected) {
        selectAllView.setSelected(selected);
    }

    @Override
    public void onSelectionChanged() {
        adapter.refreshSelection();
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        findViewById(Ids.back).setOnClickListener(this);
        selectedCountText = findViewById(Ids.selected_count);
        selectAllView = findViewById(Ids.select_all);
        selectAllView.setLinkedView(findViewById(Ids.select_all_layout));
        selectAllView.setOnClickListener(this);
        slidingLayout = findViewById(Ids.sliding_select_layout);
        recyclerView = rootView.findViewById(Ids.recycler_view);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        recyclerView.setVisibility(View.GONE);
        loadingAnimation = findViewById(Ids.loadingAnimation);
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        emptyView = rootView.findViewById(Ids.empty_view);
        // Only the empty-state image is hidden; the empty text keeps whatever the layout gives it.
        emptyView.findViewById(Ids.empty_image_view).setVisibility(View.GONE);
        sizeText = findViewById(Ids.delete);
        sizeText.setOnClickListener(this);
        // The first hint comes from getSizeHint, which a subclass can override; onCountChanged
        // later builds its text directly.
        sizeText.setText(getSizeHint());
        // Runs last because updateGroups needs every view found above.
        setupRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_compress;
    }

    @Override
    public View getContentView() {
        // Returns the item view at the position from getTopInset, or null when that position is
        // negative, the list is not built, or the item is not laid out.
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
        // Checked only when the selection covers every image the adapter counts, e.g. 3 of 3 but
        // not 2 of 3.
        setSelectAllState(selectedCount == adapter.countImages());
        long totalSize = 0;
        // Sums the sizes of the selected entries; the storage part is added only when the total is
        // above zero.
        for (ImageEntity entity : (List<ImageEntity>) adapter.getSelectionState().getSelected()) {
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
            // Copies the cached list; with nothing cached an empty list is used, so
            // setupRecyclerView never sees null.
            groups = new ArrayList(list);
        } else {
            groups = new ArrayList();
        }
        // Falls back to 2 when the Intent has no "data_type" extra.
        dataType = getIntent().getIntExtra("data_type", 2);
        return super.onPreCreate(arguments);
    }

    @Override
    public void onSelectModeChanged(boolean editMode) {
        selectedCountText.setText(getString(Strings.text_has_select, 0));
        selectAllView.setSelected(false);
        // The delete and size view is shown only in edit mode; entering or leaving it resets the
        // count and select-all.
        sizeText.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onThemeChanged(ThemeStyle theme) {
        super.onThemeChanged(theme);
        Theme themeItem = (Theme) theme;
        // selectAllView is still null before onInitView, so an early theme change only runs the
        // super call.
        if (selectAllView != null) {
            ImageViewCompat.setImageTintList(selectAllView,
                    ColorTintUtils.createColorStateList(themeItem.getIconColor(), themeItem.getThemeColor()));
        }
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    protected String getSizeHint() {
        return getString(Strings.compress_hint_size);
    }

    @Override
    public void onBackPressed() {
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
            adapter.setSelectMode(!v.isSelected());
        } else if (id == Ids.delete) {
            // Copies the selection so the list handed to the dialog stays fixed even if the
            // selection changes afterwards.
            List list = new ArrayList(adapter.getSelectionState().getSelected());
            if (list.isEmpty()) {
                ToastUtils.show(this, Strings.select_none);
                return;
            }
            showDeleteDialog(list);
        }
    }

    @h_2
    public void onDataChange(IndexedImage indexedEntity) {
        // Ignores the event's contents and reruns the whole pruning; run is synchronized, so
        // overlapping runs go one at a time.
        ThreadPool.getInstance().execute(this);
    }

    /**
     * On confirmation the delete task runs, and the selection is cleared only when it reports
     * success.
     */
    public void showDeleteDialog(List list) {
        BaseDialog dialog = new ConfirmDialog3(this, list, true, view -> GalleryActions.deleteImagesWithTask(this, list, deleted -> {
            if (deleted) {
                adapter.getSelectionState().clearSelection();
            }
        }, null));
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    // Drops images whose files are gone and groups left without images.
    @Override
    public synchronized void run() {
        // noDeleteList collects the existing images of the current group; deleteList2 collects
        // missing images and emptied groups.
        List noDeleteList = new ArrayList();
        List deleteList2 = new ArrayList();
        List keptGroups = new ArrayList();
        List keptImages = new ArrayList();
        try {
            // Iterates a snapshot, so showPruned replacing groups on the UI thread cannot disturb
            // this loop.
            Iterator iterator = new ArrayList(groups).iterator();
            // A group's verdict is made at the next group entry or after the loop. For [G1, a, G2,
            // b] with b missing, G1 is kept with [a] while b and G2 are removed.
            ImageGroupEntity prevGroup = null;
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
                    // Only the file's existence decides whether an image stays.
                    if (new File(imageEntity.getPath()).exists()) {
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
        } catch (Exception ignored) {
        }
        // If the loop throws, whatever was gathered up to that point is still passed on.
        showPruned(keptGroups, keptImages, deleteList2);
    }

    /**
     * On the UI thread, where the adapter reads them: each kept group gets its surviving images,
     * the removed entries leave the list, and the list is shown.
     */
    protected void showPruned(List keptGroups, List keptImages, List removed) {
        runOnUiThread(() -> {
            for (int i = 0; i < keptGroups.size(); i++) {
                ImageGroupEntity group = (ImageGroupEntity) keptGroups.get(i);
                group.getImages().clear();
                group.getImages().addAll((List) keptImages.get(i));
            }
            // Removes entries from a fresh copy of the current groups, and the remaining group
            // entries keep their names.
            List pruned = new ArrayList(groups);
            pruned.removeAll(removed);
            groups = pruned;
            updateGroups(groups);
        });
    }

    @Override
    public void onImageEntityChanged(ImageEntity imageEntity) {
        // Stores the entity's adapter position for getContentView and scrolls there; a negative
        // index means no scroll.
        int index = adapter.indexOfEntity(imageEntity);
        topInset = index;
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }
}
