/*
 * Lets the user pick and order photos, then hands them to one of four photo editors, chosen by the
 * integer "type" extra. Type 1 allows 18 picks and every other type allows 9. In type 5 a tap
 * opens the image editor instead of selecting. onPreCreate reads the mode and the lists cached by
 * the caller. onInitView builds a two-page pager (all images, group list), a bucket grid panel and
 * a horizontal strip of picks; every list shares one ImageSelectionManager, and every selection
 * change calls back into onCountChanged, which redraws them all. AllGroupsTask and GroupImagesTask
 * run on ThreadPool and hand results back through runOnUiThread. Confirm starts the editor with
 * request code 2, and CollageListener's static flag lets onActivityResult close the screen after a
 * save.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import util.CacheStore;
import util.DensityUtils;
import util.ScreenUtil;
import util.ToastUtils;

import app.gallery.Defaults;
import app.gallery.GalleryActions;
import app.gallery.StorageUtils;
import app.gallery.album.AdFlags;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ImageSelectionManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemDragCallback;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.prisario.gallery.view.viewpager.PreviewHelper;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.SolnoRoParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import gallery.adapter.CollageSelectAdapter;
import gallery.adapter.CollageSelectAdapter2;
import gallery.adapter.CollageSelectAdapter3;
import gallery.adapter.CoverPagerAdapter;
import gallery.db.MediaDatabase;

import checker.EntityChecker;
import drawable.DrawableLoader;
import vip.VipManager;
import loading.LoadingAnimation;
import app.resources.Drawables;
import res.Layouts;
import app.resources.ResourceIds;
import res.Strings;
import skin.Theme;
import theme.ThemeManager;
import executor.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for the delete, confirm and add buttons, and the listener of
 * its own ImageSelectionManager.
 */
public class CollageSelectActivity extends BaseActivity implements View.OnClickListener, ImageSelectionManager.ImageSelectionListener {

    /**
     * Static because CollageListener is parcelled with no fields, so the editor's save can only
     * reach this screen through this flag. Reset in onInitView and read in onActivityResult.
     */
    private static boolean collageSaved;

    /**
     * The all-images grid and the bucket grid use the same adapter class on the shared selection,
     * so a pick made in either shows as checked in both after refreshCheckStates.
     */
    private CollageSelectAdapter2 allAdapter;
    private CollageSelectAdapter2 bucketAdapter;
    private CollageSelectAdapter groupAdapter;
    /**
     * Shows the current picks in selection order; drag-reordering through ItemTouchHelper changes
     * that order.
     */
    private CollageSelectAdapter3 selectedAdapter;

    private GalleryRecyclerView allGrid;
    private GalleryRecyclerView bucketGrid;
    private RecyclerView selectedRecycler;
    private ViewPager viewPager;

    private View groupPanel;
    private View loadingView;
    private LoadingAnimation loadingAnimation;
    private TextView titleView;
    private TextView countView;
    private TextView confirmView;
    private AppCompatImageView addButton;

    private PreviewHelper previewHelper;
    private ImageSelectionManager selection;

    /**
     * Comes from CacheStore key "all_images_data" or, if that was empty, from the one query in
     * AllGroupsTask; applyLoadResult keeps whichever list came first.
     */
    private List allImages;
    /**
     * The caller's initial picks, read from "selected_images_data" and used only by
     * restoreSelection.
     */
    private List selectedImages;
    /**
     * Null until selectGroup runs; GroupImagesTask, showBucket and onBackPressed all read it.
     */
    private GroupEntity currentGroup;
    /**
     * 1 to 4 pick the editor on confirm, 5 switches taps to direct editing; the limit is 18 only
     * for 1.
     */
    private int type;

    /**
     * Built once and reused on every execute; each runs on a pool thread and posts its result back
     * to the UI thread.
     */
    private final Runnable groupImagesTask = new GroupImagesTask(this);
    private final Runnable allGroupsTask = new AllGroupsTask(this);

    /**
     * Carries both results of AllGroupsTask to the UI thread in one post; images stays null when
     * the query was skipped.
     */
    private static class LoadResult {
        List groups;
        List images;
    }

    private static class GroupImagesTask implements Runnable {
        private final CollageSelectActivity activity;

        GroupImagesTask(CollageSelectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // currentGroup is read when the task runs, not when it is queued.
            List entities = AlbumStoryHelper.getImagesOfAlbum(activity.currentGroup, Defaults.albumQueryOption);
            activity.runOnUiThread(() -> activity.showBucket(entities));
        }
    }

