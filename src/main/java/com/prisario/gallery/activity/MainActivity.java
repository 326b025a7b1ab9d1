package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.PagerAdapter;

import theme.ThemeManager;
import theme.ThemeStyle;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.navigationbar.NavigationLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.lb.library.AppHelper;

import java.util.ArrayList;
import java.util.List;

import ads.AdManager;
import app.events.MainThreadBus;
import app.events.PermissionEvent;
import app.gallery.AppPreferences;
import app.gallery.Defaults;
import app.gallery.album.AdController;
import app.gallery.album.AlbumStoryHelper;

import app.albums.ui.AbstractGalleryPage;
import app.albums.ui.AlbumGroupPage;
import app.albums.ui.GalleryHomeView;
import app.albums.ui.StoryHomePage;

import menu.MenuEntry;
import menu.MenuItem2;
import menu.MenuPopup;

import permission.PermissionHelper;

/**
 * Main screen: a view pager of the three home pages (Photos, Albums, Memories) with the
 * navigation bar below it. While a page is in select mode its action bar takes the navigation
 * bar's place and the pager stops swiping.
 */
public class MainActivity extends BasePreviewActivity implements MenuPopup.ItemClickListener {
    private ViewFlipper flipper;
    private MyViewPager viewPager;
    private NavigationLayout navigationLayout;
    private ViewGroup contentContainer;
    private AbstractGalleryPage currentAdapter;
    private AbstractGalleryPage firstAdapter;
    private AbstractGalleryPage secondAdapter;
    private AbstractGalleryPage thirdAdapter;
    private List<AbstractGalleryPage> adapterList;
    /**
     * False until the first resume has passed; later resumes refresh the current page.
     */
    private boolean initialized;
    /**
     * Set while a screen started for a result (settings, camera, permission screens) is in
     * front; coming back from it is no reason for a launch ad.
     */
    private boolean waitingForResult;

    /**
     * Builds the pages and the pager, and opens the page used last.
     */
    private void setupPages() {
        firstAdapter = new GalleryHomeView(this);
        secondAdapter = new AlbumGroupPage(this);
        thirdAdapter = new StoryHomePage(this);
        adapterList = new ArrayList<>();
        adapterList.add(firstAdapter);
        adapterList.add(secondAdapter);
        adapterList.add(thirdAdapter);

        navigationLayout.addTab(R.drawable.ic_tab_photos, getString(R.string.tabPhotos));
        navigationLayout.addTab(R.drawable.ic_tab_albums, getString(R.string.tabAlbums));
        navigationLayout.addTab(R.drawable.ic_tab_memories, getString(R.string.tabMemories));

        // All three pages stay attached, so switching tabs never reloads them.
        viewPager.setOffscreenPageLimit(adapterList.size() - 1);
        viewPager.setAdapter(new PagesAdapter());
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        navigationLayout.setupWithViewPager(viewPager);

        int lastIndex = AppPreferences.getInstance().getMainLastIndex();
        if (lastIndex < 0 || lastIndex >= adapterList.size()) {
            lastIndex = 0;
        }
        // The pager starts on page 0; moving to the last page goes through PageChangeListener.
        currentAdapter = adapterList.get(0);
        selectPage(this, lastIndex);
        navigationLayout.setCurrentTab(lastIndex);
    }

