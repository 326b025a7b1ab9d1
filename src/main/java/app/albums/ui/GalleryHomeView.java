/*
 * Runs the gallery home page: it inflates the home layout, shows a loading animation until a load
 * result is applied, then shows images in a grid whose header behavior feeds scroll offsets into
 * the list. Loading goes from loadContent through the base page into loadWithArgument, which
 * queries the media database twice, joins the two results at a shared group and returns a
 * LoadResult. onLoaded applies that result only if the column settings and timestamps are still
 * current. Bus events received between attach and detach set pendingScroll and pendingPosition and
 * start reloads. Those flags decide whether the next load scrolls to an end or first merges a
 * partial window into the current list. Select mode swaps the toolbar, turns off expanding and
 * limits grid zoom, and sends toolbar, bottom-bar and menu taps to actions on the selected images.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;
import util.ToastUtils;

import dialog.DialogUtils;
import dialog.InfoDialog;
import dialog.LayoutModeDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.RemoveAdsActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.behavior.ScrollViewHeaderBehavior;
import com.prisario.gallery.view.expandview.ExpandLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.library.AndroidUtil;

import app.gallery.ClickGuard;
import app.gallery.Defaults;
import app.gallery.GalleryActions;
import app.gallery.PromptUtil;
import app.gallery.album.AdFlags;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.RunnableDialogLauncher;
import app.gallery.album.SlidingSelectionManager;

import app.events.ConfigurationHolder;
import events.DataReloadEvent;
import app.events.DateViewChangeEvent;
import app.events.ImageSelection;
import app.events.IndexHolder;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import events.MediaUpdateEvent;
import app.events.PermissionEvent;
import app.events.SlideModeChangeEvent;
import app.events.ToggleState;

import resources.R;

import gallery.adapter.ImageGridAdapter;
import gallery.db.MediaDatabase;
import gallery.zoom.GridZoomController;

import menu.ActionMenu;
import menu.GroupPopupMenu;
import menu.MenuItem2;

import ads.AdHelper;

import billing.BillingChangeEvent;
import lj.h_2;
import bc.ScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's selection state calls back into this object, because setupRecyclerView registers
 * it with setListener(this).
 */
public class GalleryHomeView extends AbstractGalleryPage implements SlidingSelectionManager.SlidingSelectionListener {
    private ViewFlipper toolbarFlipper;
    private View headerView;
    private ImageGridAdapter adapter;
    private SlidingSelectLayout selectLayout;
    private GalleryRecyclerView galleryRecyclerView;
    private GridZoomController gridHelper;
    private ScrollViewHeaderBehavior headerBehavior;
    private ExpandLayout expandLayout;
    /**
     * Refreshed on every selection count change through onCountChanged, and false until the first
     * such callback.
     */
    private boolean selectable;
    private View footerView;
    private View noPermissionView;
    protected LottieAnimationView lottieView;
    private View rootView;
    private GridLayoutManager layoutManager;
    /**
     * Becomes true at the first drag and is never cleared here, so after any drag a load without
     * access no longer auto-scrolls.
     */
    private boolean userScrolled;
    /**
     * Starts true so the first applied load scrolls to the start or the end. The posted scroll in
     * onLoaded clears it, and reload, date-view and slide-mode events set it again.
     */
    private boolean pendingScroll = true;
    /**
     * Set by an IndexHolder event and read by loadWithArgument to size the partial query. It is
     * cleared when a merged list is applied or when the date view changes; zero means no partial
     * merge.
     */
    private int pendingPosition = 0;
    /**
     * Timestamp of the last merged list put into the adapter; onLoaded drops any result whose load
     * began earlier.
     */
    private long lastLoadTime = 0L;
    /**
     * Copy of the Boolean load parameter from the last applied result; select-all is refused while
     * it is false.
     */
    private boolean accessAllowed;
    private View purchaseView;

    /**
     * findViews must run first, because setupRecyclerView uses the recycler view, select layout,
     * zoom controller, root and header that it looks up.
     */
    public GalleryHomeView(BaseGalleryActivity activity) {
        super(activity);
        findViews();
        setupRecyclerView();
    }