    private static class AllGroupsTask implements Runnable {
        private final CollageSelectActivity activity;

        AllGroupsTask(CollageSelectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            LoadResult result = new LoadResult();
            result.groups = AlbumStoryHelper.getSpecialAlbums(activity);
            // The image query runs only when CacheStore supplied no images in onPreCreate.
            if (activity.allImages == null || activity.allImages.isEmpty()) {
                result.images = MediaDatabase.getInstance().queryImages();
            }
            activity.runOnUiThread(() -> activity.applyLoadResult(result));
        }
    }

    /**
     * Runs on the UI thread after GroupImagesTask and shows the chosen bucket over the pager.
     */
    private void showBucket(List entities) {
        bucketAdapter.setEntities(entities);
        if (groupPanel.getVisibility() != View.VISIBLE) {
            groupPanel.setVisibility(View.VISIBLE);
        }
        // The scroll is posted so it runs after the new entities are laid out; with scrollToLast
        // and 40 images it targets position 39, otherwise 0.
        bucketGrid.post(() -> bucketGrid.scrollToPosition(Defaults.scrollToLast ? bucketAdapter.getItemCount() - 1 : 0));
        setTitleText(currentGroup.getBucketName());
    }

    /**
     * Groups are always replaced. The query's images are used only if no list is present yet, so a
     * cached list from onPreCreate is kept. The loading view is hidden even when result is null.
     */
    private void applyLoadResult(LoadResult result) {
        if (result != null) {
            groupAdapter.setGroups(result.groups);
            if (result.images != null && (allImages == null || allImages.isEmpty())) {
                allImages = result.images;
                allAdapter.setEntities(allImages);
                // The scroll waits for the layout pass that follows setEntities.
                allGrid.post(() -> {
                    allGrid.scrollToPosition(Defaults.scrollToLast ? allAdapter.getItemCount() - 1 : 0);
                    allGrid.setVisibility(View.VISIBLE);
                });
            }
        }
        loadingView.setVisibility(View.GONE);
        loadingAnimation.stop();
    }

