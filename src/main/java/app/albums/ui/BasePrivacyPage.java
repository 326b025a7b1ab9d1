/*
 * Shared base for the privacy page. It inflates a selection title bar, the page content and a
 * bottom action bar, and sends their clicks and menu choices through onClick and onViewChanged.
 * Subclasses supply the adapter and two selection managers through abstract getters: one for
 * groups and one for single images. The two listener fields react to count and mode changes by
 * updating the title count, the select-all state and whether rename is enabled. Actions resolve
 * the selection with getSelectedImages and hand it to GalleryActions, dialogs or other activities.
 * Select mode is left only when an action reports success.
 */
package app.albums.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;

import util.DensityUtils;
import util.KeyboardUtil;
import util.ToastUtils;

import dialog.BooleanOptionDialog;
import dialog.ConfirmActionDialog2;
import dialog.DialogUtils;
import dialog.NameInputDialog;
import dialog.SortDialog2;
import dialog.VideoSortDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.SetSecurityActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import decoration.SectionDecoration;

import hint.HintController;

import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.Defaults;
import app.gallery.GalleryActions;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.GroupSelectionManager;
import app.gallery.album.SlidingSelectionManager;

import app.events.AlbumChangeEvent;
import app.events.MainThreadBus;
import app.events.PrivacyViewChangeEvent;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import callback.EditTextCallback;

import menu.ActionMenu;
import popup.BasePopup;
import menu.MenuItem2;

import cache.AlbumCache;