    /**
     * Splices a fresh window of entries into the current list at the first entry they share, so
     * the list can update without waiting for the full load. Bottom-aligned example: old
     * [A,B,C,D,E] and new [Z,D,X,Y] anchor on D at index 3, giving [A,B,C] plus [D,X,Y].
     * Top-aligned example: old [A,B,C,D,E] and new [X,Y,C] anchor on C at index 2, giving
     * [X,Y,C,D,E].
     */
    private void mergeLists(List<BaseImageEntity> oldImages, List<BaseImageEntity> newImages, long timestamp) {
        int index;
        if (Defaults.bottomAligned) {
            // Reads the second entry of the new window, so with fewer than two entries there is
            // no anchor. The top-aligned branch reads the last entry, so it needs at least one.
            index = newImages.size() < 2 ? -1 : oldImages.indexOf(newImages.get(1));
        } else {
            index = newImages.isEmpty() ? -1 : oldImages.indexOf(newImages.get(newImages.size() - 1));
        }
        // When there is no shared entry, nothing changes here and the adapter keeps its list until
        // onLoaded applies the full result.
        if (index != -1) {
            List<BaseImageEntity> merged = new ArrayList<>();
            if (Defaults.bottomAligned) {
                merged.addAll(oldImages.subList(0, index));
                merged.addAll(newImages.subList(1, newImages.size()));
            } else {
                merged.addAll(newImages);
                merged.addAll(oldImages.subList(index + 1, oldImages.size()));
            }
            // Posted so the adapter is changed on the UI thread, whatever thread loadWithArgument
            // runs on. The pendingPosition check applies a merge at most once per request, and
            // skips it if a date-view change has already cleared the request.
            activity.runOnUiThread(() -> {
                if (pendingPosition != 0) {
                    adapter.setItems(merged);
                    // The full result of the same load carries this same timestamp and is not
                    // older, so onLoaded still applies it afterwards; only loads begun earlier are
                    // dropped.
                    lastLoadTime = timestamp;
                    pendingPosition = 0;
                }
            });
        }
    }

    /**
     * Besides its own fields, this assigns the inherited contentView, iconView, colorIconView,
     * subtitleView and bottomBarView. The layout is inflated with no parent.
     */
    private void findViews() {
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_gallery_home, null);
        rootView = contentView.findViewById(R.id.main_content);
        headerView = contentView.findViewById(R.id.header_view);
        toolbarFlipper = contentView.findViewById(R.id.toolbar_flipper);
        purchaseView = toolbarFlipper.findViewById(R.id.action_purchase_normal);
        // onBillingChange applies the same rule again when billing state changes.
        purchaseView.setVisibility(AdFlags.adEnabled ? View.VISIBLE : View.GONE);
        purchaseView.setOnClickListener(this);

        toolbarFlipper.findViewById(R.id.action_camera).setVisibility(View.GONE);
        toolbarFlipper.findViewById(R.id.action_theme_extra).setVisibility(View.GONE);
        toolbarFlipper.findViewById(R.id.menu_search).setOnClickListener(this);
        toolbarFlipper.findViewById(R.id.menu_folder).setOnClickListener(this);
        iconView = toolbarFlipper.findViewById(R.id.menu_cancel);
        iconView.setOnClickListener(this);
        colorIconView = toolbarFlipper.findViewById(R.id.menu_select_all);
        colorIconView.setIconView(toolbarFlipper.findViewById(R.id.menu_select_all_icon));
        colorIconView.setOnClickListener(this);
        subtitleView = toolbarFlipper.findViewById(R.id.picker_select_sub_title);
        lottieView = (LottieAnimationView) contentView.findViewById(R.id.loading_animation);
        // The animation plays and the grid stays gone until onLoaded reveals the grid.
        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
        selectLayout = contentView.findViewById(R.id.recycler_view_frame);
        galleryRecyclerView = contentView.findViewById(R.id.image_gallery_recycler_view);
        galleryRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        galleryRecyclerView.setVisibility(View.GONE);
        gridHelper = GridZoomController.create(galleryRecyclerView);