    /**
     * Images go through CacheStore under the key onPreCreate reads as selectedImages. Request code
     * 2 is the one onActivityResult checks.
     */
    public static void startFreestyle(Activity activity, List images) {
        CacheStore.put("selected_images_data", images);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 2);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Type 1, so the limit is 18; same request code 2 as the other starters.
     */
    public static void startCollage(Activity activity, List images) {
        CacheStore.put("selected_images_data", images);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Types 3 (stitch) and 4 (multi-fit).
     */
    public static void start(Activity activity, List images, int type) {
        CacheStore.put("selected_images_data", images);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * In type 5 a tap edits the image and nothing is selected. SVG files are refused with a toast,
     * and EntityChecker must accept the entity. Outside type 4 every accepted tap adds; in type 4
     * a tap on a selected entity removes it.
     */
    public void toggleSelection(ImageEntity entity) {
        if (type == 5) {
            GalleryActions.editImage(this, entity);
            return;
        }
        if (StorageUtils.isSvg(entity.getPath())) {
            ToastUtils.showToast(this, Strings.svg_img_tip);
            return;
        }
        if (EntityChecker.check(this, entity)) {
            if (type != 4 || !selection.isSelected(entity)) {
                // Example: type 2 with 9 picks already made gives a toast that names 9, and
                // nothing is added.
                if (selection.getSelected().size() >= (type == 1 ? 18 : 9)) {
                    ToastUtils.showToast(this, String.format(getString(Strings.select_image_more_data), type == 1 ? 18 : 9));
                    return;
                }
                selection.addSelected(entity);
            } else {
                selection.removeSelectedAt(selection.getSelected().indexOf(entity));
            }
            // Scrolls the strip toward its end after each add or remove.
            selectedRecycler.smoothScrollToPosition(selectedAdapter.getItemCount());
        }
    }

    /**
     * SVG entries are skipped with a toast and do not count toward the limit. The limit check
     * comes before EntityChecker, so with 12 cached non-SVG images in type 2 the 10th stops the
     * loop with one toast. Entities the checker rejects are dropped without a message.
     */
    public void restoreSelection() {
        // Collage mode (type 1) takes up to 18 photos, the other modes 9.
        int limit = type == 1 ? 18 : 9;
        if (selectedImages != null) {
            for (Object o : selectedImages) {
                ImageEntity entity = (ImageEntity) o;
                if (StorageUtils.isSvg(entity.getPath())) {
                    ToastUtils.showToast(this, Strings.svg_img_tip);
                    continue;
                }
                if (selection.getSelected().size() >= limit) {
                    ToastUtils.showToast(this, String.format(getString(Strings.select_image_more_data), limit));
                    break;
                }
                if (EntityChecker.check(this, entity)) {
                    selection.addSelected(entity);
                }
            }
        }
        if (allImages != null) {
            // Shows the cached list at once; AllGroupsTask then loads the groups and queries
            // images only if this list was empty.
            allAdapter.setEntities(allImages);
        }
        ThreadPool.getExecutor().execute(allGroupsTask);
    }

    /**
     * The add button is shown only while a preview is open; onBackPressed hides it again.
     */
    public void showPreview(List items, int position) {
        previewHelper.show(items, position);
        addButton.setVisibility(View.VISIBLE);
    }

    /**
     * Type 4 is the only mode where a tap can also unselect.
     */
    public boolean isSelectable() {
        return type != 4;
    }

    @Override
    protected int getLayoutId() {
        return Layouts.gallery_activity_select_collage;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        collageSaved = false;

        selection = new ImageSelectionManager();
        // The listener is set before any view exists. Any addSelected calls onCountChanged, which
        // touches countView, confirmView and all adapters, so restoreSelection must stay last in
        // onInitView.
        selection.setListener(this);

        CustomToolbarLayout toolbar = findViewById(ResourceIds.top_album_layout);
        toolbar.setup(this, "");

        View layout = getLayoutInflater().inflate(Layouts.gallery_bar_editor_mode_layout_2, null);
        // -1 and -1 are MATCH_PARENT for both sizes, and gravity 80 is Gravity.BOTTOM.
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(-1, -1);
        params.gravity = 80;
        toolbar.addCustomView(layout, params);
        titleView = layout.findViewById(ResourceIds.top_bar_title);
        titleView.setText(Strings.custom_layout);

        addButton = layout.findViewById(ResourceIds.title_add_button);
        addButton.setOnClickListener(this);

        // Type 5 shows a different icon on the add button and hides the title view.
        if (type == 5) {
            addButton.setImageResource(Drawables.gallery_top_add);
            findViewById(ResourceIds.title).setVisibility(View.GONE);
        }

        // Both image grids use this column count: 6 on tablets, 4 otherwise.
        int spanCount = ScreenUtil.isTablet(this) ? 6 : 4;

        allGrid = new GalleryRecyclerView(this);
        GridLayoutManager allLayoutManager = new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
        allGrid.setLayoutManager(allLayoutManager);
        allGrid.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 1.0f)));
        allAdapter = new CollageSelectAdapter2(this, selection);
        allGrid.setAdapter(allAdapter);

        // The group list cannot scroll by itself and is the pager's second page.
        GalleryRecyclerView groupRecycler = new GalleryRecyclerView(this);
        groupRecycler.setScrollEnabled(false);
        groupRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        groupAdapter = new CollageSelectAdapter(this);
        groupRecycler.setAdapter(groupAdapter);

        viewPager = findViewById(ResourceIds.viewPager);
        List pages = new ArrayList();
        // Page order matters: getContentView and onImageEntityChanged treat page 0 as allGrid and
        // any other page as bucketGrid.
        pages.add(allGrid);
        pages.add(groupRecycler);
        List titles = new ArrayList();
        titles.add(getString(Strings.collage_all));
        titles.add(getString(Strings.folder));
        CoverPagerAdapter pagerAdapter = new CoverPagerAdapter(pages, titles);
        viewPager.setAdapter(pagerAdapter);

        PagerSlidingTabStrip tabStrip = findViewById(ResourceIds.tabs);
        Theme theme = (Theme) ThemeManager.getInstance().getStyle();
        tabStrip.setColors(theme.getPrimaryColor(), theme.getAccentColor());
        tabStrip.setIndicatorColor(theme.getPrimaryColor());
        tabStrip.setViewPager(viewPager);