    /**
     * Media access as the start screen counts it: the required set, partial access on 34+, or
     * all-files access on 30+.
     */
    private boolean hasMediaAccess() {
        if (PermissionHelper.hasPermissions(this, getRequiredPermissions())) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 34 && (PermissionHelper.hasPermissions(this, VISUAL_SELECTED_PERMISSION)
                || PermissionHelper.hasPermissions(this, MEDIA_PERMISSIONS))) {
            return true;
        }
        return Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager();
    }

    /**
     * Records a newly granted media access: the pages drop their no-permission views and the
     * current page loads again.
     */
    private void updatePermissionState() {
        boolean granted = hasMediaAccess();
        if (granted && !Defaults.permissionGranted) {
            Defaults.permissionGranted = true;
            MainThreadBus.getInstance().post(new PermissionEvent());
            refreshCurrentPage();
        } else {
            Defaults.permissionGranted = granted;
        }
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        Defaults.permissionGranted = hasMediaAccess();
        flipper = findViewById(R.id.flipper);
        viewPager = findViewById(R.id.viewPager);
        navigationLayout = findViewById(R.id.navigationLayout);
        contentContainer = findViewById(R.id.contentContainer);
        setupPages();
        // The album summary the hide/move dialogs offer is loaded in the background.
        onExtraChanged(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * The main screen keeps its launch-ad bookkeeping even while the splash is still below it.
     */
    @Override
    public boolean isPersistentActivity() {
        return true;
    }

    @Override
    protected boolean shouldShowStatusBar() {
        return false;
    }

    @Override
    public List getSelectedImages() {
        return currentAdapter == null ? null : currentAdapter.getImages();
    }

    @Override
    public List getCheckedItems() {
        return currentAdapter == null ? null : currentAdapter.getPendingImages();
    }

    @Override
    public List getSelectedAlbums() {
        return currentAdapter == null ? null : currentAdapter.getCachedImages();
    }

    @Override
    public View getContentView() {
        return currentAdapter == null ? null : currentAdapter.findCurrentItemView();
    }

    /**
     * Menu entries of the pages that the host handles; every other entry goes to the current
     * page.
     */
    @Override
    public void onMenuItemClick(MenuItem2 item, View anchor) {
        int id = item.getTitleId();
        if (id == R.string.action_settings || id == R.string.Sd) {
            SettingActivity.launch(this);
        } else if (id == R.string.ad_free) {
            RemoveAdsActivity.launch(this);
        } else if (id == R.string.Of) {
            TrashActivity.open(this);
        } else if (id == R.string.more_apps) {
            AdManager.getInstance().showPrinoLia(this);
        } else if (currentAdapter != null) {
            currentAdapter.onViewChanged(item, anchor);
        }
    }

    @Override
    public void onMenuEntryClick(MenuEntry menuItem, View anchorView) {
        if (menuItem instanceof MenuItem2) {
            onMenuItemClick((MenuItem2) menuItem, anchorView);
        }
    }

    @Override
    protected void refreshData() {
        refreshCurrentPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an action screen (3 always, 6/7/8 on success) the page leaves select mode.
        if (requestCode == 3 || (resultCode == RESULT_OK && (requestCode == 6 || requestCode == 7 || requestCode == 8))) {
            if (currentAdapter != null) {
                currentAdapter.onBackPressed();
            }
        }
        // Back from the system's all-files access screen (album grid 2001, cleaner 2013).
        updatePermissionState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        updatePermissionState();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        waitingForResult = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Clears the privacy-unlocked flag, then closes every activity AppHelper tracks.
     */
    public static void resetLockState() {
        Defaults.privacyUnlocked = false;
        AppHelper.getInstance().finishAll();
    }

    /**
     * Background step of the load started in onInitView: the album summary.
     */
    @Override
    protected Object getDefaultExtra(Object key) {
        return AlbumStoryHelper.loadAlbumsCached();
    }

    @Override
    protected void onExtraUpdated(Object extra, Object value) {
        if (value != null) {
            AlbumStoryHelper.cachedList = (List) value;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePermissionState();
        if (initialized) {
            if (currentAdapter != null) {
                currentAdapter.onResume2();
            }
        } else {
            initialized = true;
        }
        AdController.showLaunchAd(this);
        waitingForResult = false;
    }

    @Override
    protected void onDestroy() {
        if (adapterList != null) {
            for (AbstractGalleryPage page : adapterList) {
                page.detach();
            }
        }
        super.onDestroy();
    }

    /**
     * The preview closes first, then the page leaves select mode; otherwise the app is left
     * after the exit interstitial.
     */
    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        if (currentAdapter != null && currentAdapter.onBackPressed()) {
            return;
        }
        AdController.showExitInterstitial(this, MainActivity::resetLockState);
    }

    /**
     * false jumps straight to the page without scrolling.
     */
    public static void selectPage(MainActivity activity, int index) {
        activity.viewPager.setCurrentItem(index, false);
    }

    /**
     * These package-level accessors let PageChangeListener read and swap the current page and read
     * the page list.
     */
    static AbstractGalleryPage getCurrentAdapter(MainActivity activity) {
        return activity.currentAdapter;
    }

    static List<AbstractGalleryPage> getAdapterList(MainActivity activity) {
        return activity.adapterList;
    }

    static void setCurrentAdapter(MainActivity activity, AbstractGalleryPage page) {
        activity.currentAdapter = page;
    }

    @Override
    public void onThemeChanged(ThemeStyle style) {
        super.onThemeChanged(style);
        if (rootView != null) {
            ThemeManager.getInstance().applyTheme(rootView, style, null);
            navigationLayout.markTabs();
        }
    }

    /**
     * Remembers where the page scrolled to for the changed entity, for use as the preview
     * position.
     */
    @Override
    public void onImageEntityChanged(ImageEntity imageEntity) {
        if (currentAdapter != null) {
            topInset = currentAdapter.scrollToImage(imageEntity);
        }
    }

    /**
     * A launch ad may show only over this screen itself: not while finishing, not over the
     * preview, and not when coming back from a screen it started for a result.
     */
    public boolean canShowAd() {
        return !isFinishing() && !waitingForResult
                && AppHelper.getInstance().getTopActivity() == this
                && (previewLayout == null || previewLayout.getVisibility() != View.VISIBLE);
    }

    /**
     * A page entering select mode puts its action bar where the navigation bar is and stops
     * the pager from swiping; leaving brings the navigation bar back.
     */
    public void onSelectModeChanged(boolean display) {
        viewPager.setScrollable(!display);
        if (display) {
            View bar = currentAdapter == null ? null : currentAdapter.getContentView();
            contentContainer.removeAllViews();
            if (bar != null) {
                if (bar.getParent() != null) {
                    ((ViewGroup) bar.getParent()).removeView(bar);
                }
                contentContainer.addView(bar);
                ThemeManager.getInstance().applyThemeToView(bar, null);
            }
            flipper.setDisplayedChild(1);
        } else {
            flipper.setDisplayedChild(0);
        }
    }

    /**
     * Loads the current page again (e.g. after its album's cover changed).
     */
    public void refreshCurrentPage() {
        if (currentAdapter != null) {
            currentAdapter.loadContent();
        }
    }

    /**
     * The pages are views of their own; each one is attached to the pager once and stays.
     */
    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return adapterList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AbstractGalleryPage page = adapterList.get(position);
            page.attach(container);
            // A page added after the screen's theme pass takes the current theme too.
            ThemeManager.getInstance().applyThemeToView(page.createView(), null);
            return page.createView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapterList.get(position).detach();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