        footerView = contentView.findViewById(R.id.fastscroller_space);
        noPermissionView = contentView.findViewById(R.id.no_permission);
        contentView.findViewById(R.id.prompt_btn).setOnClickListener(this);
        expandLayout = contentView.findViewById(R.id.recycler_expand_layout);
        expandLayout.setChildView(galleryRecyclerView);
        // The behavior comes from the header's CoordinatorLayout params and can be null, so every
        // use below and in other methods checks it first.
        headerBehavior = ((ScrollViewHeaderBehavior) ((CoordinatorLayout.LayoutParams) headerView.getLayoutParams()).getBehavior());

        if (headerBehavior != null) {
            // Expanding is only allowed outside select mode and in the header state that matches the list alignment
            headerBehavior.setListener(state -> {
                // 置顶
                if (!Defaults.bottomAligned) {
                    this.expandLayout.setExpandEnabled(state == ScrollViewHeaderBehavior.STATE_COLLAPSED && adapter != null && !adapter.getSelectionState().isSelectMode());
                } else { // 置底
                    this.expandLayout.setExpandEnabled(state != ScrollViewHeaderBehavior.STATE_COLLAPSED && adapter != null && !adapter.getSelectionState().isSelectMode());
                }
            });
            headerBehavior.setOffsetListener(new ScrollListener() {
                @Override
                public void onOffsetChanged(float offset) {
                    // The grid's bottom padding and bottom offset follow the header offset as it
                    // moves, cast from float to whole pixels.
                    galleryRecyclerView.setPadding(0, 0, 0, (int) offset);
                    galleryRecyclerView.setBottomOffset((int) offset);
                }

                @Override
                public void onOffsetSettled(float offset) {
                    // f2 is how far the root and header are translated together, and i is the root
                    // height left over. Example: height 2000, root translation -300 and header
                    // translation 500 give f2 800 and i 1200, so the top offset becomes 1200 plus
                    // 40dp.
                    float f2 = Math.abs(rootView.getTranslationY()) + headerView.getTranslationY();
                    int i = rootView.getHeight() - (int) f2;
                    if (i == 0) {
                        galleryRecyclerView.setHeaderHidden(true);
                    }
                    galleryRecyclerView.setTopOffset(i + DensityUtils.dp(activity, 40.0F));
                }
            });
        }