        // bucketGrid sits in groupPanel, not in the pager; showBucket shows the panel and
        // onBackPressed hides it.
        groupPanel = findViewById(ResourceIds.layout_group);
        bucketGrid = findViewById(ResourceIds.recycler_group);
        GridLayoutManager bucketLayoutManager = new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
        bucketGrid.setLayoutManager(bucketLayoutManager);
        bucketGrid.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 1.0f)));
        bucketAdapter = new CollageSelectAdapter2(this, selection);
        bucketGrid.setAdapter(bucketAdapter);

        selectedRecycler = findViewById(ResourceIds.recyclerView);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedAdapter = new CollageSelectAdapter3(this, selection);
        selectedRecycler.setAdapter(selectedAdapter);

        // Stays visible until applyLoadResult hides it and stops the animation.
        loadingView = findViewById(ResourceIds.loading_layout);
        loadingAnimation = new LoadingAnimation();
        loadingView.setBackground(loadingAnimation);
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.start();

        // A drag in the strip moves the entity from one index to another in the selection; this
        // order is the photo order given to the editor.
        ItemDragCallback callback = new ItemDragCallback((from, to) -> selection.moveSelected(from, to));
        new ItemTouchHelper(callback).attachToRecyclerView(selectedRecycler);

        countView = findViewById(ResourceIds.selected_count);
        // Starts with 0 selected and the mode's limit; onCountChanged updates it later.
        countView.setText(String.format(getString(Strings.select_image_count), 0, type == 1 ? 18 : 9));
        confirmView = findViewById(ResourceIds.ok_button);
        confirmView.setOnClickListener(this);
        findViewById(ResourceIds.del_button).setOnClickListener(this);

        previewHelper = new PreviewHelper(this);
        restoreSelection();
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * A null group is ignored. Otherwise the group is loaded on a pool thread, and showBucket
     * shows it.
     */
    public void selectGroup(GroupEntity group) {
        if (group == null) {
            return;
        }
        currentGroup = group;
        ThreadPool.getExecutor().execute(groupImagesTask);
    }

    /**
     * Returns the cell view at position topInset in the grid of the visible page. It returns null
     * when topInset is negative, when that position has no view holder (not laid out), or when
     * bucketGrid is null on page 1.
     */
    @Override
    public View getContentView() {
        if (topInset >= 0) {
            if (viewPager.getCurrentItem() == 0) {
                RecyclerView.ViewHolder vh = allGrid.findViewHolderForAdapterPosition(topInset);
                return vh != null ? vh.itemView : null;
            } else {
                if (bucketGrid != null) {
                    RecyclerView.ViewHolder vh = bucketGrid.findViewHolderForAdapterPosition(topInset);
                    return vh != null ? vh.itemView : null;
                }
            }
        }
        return null;
    }

    /**
     * Stores the entity's position in the visible page's adapter in topInset and scrolls the grid
     * to it, so getContentView can find its view holder. A position of -1 means the entity is not
     * in that adapter: no scroll happens and getContentView returns null.
     */
    @Override
    public void onImageEntityChanged(ImageEntity entity) {
        if (viewPager.getCurrentItem() == 0) {
            topInset = allAdapter.indexOf(entity);
            if (topInset >= 0) {
                allGrid.scrollToPosition(topInset);
            }
        } else {
            topInset = bucketAdapter.indexOf(entity);
            if (topInset >= 0) {
                bucketGrid.scrollToPosition(topInset);
            }
        }
    }

    /**
     * The label and button follow the selection's size, not the count argument. An empty selection
     * gets the disabled shape; otherwise the enabled shape is tinted with the theme's tint color.
     * Then all three adapters are redrawn.
     */
    @Override
    public void onCountChanged(int count) {
        countView.setText(String.format(getString(Strings.select_image_count), selection.getSelected().size(), type == 1 ? 18 : 9));
        if (selection.getSelected().isEmpty()) {
            Drawable bg = DrawableLoader.load(this, Drawables.gallery_shape_round_disabled);
            confirmView.setBackground(bg);
        } else {
            Drawable bg = DrawableLoader.load(this, Drawables.gallery_shape_round_enabled);
            bg.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getStyle().getTintColor(), 1));
            confirmView.setBackground(bg);
        }
        allAdapter.refreshCheckStates();
        bucketAdapter.refreshCheckStates();
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Type defaults to 1 when the extra is missing. The two cached lists are held for onInitView
     * and restoreSelection.
     */
    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 1);
        allImages = (List) CacheStore.get("all_images_data", false);
        selectedImages = (List) CacheStore.get("selected_images_data", false);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Close once the editor has saved its output, or when request 3 returns RESULT_OK.
        if ((collageSaved && requestCode == 2) || (requestCode == 3 && resultCode == RESULT_OK)) {
            finish();
        }
    }

    /**
     * Back works in layers: first it closes an open preview, restoring the bucket name or the
     * default title depending on whether the group panel is showing; then it closes the group
     * panel; only then does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (previewHelper.isShowing()) {
            previewHelper.hide();
            addButton.setVisibility(View.INVISIBLE);
            if (groupPanel.isShown()) {
                setTitleText(currentGroup.getBucketName());
            } else {
                setTitleText(getString(Strings.custom_layout));
            }
        } else {
            if (groupPanel.isShown()) {
                groupPanel.setVisibility(View.GONE);
                setTitleText(getString(Strings.custom_layout));
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Delete clears a non-empty selection. Confirm keeps only valid entities whose size
     * StorageUtils supports, then starts the editor for types 1 to 4 with request code 2. In any
     * other type, confirm does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.del_button) {
            if (!selection.getSelected().isEmpty()) {
                selection.clearSelection();
            }
        } else if (id == ResourceIds.ok_button) {
            if (!selection.getSelected().isEmpty()) {
                ArrayList validImages = new ArrayList();
                for (Object obj : selection.getSelected()) {
                    ImageEntity entity = (ImageEntity) obj;
                    if (entity.isValid() && StorageUtils.isSizeSupported(entity)) {
                        validImages.add(entity);
                    }
                }
                if (type == 1) {
                    VipManager.editCollage(this, 2,
                            new CollageParams().setPhotos(validImages).setOutputDir(AlbumStoryHelper.collagesPath).setPhotoSaveListener(new CollageListener()));
                } else if (type == 2) {
                    VipManager.editFreestyle(this, 2,
                            new FreestyleParams().setPhotos(validImages).setOutputDir(AlbumStoryHelper.collagesPath).setPhotoSaveListener(new CollageListener()));
                } else if (type == 3) {
                    VipManager.editStitch(this, 2,
                            new StitchParams().setPhotos(validImages).setOutputDir(AlbumStoryHelper.collagesPath).setPhotoSaveListener(new CollageListener()));
                } else if (type == 4) {
                    VipManager.editSolnoRo(this, 2,
                            new SolnoRoParams().setPhotos(validImages).setOutputDir(AlbumStoryHelper.collagesPath).setPhotoSaveListener(new CollageListener()));
                }
            }
        } else if (id == ResourceIds.title_add_button) {
            int limit = type == 1 ? 18 : 9;
            ImageEntity entity = previewHelper.getCurrentEntity();
            // In type 4, an image that is already selected skips the limit check so that
            // toggleSelection can remove it.
            if ((type != 4 || !selection.isSelected(entity)) && selection.getSelected().size() >= limit) {
                ToastUtils.showToast(this, String.format(getString(Strings.select_image_more_data), type == 1 ? 18 : 9));
                return;
            }
            toggleSelection(entity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With AdFlags.adEnabled the system UI is hidden. Otherwise the bottom bar gets bottom
        // padding from BasePreviewActivity.getMaxPosition() and the system UI is shown.
        if (AdFlags.adEnabled) {
            hideSystemUi();
        } else {
            findViewById(ResourceIds.ll_bottom).setPadding(0, 0, 0, BasePreviewActivity.getMaxPosition());
            showSystemUi();
        }
    }

    /**
     * The only writer other than onInitView; CollageListener calls it because it holds no activity
     * reference.
     */
    private static void setCollageSaved(boolean saved) {
        collageSaved = saved;
    }

    /**
     * Writes nothing to its parcel, and CREATOR rebuilds an empty instance, so a copy in the
     * editor can report a save only through the static flag, within this process.
     */
    public static class CollageListener implements IPhotoSaveListener {
        public static final Parcelable.Creator<CollageListener> CREATOR = new Parcelable.Creator<CollageListener>() {
            @Override
            public CollageListener createFromParcel(Parcel source) {
                return new CollageListener(source);
            }

            @Override
            public CollageListener[] newArray(int size) {
                return new CollageListener[size];
            }
        };

        public CollageListener() {
        }

        protected CollageListener(Parcel source) {
        }

        /**
         * The saved paths are ignored; only the fact that a save happened is recorded.
         */
        @Override
        public void onPhotosSaved(List photoPaths) {
            CollageSelectActivity.setCollageSaved(true);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
