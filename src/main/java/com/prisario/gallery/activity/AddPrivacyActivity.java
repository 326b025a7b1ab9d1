/*
 * Shows a two-page picker, an image grid and an album directory, which share one
 * SlidingSelectionManager kept in select mode, and acts on the selection when it is confirmed. The
 * optional "key_album" extra sets the mode. Without it, the title counts the selected items and
 * confirm calls runWithMediaAccess. With it, the title names the album and confirm calls
 * createAlbumWithPermission. onCountChanged keeps the title, select-all and confirm button in step
 * with the selection and the visible page. Lock bus events route to base hooks, and a cancel event
 * closes the screen.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import events.CancelLockEvent;
import events.LockPrivateEvent;
import lj.h_2;
import events.UnlockPrivateEvent;
import app.gallery.AppPreferences;
import app.gallery.Defaults;
import app.gallery.album.SlidingSelectionManager;
import app.albums.ui.AsyncContentView;
import app.albums.ui.GroupDirectoryPage;
import app.albums.ui.GroupGridView;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import gallery.adapter.CollagePagerAdapter;

import theme.ThemeManager;
import theme.ThemeStyle;

import util.DensityUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.magicindicator.MagicIndicator;
import navigator.CommonNavigator;
import indicator.ViewPagerHelper;
import com.prisario.gallery.view.viewpager.MyViewPager;

public class AddPrivacyActivity extends BasePrivacyActivity implements SlidingSelectionManager.SlidingSelectionListener {
    private View backButton2;
    private ColorImageView selectAllView;
    private CollagePagerAdapter pagerAdapter;
    private TextView titleView;
    private SlidingSelectionManager selectionManager;
    private GroupGridView albumFragment;
    private GroupDirectoryPage privateFragment;
    /**
     * Both pages in pager order; onDestroy casts each one to AsyncContentView to detach it.
     */
    private List pages;
    private MyViewPager viewPager;
    private MagicIndicator tabIndicator;
    /**
     * Null or empty selects plain-selection mode; otherwise it names the album that receives the
     * selection.
     */
    private String albumName;

    /**
     * Rounded strip background with a 26 dp radius, the same as the indicator rounding in
     * TabIndicatorAdapter; the fill depends on whether the theme style reports isVisible.
     */
    private Drawable createIndicatorBackground() {
        ThemeStyle style = ThemeManager.getInstance().getStyle();
        int radius = DensityUtils.dp2px(this, 26.0f);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        if (style.isVisible()) {
            background.setColor(-2131759121);
        } else {
            background.setColor(452984831);
        }
        return background;
    }

    /**
     * Must run after onInitView has found titleView and viewPager. Both pages get the same
     * selection manager and the same new GroupEntity, so a selection made on one page is seen on
     * the other. Page 0 is the grid and page 1 the directory, the indices that the getCurrentItem
     * checks compare against.
     */
    private void initPages() {
        albumName = getIntent().getStringExtra("key_album");
        if (TextUtils.isEmpty(albumName)) {
            titleView.setText(getString(ResourceIds2.selectedCount, 0));
        } else {
            titleView.setText(getString(ResourceIds2.addToAlbum, albumName));
        }
        selectionManager = new SlidingSelectionManager();
        selectionManager.setSelectMode(true);
        selectionManager.setListener(this);
        GroupEntity entity = new GroupEntity();
        albumFragment = new GroupGridView(this, selectionManager, entity, Defaults.pageConfig);
        // The directory page starts in list or grid layout according to the saved preference.
        boolean listMode = AppPreferences.getInstance().isViewAsList();
        privateFragment = new GroupDirectoryPage(this, selectionManager, entity, Defaults.pageConfig, listMode);
        pages = new ArrayList(2);
        pages.add(albumFragment);
        pages.add(privateFragment);
        List titles = new ArrayList(2);
        titles.add(getString(ResourceIds2.tabPhotos));
        titles.add(getString(ResourceIds2.tabAlbums));
        pagerAdapter = new CollagePagerAdapter(pages, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Recomputes the title and select-all state for the newly shown page, because each
                // page has its own select-all rule; this is skipped while no selection set exists.
                if (selectionManager == null || selectionManager.getSelected() == null) {
                    return;
                }
                onCountChanged(selectionManager.getSelected().size());
            }
        });
    }

    /**
     * The indicator adapter reads the tab count and titles from pagerAdapter, so this must follow
     * initPages; ViewPagerHelper then ties pager scrolling to the tab strip.
     */
    private void initIndicator() {
        tabIndicator.setBackground(createIndicatorBackground());
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new TabIndicatorAdapter(this));
        tabIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    /**
     * Pass null or an empty name for plain selection, or an album name to add the selection to
     * that album.
     */
    public static void start(BaseActivity activity, String albumName) {
        Intent intent = new Intent(activity, AddPrivacyActivity.class);
        intent.putExtra("key_album", albumName);
        activity.startActivity(intent);
    }

    private void setSelectAllChecked(boolean b) {
        selectAllView.setSelected(b);
    }

    /**
     * Reloads the grid to show the new selection and drops any in-album selection on the directory
     * page.
     */
    @Override
    public void onSelectionChanged() {
        albumFragment.reloadItems();
        privateFragment.clearSelection();
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        // Custom title bar that fills the toolbar; its select-all and confirm views both route to
        // onClick.
        View view = getLayoutInflater().inflate(ResourceIdBlockG.layoutPrivacyTitle, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -1);
        toolbarLayout.getToolbar().addView(view, layoutParams);
        titleView = view.findViewById(ResourceIds.privacyTitle);
        selectAllView = view.findViewById(ResourceIds.privacySelectAll);
        selectAllView.setOnClickListener(this);
        selectAllView.setLinkedView(findViewById(ResourceIds.privacySelectAllFrame));
        backButton2 = view.findViewById(ResourceIds.privacyConfirm);
        backButton2.setOnClickListener(this);
        tabIndicator = findViewById(ResourceIds.privacyIndicator);
        viewPager = findViewById(ResourceIds.privacyPager);
        // Swiping is off, so pages change only through the tabs.
        viewPager.setScrollable(false);
        initPages();
        initIndicator();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.activityAddPrivacy;
    }

    @Override
    public View getContentView() {
        // Returns the item view from whichever page is showing images: the opened album on page 1,
        // otherwise the grid.
        if (viewPager.getCurrentItem() == 1 && privateFragment.isSelecting()) {
            return privateFragment.findCurrentItemView();
        }
        return albumFragment.findCurrentItemView();
    }

    @Override
    public void onCountChanged(int count) {
        // With nothing selected, select-all and confirm are hidden and the title returns to its
        // mode default; otherwise the title shows the count.
        if (count == 0) {
            if (TextUtils.isEmpty(albumName)) {
                titleView.setText(getString(ResourceIds2.selectedCount, count));
            } else {
                titleView.setText(getString(ResourceIds2.addToAlbum, albumName));
            }
            selectAllView.setVisibility(View.GONE);
            backButton2.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(ResourceIds2.selectedCount, count));
            selectAllView.setVisibility(View.VISIBLE);
            backButton2.setVisibility(View.VISIBLE);
        }
        // Select-all is checked only when the count reaches the number of shown items and
        // containsAllSelected holds for them. For example, on the grid with 5 images and all 5
        // selected it is checked, while 4 selected leaves it unchecked because 4 < 5. Inside an
        // opened album, that album's items are compared instead.
        if (privateFragment.isSelecting() && viewPager.getCurrentItem() == 1) {
            setSelectAllChecked(count >= privateFragment.getItemCount() && selectionManager.containsAllSelected(privateFragment.getGroupItems()));
            albumFragment.reloadItems();
        } else if (viewPager.getCurrentItem() == 1) {
            setSelectAllChecked(privateFragment.getItems() != null && count >= privateFragment.getItems().size() && selectionManager.containsAllSelected(privateFragment.getItems()));
        } else {
            setSelectAllChecked(count >= albumFragment.getImageCount() && selectionManager.containsAllSelected(albumFragment.getAdapterItems()));
            // On the photos page, any in-album selection state left on the directory page is
            // cleared.
            if (privateFragment.isSelecting()) {
                privateFragment.clearSelection();
            }
        }
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Any select-mode change resets the title to its mode default and unchecks select-all.
        if (TextUtils.isEmpty(albumName)) {
            titleView.setText(getString(ResourceIds2.selectedCount, 0));
        } else {
            titleView.setText(getString(ResourceIds2.addToAlbum, albumName));
        }
        selectAllView.setSelected(false);
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    public void onBackPressed() {
        // Back goes first to an open preview, then to the directory page when it is showing, and
        // closes the activity only if neither consumes it.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        if (viewPager.getCurrentItem() == 1 && privateFragment != null && privateFragment.onBackPressed()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @h_2
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.privacySelectAll) {
            // Inside an opened album, select-all toggles only that album's items and returns
            // without reloading the grid.
            if (privateFragment.isSelecting() && viewPager.getCurrentItem() == 1) {
                selectionManager.excludeSelection(privateFragment.getGroupItems(), !selectionManager.containsAllSelected(privateFragment.getGroupItems()));
                privateFragment.clearSelection();
                return;
            }
            // Otherwise it toggles the visible page's items: if all are already selected the whole
            // selection is cleared, else the selection is replaced by those items.
            if (viewPager.getCurrentItem() == 1 && selectionManager.containsAllSelected(privateFragment.getItems())) {
                selectionManager.clearSelection();
            } else if (viewPager.getCurrentItem() == 1 && !selectionManager.containsAllSelected(privateFragment.getItems())) {
                selectionManager.replaceSelection(privateFragment.getItems());
            } else if (selectionManager.containsAllSelected(albumFragment.getAdapterItems())) {
                selectionManager.clearSelection();
            } else {
                selectionManager.replaceSelection(albumFragment.getAdapterItems());
            }
            albumFragment.reloadItems();
        } else if (id == ResourceIds.privacyConfirm) {
            // Confirm with an empty selection only shows a toast.
            if (selectionManager.getSelected().isEmpty()) {
                ToastUtils.show(this, getString(ResourceIds2.noItemSelected));
                return;
            }
            if (TextUtils.isEmpty(albumName)) {
                runWithMediaAccess(selectionManager.getSelected(), () -> {
                    // The finish is posted on the confirm button with a 100 ms delay after the
                    // callback runs.
                    backButton2.postDelayed(() -> finish(), 100);
                });
            } else {
                createAlbumWithPermission(albumName, selectionManager.getSelected(), true, () -> {
                    backButton2.postDelayed(() -> finish(), 100);
                });
            }
        }
    }

    protected void onDestroy() {
        // Each page is detached before base teardown; every entry must be an AsyncContentView or
        // the cast throws.
        if (pages != null) {
            Iterator iterator = pages.iterator();
            while (iterator.hasNext()) {
                ((AsyncContentView) iterator.next()).detach();
            }
        }
        super.onDestroy();
    }

    /**
     * Lock and unlock events forward to the base hooks onPermissionFlowDone and onPrivacyUpdated.
     */
    @h_2
    public void onLockPrivate(LockPrivateEvent event) {
        onPermissionFlowDone();
    }

    @h_2
    public void onUnLockPrivate(UnlockPrivateEvent event) {
        onPrivacyUpdated();
    }

    public void notifyPagesChanged() {
    }

    /**
     * The albums page left an opened album. Select-all and the title follow the album list again
     * once the page has left that state.
     */
    public void exitGroup() {
        // Posting defers the recount to a later pass of the UI loop, after the current call has
        // returned.
        viewPager.post(() -> onCountChanged(selectionManager.getSelected().size()));
    }

    public void addEntity(GroupEntity entity) {
        // Both entity methods delegate to the directory page: addEntity to openGroup, removeEntity
        // to enterGroup.
        privateFragment.openGroup(entity);
    }

    public void removeEntity(GroupEntity entity) {
        privateFragment.enterGroup(entity);
    }

    @Override
    public void onImageEntityChanged(ImageEntity entity) {
        // Scrolls whichever page is showing images to the entity and stores the returned value in
        // the inherited topInset.
        if (viewPager.getCurrentItem() == 1 && privateFragment.isSelecting()) {
            topInset = privateFragment.scrollToImage(entity);
        } else {
            topInset = albumFragment.scrollToImage(entity);
        }
    }

    /**
     * Static accessors used by TabIndicatorAdapter, which sits outside this class.
     */
    static MyViewPager getViewPager(AddPrivacyActivity activity) {
        return activity.viewPager;
    }

    static SlidingSelectionManager getSelectionManager(AddPrivacyActivity activity) {
        return activity.selectionManager;
    }

    static CollagePagerAdapter getPagerAdapter(AddPrivacyActivity activity) {
        return activity.pagerAdapter;
    }
}