import executor.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public abstract  class BasePrivacyPage extends AbstractGalleryPage {
    /**
     * Created by the subclass in setupAdapter. Its span count is read again when span sizes are
     * computed.
     */
    protected GridLayoutManager layoutManager;
    /**
     * Built here at 8dp but not attached. The subclass removes and re-adds it after each load,
     * depending on what content exists.
     */
    protected SectionDecoration spacingDecoration;
    protected HintController hintView;
    protected SlidingSelectLayout selectLayout;
    /**
     * Full image list from the last load. It feeds the preview menu entry and the copy-to-album
     * dialog.
     */
    protected List images;
    protected View headerView;
    protected LottieAnimationView loadingView;
    protected View privacyEntryView;
    protected GalleryRecyclerView recyclerView;

    protected AutoRefreshLayout refreshLayout;
    protected View addView;
    protected BasePopup dialog;
    /**
     * Kept so that detach can dismiss the action menu opened from the bottom_more button.
     */
    protected BasePopup popupMenu;
    /**
     * Written by the subclass during loading. The add button and the privacy password entry refuse
     * to act while it is below 1.
     */
    public int imageCount;
    /**
     * Java runs field initializers before this body, so both listener fields exist when
     * setupAdapter attaches them. setupAdapter runs from this superclass constructor, so a
     * subclass's own field initializers have not run yet; its state must not depend on them.
     * initViews must come first because setupAdapter uses recyclerView and selectLayout.
     */
    public BasePrivacyPage(BaseGalleryActivity activity) {
        super(activity);
        initViews();
        setupAdapter();
    }

    /**
     * Listens to the per-image selection manager that the subclass binds in setupAdapter.
     */
    protected SlidingSelectionManager.SlidingSelectionListener slidingListener = new SlidingSelectionManager.SlidingSelectionListener()
    {
        @Override
        public void onSelectionChanged() {
            refreshList();
        }

        @Override
        public void onCountChanged(int n) {
            updateSelectionState();
        }

        @Override
        public void onSelectModeChanged(boolean selectionMode) {
            // Entering or leaving select mode resets the title count to zero and hides the add
            // button while selecting. The security tip reappears only outside select mode, and
            // only while Defaults.showSecurityTip is set. Rename is re-enabled here because
            // updateSelectionState runs only on count changes.
            refreshLayout.setSelectMode(selectionMode);
            ((PrivacyActivity) activity).setUnlockedView(selectionMode);
            clearSelectionState();
            privacyEntryView.setVisibility(Defaults.showSecurityTip&&!selectionMode?View.VISIBLE:View.GONE);
            addView.setVisibility(selectionMode?View.GONE:View.VISIBLE);
            bottomBarView.findViewById(ResourceIds.bottom_rename).setEnabled(true);
            bottomBarView.findViewById(ResourceIds.bottom_rename).setAlpha(1);
        }
    };

    /**
     * Called with true to select everything and false to clear. onClick passes the inverse of the
     * select-all view's current state.
     */
    protected abstract void selectAll(boolean z);

    private void initViews() {
        // Title bar for select mode. iconView leaves select mode, and colorIconView toggles
        // select-all together with its linked label.
        this.titleView = this.activity.getLayoutInflater().inflate(LayoutIds.select_title_bar, null);
        this.iconView = this.titleView.findViewById(ResourceIds.select_close);
        this.iconView.setOnClickListener(this);
        this.colorIconView = this.titleView.findViewById(ResourceIds.select_all);
        this.colorIconView.setLinkedView(this.titleView.findViewById(ResourceIds.select_all_label));
        this.colorIconView.setOnClickListener(this);
        this.subtitleView = this.titleView.findViewById(ResourceIds.select_count);

        this.contentView = this.activity.getLayoutInflater().inflate(LayoutIds.privacy_page, null);
        this.selectLayout = this.contentView.findViewById(ResourceIds.sliding_select_layout);
        this.refreshLayout = this.contentView.findViewById(ResourceIds.refresh_layout);
        this.recyclerView = this.contentView.findViewById(ResourceIds.recycler_view);
        this.refreshLayout.setScrollTarget(this.recyclerView);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(activity, 5), 2));
        spacingDecoration = new SectionDecoration(DensityUtils.dp2px(activity, 8), 0);
        // The list stays hidden, and the loading animation plays, until the subclass's
        // onLoadedData swaps them.
        this.recyclerView.setVisibility(View.GONE);
        this.loadingView = this.contentView.findViewById(ResourceIds.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        this.loadingView.playAnimation();
        this.headerView = this.contentView.findViewById(ResourceIds.empty_view);
        this.headerView.findViewById(ResourceIds.empty_add).setOnClickListener(this);
        ClickGuard.bindEmptyView(this.headerView, new GroupEntity(12, this.activity.getString(StringIds.privacy_group_name)));
        this.contentView.findViewById(ResourceIds.security_tip_close).setOnClickListener(this);
        this.privacyEntryView = this.contentView.findViewById(ResourceIds.security_tip);
        // Defaults.showSecurityTip is cleared when the tip's close button is pressed, so a closed
        // tip stays hidden.
        this.privacyEntryView.setVisibility(Defaults.showSecurityTip?View.VISIBLE:View.GONE);
        this.privacyEntryView.setOnClickListener(this);
        this.addView = this.contentView.findViewById(ResourceIds.add_button);
        this.addView.setOnClickListener(this);

        // In the bottom bar the extra action is hidden and the confirm action is shown. All four
        // buttons route through onClick to handleButtonClick.
        this.bottomBarView = this.activity.getLayoutInflater().inflate(LayoutIds.bottom_action_bar, null);
        this.bottomBarView.findViewById(ResourceIds.bottom_extra_action).setVisibility(View.GONE);
        this.bottomBarView.findViewById(ResourceIds.bottom_confirm_action).setVisibility(View.VISIBLE);
        this.bottomBarView.findViewById(ResourceIds.bottom_confirm_action).setOnClickListener(this);
        this.bottomBarView.findViewById(ResourceIds.bottom_delete).setOnClickListener(this);
        this.bottomBarView.findViewById(ResourceIds.bottom_rename).setOnClickListener(this);
        this.bottomBarView.findViewById(ResourceIds.bottom_more).setOnClickListener(this);
    }

    /**
     * Listens to the group selection manager. Unlike slidingListener, it leaves the title count,
     * security tip and add button alone when select mode changes.
     */
    protected GroupSelectionManager.GroupSelectionListener albumListener = new GroupSelectionManager.GroupSelectionListener() {

        @Override
        public void onCountChanged(int n) {
            updateSelectionState();
        }

        @Override
        public void onSelectModeChanged(boolean selectionMode) {
            refreshLayout.setSelectMode(selectionMode);
            bottomBarView.findViewById(ResourceIds.bottom_rename).setEnabled(true);
            bottomBarView.findViewById(ResourceIds.bottom_rename).setAlpha(1);
        }
    };

    protected abstract GroupSelectionManager getGroupSelector();

    protected abstract SlidingSelectionManager getItemSelector();

    /**
     * Single checked images only, without group contents. getImages uses it to decide whether to
     * offer the wallpaper entry.
     */
    protected abstract List getCheckedItems();

    /**
     * Checked images plus the contents of checked groups. handleMenuItem calls it on a ThreadPool
     * thread, not the UI thread.
     */
    protected abstract List getSelectedImages();

    protected abstract void setupAdapter();

    protected abstract void refreshList();

    /**
     * An empty resolved selection shows a toast and stops before any branch, including rename and
     * the more menu.
     */
    private void handleButtonClick(View view) {
        final List selected = this.getSelectedImages();
        if (selected.isEmpty()) {
            ToastUtils.show(this.activity, StringIds.nothing_selected);
            return;
        }
        final int id = view.getId();
        if (id == ResourceIds.bottom_confirm_action) {
            (new ConfirmActionDialog2(this.activity, view1 -> GalleryActions.renameImages(activity, selected, success -> {
                if (success) {
                    exitSelectMode();
                }
            }))).show();
            return;
        }
        if (id == ResourceIds.bottom_delete) {
            GalleryActions.deleteImagesWithCallback(this.activity, selected, success -> {
                if (success) {
                    exitSelectMode();
                }
            });
            return;
        }
        if (id == ResourceIds.bottom_rename) {
            try {
                // updateSelectionState leaves rename enabled only for at most one group and no
                // single images. If no group is checked, get(0) throws, and the catch prints the
                // exception.
                this.renameGroup((GroupEntity) this.getGroupSelector().getSelected().get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (id == ResourceIds.bottom_more) {
                // The menu gets this page as its listener and is kept in popupMenu so that detach
                // can dismiss it.
                this.popupMenu = (new ActionMenu(this.activity, this));
                this.popupMenu.show(view);
            }

        }
    }

    /**
     * The selection is read on ThreadPool because getSelectedImages pulls group contents from
     * AlbumCache. The result is then handed to the UI thread. Wallpaper uses the first entry;
     * getImages offers it only for exactly one checked image and no group.
     */
    private void handleMenuItem(MenuItem2 item) {
        if(item.getTitleRes() == StringIds.set_as_wallpaper) {//设置壁纸
            ThreadPool.getInstance().execute(() -> {
                List selectedImages = getSelectedImages();
                activity.runOnUiThread(() -> {
                    GalleryActions.setAsWallpaper(activity, (ImageEntity) selectedImages.get(0));
                });
            });

        } else if(item.getTitleRes() == StringIds.copy_to_album) {//复制到相册
            ThreadPool.getInstance().execute(() -> {
                List selectedImages = getSelectedImages();
                activity.runOnUiThread(() -> {
                    SlidingSelectionManager selectionManager = new SlidingSelectionManager();
                    // A fresh manager is prepared from images and the chosen images, so the dialog
                    // opens without using the page's own selection manager.
                    selectionManager.retainSelected(images);
                    selectionManager.replaceSelection(selectedImages);
                    DialogUtils.showSelectImagesDialog(activity, images, selectionManager);
                });
            });
        } else if(item.getTitleRes() == StringIds.move_to_album) {//移动到相册
            ThreadPool.getInstance().execute(() -> {
                List selectedImages = getSelectedImages();
                activity.runOnUiThread(() -> MoveToPrivacyAlbumActivity.start(activity, selectedImages));
            });
        }
    }


    /**
     * Carries the subclass's background load into onLoadedData through an untyped Object.
     */
    static class LoadResult {
        List groups;
        List allImages;
        List visibleImages;
       List albums;
        int total;
    }

    /**
     * The title shows groups plus images; for example, 2 groups and 3 images show 5. Select-all
     * appears on when the checked group count equals getAllItems().size() and
     * getSelectedItems().size() equals the checked image count. Rename stays enabled for 0 or 1
     * group with no images. Two groups, or any image, disable it at 0.4 alpha.
     */
    private void updateSelectionState() {
        List groups = this.getGroupSelector().getSelected();
        int count = groups.size() + this.getItemSelector().getSelected().size();
        this.subtitleView.setText(this.activity.getString(StringIds.selected_count, new Object[]{count}));
        boolean allSelected = true;
        if(groups.size() == getAllItems().size() && getSelectedItems().size() == getItemSelector().getSelected().size()) {
            allSelected = true;
        } else {
            allSelected = false;
        }
        this.colorIconView.setSelected(allSelected);
        if (groups.size() > 1 || !getItemSelector().getSelected().isEmpty()) {
            this.bottomBarView.findViewById(ResourceIds.bottom_rename).setEnabled(false);
            this.bottomBarView.findViewById(ResourceIds.bottom_rename).setAlpha(0.4F);
        } else {
            this.bottomBarView.findViewById(ResourceIds.bottom_rename).setEnabled(true);
            this.bottomBarView.findViewById(ResourceIds.bottom_rename).setAlpha(1F);
        }
    }


    private void clearSelectionState() {
        this.subtitleView.setText(this.activity.getString(StringIds.selected_count, new Object[]{0}));
        this.colorIconView.setSelected(false);
    }

    protected abstract List getAllItems();

    protected abstract List getSelectedItems();

    protected abstract void deleteSelected();

    /**
     * After the base detach, closes the dialog and the action menu if either was created.
     */
    @Override
    public void detach() {
        super.detach();
        if (this.dialog != null) {
            this.dialog.onDismiss();
        }

        if (this.popupMenu != null) {
            this.popupMenu.onDismiss();
        }

    }

    public void renameGroup(final GroupEntity group) {
        // The bucket's items are fetched once, when the dialog opens, and the rename later applies
        // to that list.
        final List albums = AlbumCache.getInstance().getBucketItems(group.getBucketName());
        NameInputDialog dialog = (new NameInputDialog(this.activity, 1, new EditTextCallback() {
            @Override
            public void onConfirm(Dialog dialog, String s) {
                // Input is trimmed, so "  Trip " is saved as "Trip". A blank result, or a name
                // already among getAllItems, shows a toast and keeps the dialog open.
                String trim = s.trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.show(BasePrivacyPage.this.activity, StringIds.input_name);
                } else if (AlbumStoryHelper.containsBucketName(trim, BasePrivacyPage.this.getAllItems())) {
                    ToastUtils.show(BasePrivacyPage.this.activity, StringIds.name_exists);
                } else {
                    dialog.dismiss();
                    // Only a successful bucket rename leaves select mode, updates the cached group
                    // name and posts AlbumChangeEvent. PrivacyImagePage answers that event by
                    // reloading.
                    if (AlbumCache.getInstance().renameBucket(albums, trim)) {
                        BasePrivacyPage.this.exitSelectMode();
                        AlbumCache.getInstance().updateGroupName(group, trim);
                        MainThreadBus.getInstance().post(new AlbumChangeEvent());
                    }
                }

            }

            @Override
            public void initEditText(EditText editText) {
                // The field is prefilled with the current bucket name, fully selected on focus,
                // and the soft keyboard is raised.
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                editText.setHint(StringIds.input_name);
                KeyboardUtil.showSoftInput(editText, BasePrivacyPage.this.activity);
            }
        }));

        // Any exception thrown while showing the dialog is printed and otherwise ignored.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the selection action menu. Move and copy are always offered. Wallpaper is added only
     * when exactly one image is checked, no group is checked, and AlbumStoryHelper.hasVisibleImage
     * is false for the checked images.
     */
    @Override
    public List getImages() {
        List checked = getCheckedItems();
        List items = new ArrayList<MenuItem2>();
        items.add(MenuItem2.create(StringIds.move_to_album));
        items.add(MenuItem2.create(StringIds.copy_to_album));
        boolean allGroup = getGroupSelector().getSelected().isEmpty();
        final MenuItem2 wallpaperItem = MenuItem2.create(StringIds.set_as_wallpaper);
        if (checked.size() == 1 && allGroup && !AlbumStoryHelper.hasVisibleImage(checked)) {
            items.add(wallpaperItem);
        }
        return items;
    }


    /**
     * Builds the page's overflow menu. Sort appears only when getSelectedItems is non-empty. Album
     * order needs at least 3 entries in getAllItems, so 2 entries omit it.
     */
    @Override
    public List getPendingImages() {
        List items = new ArrayList<MenuItem2>();
        items.add(MenuItem2.create(StringIds.select));
        items.add(MenuItem2.createSecondary(StringIds.view_as));
        if (!getSelectedItems().isEmpty()) {
            items.add(MenuItem2.createSecondary(StringIds.sort_by));
        }
        if (getAllItems().size() >= 3) {
            items.add(MenuItem2.createSecondary(StringIds.album_order));
        }
        items.add(MenuItem2.createSecondary(StringIds.display_options));
        items.add(MenuItem2.create(StringIds.preview));
        items.add(MenuItem2.create(StringIds.security_settings));
        items.add(MenuItem2.create(StringIds.menu_other));

        return items;
    }


    /**
     * Dispatches on the item's title resource. Titles not matched here, which are the selection
     * actions, fall through to handleMenuItem.
     */
    @Override
    public void onViewChanged(MenuItem2 item, View anchor) {
        if (item.getTitleRes() == StringIds.privacy_password) {
            if(imageCount < 1) {
                ToastUtils.show(activity, StringIds.no_items);
                return;
            }
            activity.showPrivacyPasswordDialog();
        }else if (item.getTitleRes() == StringIds.select) {
            // A toast is shown only when both lists are empty. Otherwise the subclass's
            // deleteSelected runs; PrivacyImagePage implements it as adapter.selectAll.
            if(getSelectedItems().isEmpty() && getAllItems().isEmpty()) {
                ToastUtils.show(activity, StringIds.no_items);
                return;
            }
            deleteSelected();
        } else if (item.getTitleRes() == StringIds.view_as) {
            (new BooleanOptionDialog(this.activity, 1, new BooleanOptionDialog.OptionListener() {
                @Override
                public void onValueChanged(boolean switchState) {
                    // The preference is written, and PrivacyViewChangeEvent posted, only when the
                    // choice differs from the stored value. Picking the current value posts
                    // nothing.
                    if (switchState && AppPreferences.getInstance().getPrivacyViewAs() != Defaults.privacyViewOn) {
                        AppPreferences.getInstance().setPrivacyViewAs(Defaults.privacyViewOn);
                        MainThreadBus.getInstance().post(new PrivacyViewChangeEvent());
                    }

                    if (!switchState && AppPreferences.getInstance().getPrivacyViewAs() != Defaults.privacyViewOff) {
                        AppPreferences.getInstance().setPrivacyViewAs(Defaults.privacyViewOff);
                        MainThreadBus.getInstance().post(new PrivacyViewChangeEvent());
                    }

                }

                @Override
                public boolean getCurrentValue() {
                    return AppPreferences.getInstance().getPrivacyViewAs() == Defaults.privacyViewOn;
                }
            })).show();
        } else if (item.getTitleRes() == StringIds.sort_by) {
            (new SortDialog2(this.activity, this instanceof ImageListFragment ?0:1)).show();
        } else if (item.getTitleRes() == StringIds.album_order) {
            (new VideoSortDialog(this.activity)).show();
        } else if (item.getTitleRes() == StringIds.display_options) {
            // Shows DialogUtils' type 1 dialog with no callback.
            DialogUtils.showDialogWithType(this.activity, 1, null);
        } else if (item.getTitleRes() == StringIds.preview) {
            // Preview needs a completed load with at least one image in images.
            if (this.images != null && !this.images.isEmpty()) {
                ((BasePreviewActivity) this.activity).showPreviewInAlbum(this.images, null);
            } else {
                ToastUtils.show(this.activity, StringIds.no_items);
            }
        } else if (item.getTitleRes() == StringIds.security_settings) {
            AndroidUtil.start(this.activity, SecuritySettingActivity.class);
        } else {
            handleMenuItem(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks that ClickGuard reports as fast are dropped entirely.
        if (!ClickGuard.isFastClick()) {
            int i = view.getId();
            if (i == ResourceIds.security_tip_close) {
                // Clears the tip flag for the running process. It then stores getStorageType()
                // plus one through setStorageMode; for example, a stored 0 becomes 1.
                Defaults.showSecurityTip = false;
                int type = AppPreferences.getInstance().getStorageType();
                AppPreferences.getInstance().setStorageMode(type + 1);
                this.privacyEntryView.setVisibility(View.GONE);
            }else if (i == ResourceIds.security_tip) {
                // Opens the reset flow when a recovery question already exists, and the first-time
                // setup flow otherwise.
                if (GalleryActions.hasRecoveryQuestion()) {
                    SetSecurityActivity.startReset(this.activity);
                } else {
                    SetSecurityActivity.start(this.activity);
                }
            } else if (i == ResourceIds.add_button || i==ResourceIds.empty_add) {
                if(imageCount < 1) {
                    ToastUtils.show(activity, StringIds.no_items);
                    return;
                }
                AddPrivacyActivity.start(activity, "");
            } else if (i == ResourceIds.select_close) {
                this.exitSelectMode();
            } else if (i == ResourceIds.select_all) {
                // The view's selected state is kept in step by updateSelectionState, so each press
                // flips select-all.
                this.selectAll(!view.isSelected());
            } else {
                // The remaining ids are the bottom-bar buttons.
                this.handleButtonClick(view);
            }
        }
    }
}