        // Save, copy, delete and more reach onClick and then handleButtonClick, while move-to is
        // hidden on this page.
        bottomBarView = activity.getLayoutInflater().inflate(R.layout.bottom_action_bar_for_gallery_home, null);
        bottomBarView.findViewById(R.id.action_save).setOnClickListener(this);
        bottomBarView.findViewById(R.id.action_move_to).setVisibility(View.GONE);
        bottomBarView.findViewById(R.id.action_copy_to).setOnClickListener(this);
        bottomBarView.findViewById(R.id.action_delete).setOnClickListener(this);
        bottomBarView.findViewById(R.id.action_more).setOnClickListener(this);
    }

    private void setupRecyclerView() {
        // The grid starts with the column count stored in ColumnSettings; later changes come
        // through onColumnsChange and onLoaded.
        layoutManager = new GridLayoutManager(activity, ColumnSettings.getInstance().getColumnCount());
        galleryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the first drag matters here, because nothing in this class sets the flag
                // back to false.
                if (!userScrolled && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                }
            }
        });
        galleryRecyclerView.setLayoutManager(layoutManager);
        galleryRecyclerView.setHasFixedSize(true);

        // The adapter is created once, so the selection listener and span callback are wired only
        // on that first creation.
        if (adapter == null) {
            adapter = new ImageGridAdapter(activity, null);
            adapter.attachLayout(selectLayout, galleryRecyclerView);
            galleryRecyclerView.setAdapter(adapter);
            adapter.getSelectionState().setListener(this);
            adapter.setSelectListener(gridHelper.getSpanCallback());
        }

        // Added after the adapter exists, because the decoration takes the adapter in two of its
        // arguments.
        galleryRecyclerView.addItemDecoration(new GroupItemDecoration(activity, rootView, headerView, adapter, adapter));
        // Matches the 40dp that onOffsetSettled adds on top of the visible height.
        galleryRecyclerView.setTopOffset(DensityUtils.dp(activity, 40.0F));
    }

    private void handleButtonClick(View view) {
        // A copy of the selection, so the actions below work on a fixed list even if the selection
        // changes while they run.
        List<ImageEntity> selectedList = new ArrayList<>(adapter.getSelectionState().getSelected());
        // Returning here means every action below sees at least one selected image.
        if (selectedList.isEmpty()) {
            ToastUtils.show(activity, R.string.no_image_selected);
            return;
        }
        int id = view.getId();
        if (id == R.id.action_save) {
            activity.runWithMediaAccess(selectedList, () -> adapter.exitSelectMode());
        } else if (id == R.id.action_copy_to) {
            DialogUtils.showSelectImagesDialog(activity, adapter.getImageEntities(), adapter.getSelectionState());
        } else if (id == R.id.action_delete) {
            // Select mode is left only when the delete reports success, so a failed delete keeps
            // the selection for a retry.
            GalleryActions.deleteImagesWithCallback(activity, selectedList, success -> {
                if (success) {
                    adapter.exitSelectMode();
                }
            });
        } else if (id == R.id.action_more) {
            new ActionMenu(activity, this).show(view);
        }
    }

    private void handleMenuItem(MenuItem2 item) {
        List<ImageEntity> selectedList = new ArrayList<>(adapter.getSelectionState().getSelected());
        // The selection may be empty here when an overflow entry with no matching branch falls
        // through from onViewChanged; such titles simply match nothing.
        if (item.getTitleId() == R.string.menu_copy_to_album) {
            MoveToAlbumActivity.startMove(activity, selectedList, true);
        } else if (item.getTitleId() == R.string.menu_move_to_album) {
            MoveToAlbumActivity.startMove(activity, selectedList, false);
        } else if (item.getTitleId() == R.string.menu_rename) {
            // get(0) relies on getImages offering rename only when exactly one image is selected;
            // wallpaper below relies on the same rule.
            activity.renameImage(selectedList.get(0), filename -> adapter.exitSelectMode());
        } else if (item.getTitleId() == R.string.action_collage) {
            GalleryActions.chooseCollageSimple(activity, selectedList);
        } else if (item.getTitleId() == R.string.menu_unmark || item.getTitleId() == R.string.menu_mark) {
            // selectable comes from onCountChanged and also picks unmark or mark in getImages.
            if (GalleryActions.restoreFromTrash(activity, selectedList, !selectable)) {
                adapter.exitSelectMode();
            }
        } else if (item.getTitleId() == R.string.menu_set_as_wallpaper) {
            GalleryActions.setAsWallpaper(activity, selectedList.get(0));
        } else if (item.getTitleId() == R.string.menu_image_move_on || item.getTitleId() == R.string.menu_image_move_off) {
            // The chosen title decides the direction: true for move-on, false for move-off.
            activity.showImageMoveDialog(selectedList, item.getTitleId() == R.string.menu_image_move_on, filename -> adapter.exitSelectMode());
        } else if (item.getTitleId() == R.string.menu_details) {
            DetailActivity.start(activity, selectedList);
        }
    }

    /**
     * Called on every select-mode change, so entering or leaving select mode shows a count of zero
     * and an unchecked select-all.
     */
    private void resetSelectionText() {
        subtitleView.setText(activity.getString(R.string.select_count, Integer.valueOf(0)));
        colorIconView.setSelected(false);
    }

    @Override
    public boolean isEnabled() {
        // True only in select mode, with null checks for calls made before the adapter or its
        // selection state exists.
        return adapter != null && adapter.getSelectionState() != null && adapter.getSelectionState().isSelectMode();
    }

    @Override
    public void onSelectionChanged() {
        adapter.refreshSelection();
    }

    /**
     * If the last entry of first and the first entry of second share a group key, the images of
     * second's leading group are added to the nearest group entry in first, searched backward from
     * its second-to-last entry, and second's leading entry is removed. Example: first [G, a, b]
     * and second [G2, c] with equal keys add G2's images to G, leaving second as [c]. When the
     * keys match, second's first entry must be an ImageGroupEntity or the cast throws; if first
     * has no group entry, second's leading entry is still removed.
     */
    public void mergeGroupBoundary(List<BaseImageEntity> first, List<BaseImageEntity> second) {
        if (first.isEmpty() || second.isEmpty()) {
            return;
        }
        BaseImageEntity boundaryEntity = first.get(first.size() - 1);
        BaseImageEntity nextEntity = second.get(0);
        if (boundaryEntity.getGroupKey().equals(nextEntity.getGroupKey())) {
            // merge the group boundary
            for (int i = 2; i <= first.size(); i++) {
                if (first.get(first.size() - i).isGroup()) {
                    ImageGroupEntity group = (ImageGroupEntity) first.get(first.size() - i);
                    ImageGroupEntity nextGroup = (ImageGroupEntity) second.get(0);
                    group.getImageList().addAll(nextGroup.getImageList());
                    break;
                }
            }
            second.remove(0);
        }
    }

    /**
     * fromTop picks the primary query and otherwise the secondary query; loadWithArgument always
     * calls it once with each choice.
     */
    public List<BaseImageEntity> loadDatabaseImages(boolean fromTop, int offset) {
        if (fromTop) {
            return MediaDatabase.getInstance().queryPrimaryImages(offset);
        }
        return MediaDatabase.getInstance().querySecondaryImages(offset);
    }

    @Override
    public void onCountChanged(int count) {
        subtitleView.setText(activity.getString(R.string.select_count, count));
        // Select-all shows as checked only when the count equals every image in the adapter, so
        // the next tap on it passes false.
        colorIconView.setSelected(count == adapter.countImages());
        selectable = adapter.getSelectionState().isAllSelectedValid();
    }

    @Override
    public void attach(ViewGroup parent) {
        super.attach(parent);
        // Handlers marked with the bus annotation get events only between this call and detach.
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        // Unregistering before the base detach stops bus events from reaching views that are being
        // detached.
        MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        if (selectMode && headerBehavior != null) {
            // The grid is told the header is hidden when the header is translated by exactly the
            // root's height, and the header is then pinned.
            galleryRecyclerView.setHeaderHidden(headerView.getTranslationY() == rootView.getHeight());
            headerBehavior.pinHeader();
        }
        // Child 1 is the selection toolbar and child 0 the normal one.
        toolbarFlipper.setDisplayedChild(selectMode ? 1 : 0);
        ((MainActivity) activity).onSelectModeChanged(selectMode);
        resetSelectionText();
        // Matches the header listener, which also forbids expanding in select mode.
        expandLayout.setExpandEnabled(!selectMode);
        if (gridHelper != null) {
            gridHelper.setLimited(selectMode);
        }
    }

    @Override
    public List<MenuItem2> getImages() {
        List<ImageEntity> selectedList = adapter.getSelectionState().getSelected();
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.of(R.string.menu_copy_to_album));
        menuItems.add(MenuItem2.of(R.string.menu_move_to_album));
        // Rename is offered only for a single image, which is the precondition handleMenuItem
        // relies on for get(0).
        if (selectedList.size() == 1) {
            menuItems.add(MenuItem2.of(R.string.menu_rename));
        }
        if (!AlbumStoryHelper.allNotLocked(selectedList)) {
            menuItems.add(MenuItem2.of(R.string.action_collage));
        }
        // The label follows selectable, and handleMenuItem passes its inverse to restoreFromTrash.
        menuItems.add(MenuItem2.of(selectable ? R.string.menu_unmark : R.string.menu_mark));
        if (selectedList.size() == 1 && !AlbumStoryHelper.getInstance().hasNonPrivateImage(selectedList)) {
            menuItems.add(MenuItem2.of(R.string.menu_set_as_wallpaper));
        }
        if (AlbumStoryHelper.hasUnnamedImage(selectedList)) {
            menuItems.add(MenuItem2.of(R.string.menu_image_move_on));
        } else {
            menuItems.add(MenuItem2.of(R.string.menu_image_move_off));
        }
        menuItems.add(MenuItem2.of(R.string.menu_details));
        return menuItems;
    }

    @Override
    public View findCurrentItemView() {
        // The activity's top inset is used as an adapter position; a negative value or a row not
        // yet laid out gives null.
        int topInset = activity.getTopInset();
        if (topInset >= 0 && galleryRecyclerView != null) {
            RecyclerView.ViewHolder holder = galleryRecyclerView.findViewHolderForAdapterPosition(topInset);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Override
    public List<MenuItem2> getPendingImages() {
        List<MenuItem2> menuItems = new ArrayList<>();
        // The select entry is left out when the grid has 12 columns.
        if (ColumnSettings.getInstance().getColumnCount() != 12) {
            menuItems.add(MenuItem2.of(R.string.menu_select));
        }
        menuItems.add(MenuItem2.ofCheckable(R.string.select_about));
        menuItems.add(MenuItem2.ofCheckable(R.string.select_date_view));
        menuItems.add(MenuItem2.ofCheckable(R.string.switch_layout_mode));
        if (AdFlags.adEnabled) {
            menuItems.add(MenuItem2.of(R.string.ad_free));
        }
        menuItems.add(MenuItem2.of(R.string.menu_preview));
        menuItems.add(MenuItem2.of(R.string.action_settings));
        menuItems.add(MenuItem2.of(R.string.more_apps));
        return menuItems;
    }

    @Override
    public void onViewChanged(MenuItem2 menuItem, View anchorView) {
        // Select and preview both need at least one image and otherwise show the empty-album
        // toast.
        if (menuItem.getTitleId() == R.string.menu_select) {
            if (adapter.getImageEntities().isEmpty()) {
                ToastUtils.show(activity, R.string.scrapbook_photo_empty);
            } else {
                adapter.enterSelectMode();
            }
        } else if (menuItem.getTitleId() == R.string.select_about) {
            new InfoDialog(activity).show();
        } else if (menuItem.getTitleId() == R.string.select_date_view) {
            DialogUtils.showDialogWithTypeAndFlag(activity, 1, true, null);
        } else if (menuItem.getTitleId() == R.string.switch_layout_mode) {
            new LayoutModeDialog(activity).show();
        } else if (menuItem.getTitleId() == R.string.menu_preview) {
            if (adapter.getImageEntities().isEmpty()) {
                ToastUtils.show(activity, R.string.scrapbook_photo_empty);
            } else {
                ((BasePreviewActivity) activity).showPreviewInAlbum(adapter.getImageEntities(), null);
            }
        } else {
            // Every other title, including action entries from getImages, goes to handleMenuItem.
            handleMenuItem(menuItem);
        }
    }

    @Override
    public void loadContent() {
        // Passes the current permission flag as the load argument; onLoaded reads its param as a
        // Boolean.
        super.loadAsync(Defaults.permissionGranted);
    }

    @h_2
    public void onBillingChange(BillingChangeEvent event) {
        if (purchaseView != null) {
            purchaseView.setVisibility(AdFlags.adEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that come too close together are dropped before any branch runs.
        if (ClickGuard.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.action_camera) {
            activity.requestCameraPermission();
        } else if (id == R.id.menu_search) {
            if (!Defaults.permissionGranted) {
                PromptUtil.show(activity, R.string.no_permission_prompt);
                return;
            }
            AndroidUtil.start(activity, SearchActivity.class);
        } else if (id == R.id.action_purchase_normal) {
            RemoveAdsActivity.launch(activity);
        } else if (id == R.id.menu_folder) {
            new GroupPopupMenu(activity, (MainActivity) activity).show(view);
        } else if (id == R.id.menu_cancel) {
            if (adapter.getSelectionState().isSelectMode()) {
                adapter.exitSelectMode();
            }
        } else if (id == R.id.menu_select_all) {
            // accessAllowed holds the flag from the last applied load, not the live permission
            // state.
            if (!accessAllowed) {
                PromptUtil.show(activity, R.string.no_permission_prompt);
                return;
            }
            // The inverse of the button's selected state is passed, and onCountChanged keeps that
            // state in step with the count.
            adapter.setSelectMode(!view.isSelected());
        } else if (id == R.id.prompt_btn) {
            AdHelper.showAd(activity, 2000, 3, new RunnableDialogLauncher());
        } else {
            handleButtonClick(view);
        }
    }

    @h_2
    public void onColumnsChange(ToggleState event) {
        // An enabled toggle ends the zoom gesture, and a disabled one commits the new span count
        // and then refreshes the selection display.
        if (event.isEnabled()) {
            gridHelper.endGesture();
        } else {
            gridHelper.commitSpanCount(layoutManager, () -> {
                if (adapter != null) {
                    adapter.refreshSelection();
                }
            });
        }
    }

    @h_2
    public void onConfigChange(ConfigurationHolder event) {
        expandLayout.regainView();
    }

    @h_2
    public void onDataChange(IndexedImage event) {
        loadContent();
    }

    @h_2
    public void onDataChange(MediaUpdateEvent event) {
        loadContent();
    }

    @h_2
    public void onDataChange(IndexHolder event) {
        // Only stores the index; the next load reads it to choose a partial window and merge.
        pendingPosition = event.getIndex();
    }

    @h_2
    public void onDataChange(DataReloadEvent event) {
        pendingScroll = true;
        loadContent();
    }

    @h_2
    public void onDateViewChange(DateViewChangeEvent event) {
        // Clearing the index makes the next load run with a zero limit and no merge, and the
        // scroll flag sends it back to an end.
        pendingPosition = 0;
        pendingScroll = true;
        loadContent();
    }

    @h_2
    public void onImageRotate(ImageSelection event) {
        ImageEntity entity = event.getEntity();
        if (entity != null && adapter != null) {
            // A negative index means the entity is not in the list and nothing is updated.
            int position = adapter.indexOfEntity(entity);
            if (position >= 0) {
                // Any exception, such as the cast failing when that position holds a group entry,
                // is swallowed and the item stays unchanged.
                try {
                    ImageEntity item = (ImageEntity) adapter.getItems().get(position);
                    item.setOrientation(entity.getOrientation());
                    item.setDateModified(entity.getDateModified());
                    item.setWidth(entity.getWidth());
                    item.setHeight(entity.getHeight());
                    item.setSize(entity.getSize());
                    adapter.notifyItemChanged(position);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @h_2
    public void onPermissionAccess(PermissionEvent event) {
        noPermissionView.setVisibility(View.GONE);
    }

    @h_2
    public void onSlideModeChange(SlideModeChangeEvent event) {
        pendingScroll = true;
        loadContent();
    }

    @Override
    protected Object loadWithArgument(Object param) {
        // The column change count is recorded so onLoaded can drop this result if the settings
        // change while it loads.
        int version = ColumnSettings.getInstance().getChangeCount();
        LoadResult result = new LoadResult();
        result.version = version;
        result.images = new ArrayList<>();
        result.timestamp = System.currentTimeMillis();
        // Snapshot of the current items, used as the base for a partial merge.
        List<BaseImageEntity> oldImages = new ArrayList<>(adapter.getItems());
        // Bottom-aligned with existing items, the limit counts back from the end. Example: 500
        // images and pendingPosition 50 give 500 + 50 - 200 = 350; otherwise it is 200.
        int queryLimit = Defaults.bottomAligned && !oldImages.isEmpty() ? (adapter.countImages() + pendingPosition) - 200 : 200;
        // Unless a stored index is between 1 and 199, the limit becomes zero, and zero also skips
        // the merge below.
        if (pendingPosition <= 0 || pendingPosition >= 200) {
            queryLimit = 0;
        }
        List<BaseImageEntity> firstList = loadDatabaseImages(!Defaults.bottomAligned, queryLimit);
        if (!oldImages.isEmpty() && queryLimit != 0) {
            mergeLists(oldImages, firstList, result.timestamp);
        }
        // The opposite query of the first call, so the two lists together make up the full result.
        List<BaseImageEntity> secondList = loadDatabaseImages(Defaults.bottomAligned, queryLimit);
        // The list placed first is passed first to mergeGroupBoundary, so a group split across the
        // two lists is joined in display order.
        if (Defaults.bottomAligned) {
            mergeGroupBoundary(secondList, firstList);
            result.images.addAll(secondList);
            result.images.addAll(firstList);
        } else {
            mergeGroupBoundary(firstList, secondList);
            result.images.addAll(firstList);
            result.images.addAll(secondList);
        }
        result.summary = AlbumStoryHelper.loadAlbumsCached();
        return result;
    }

    @Override
    public boolean onBackPressed() {
        // In select mode, back leaves select mode and is consumed; otherwise the caller handles
        // it.
        if (adapter.getSelectionState().isSelectMode()) {
            adapter.exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onLoaded(Object param, Object data) {
        LoadResult result = (LoadResult) data;
        // A result built under an older column count is dropped before it changes any state.
        if (result.version != ColumnSettings.getInstance().getChangeCount()) {
            return;
        }
        List<BaseImageEntity> images = result.images;
        // The album summary is cached before the timestamp check, so a result dropped there still
        // updates the cache.
        AlbumStoryHelper.cachedList = result.summary;
        if (result.timestamp < lastLoadTime) {
            return;
        }
        // The span count is applied before the items, so they are laid out with the matching
        // column count.
        gridHelper.applySpanCount(layoutManager, result.version, true);
        adapter.setItems(images);
        accessAllowed = (Boolean) param;
        if (pendingScroll || (!accessAllowed && !userScrolled)) {
            // Posted so the scroll happens after the new items are set; the flag is cleared only
            // when the post runs.
            galleryRecyclerView.post(() -> {
                pendingScroll = false;
                if (Defaults.bottomAligned) { // 置底, 滑动到最底部
                    // Bottom-aligned lists scroll to the last position and reset the header
                    // content; top-aligned lists scroll to position 0.
                    galleryRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    if (headerBehavior != null) {
                        headerBehavior.resetContent();
                    }
                } else {
                    galleryRecyclerView.scrollToPosition(0);
                }
            });
        }
        if (accessAllowed) {
            expandLayout.setCounts(adapter.countSelected(), adapter.countUnselected());
            expandLayout.showBottom(Defaults.bottomAligned);
        }
        // The grid replaces the loading animation if access is allowed, the result has images, or
        // permission is now granted; otherwise the animation keeps playing.
        if (accessAllowed || !images.isEmpty() || Defaults.permissionGranted) {
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.GONE);
            galleryRecyclerView.setVisibility(View.VISIBLE);
            galleryRecyclerView.setFastScrollSpace(footerView);
        }
        if (AdHelper.isAdReady(activity, 3)) {
            noPermissionView.setVisibility(View.VISIBLE);
        } else {
            noPermissionView.setVisibility(View.GONE);
        }
    }

    @Override
    public int scrollToImage(ImageEntity image) {
        // Returns the adapter position, and only scrolls when it is non-negative.
        int position = adapter.indexOfEntity(image);
        if (position >= 0) {
            galleryRecyclerView.scrollToPosition(position);
        }
        return position;
    }

    @Override
    public void onResume2() {
        if (headerBehavior != null) {
            // Repeats the header-hidden check and pinning from select-mode entry, then redraws the
            // item decorations.
            galleryRecyclerView.setHeaderHidden(headerView.getTranslationY() == rootView.getHeight());
            headerBehavior.pinHeader();
        }
        if (galleryRecyclerView != null) {
            galleryRecyclerView.invalidateItemDecorations();
        }
    }

    /**
     * Carries one load from loadWithArgument to onLoaded: the column change count, the joined
     * list, the album summary and the load start time.
     */
    static class LoadResult {
        int version;
        List<BaseImageEntity> images;
        List summary;
        long timestamp;
    }
}
