/*
 * Hosts the private album screen by swapping one page object inside a container between a lock
 * view and an unlocked grid or list view. setupViews picks the first page from the shared unlocked
 * flag in Defaults and the view-as preference. Later, lock, unlock, view-as and storage-permission
 * events replace the page through setPage, either directly or via openPrivacyPage. Menu, click,
 * back, selection and activity-result handling is forwarded to whichever page is current. setPage
 * sets the shared unlocked flag when an unlocked page is shown, and locking, or finishing in
 * layout one, clears it.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import util.ToastUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import app.gallery.album.LayoutSettings;
import app.gallery.GalleryActions;
import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.Defaults;

import events.PrivacyResumeEvent;
import events.StoragePermissionEvent;
import app.events.PasswordResetEvent;
import app.events.MainThreadBus;
import events.PrivacyViewAsChangeEvent;
import events.LockPrivateEvent;
import events.UnlockPrivateEvent;
import events.CancelLockEvent;

import app.device.DeviceCheck;

import app.albums.ui.AbstractGalleryPage;
import app.albums.ui.BasePrivacyPage;
import app.albums.ui.ImageListFragment;
import app.albums.ui.LockPrivacyView;
import app.albums.ui.PrivacyImagePage;

import app.resources.ResourceIds;
import res.StringIds;
import res.LayoutIds;

import menu.GroupPopupMenu;
import menu.MenuItem2;
import popup.PopupMenuListeners;

import lj.h_2;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 私密相册
 */
public class PrivacyActivity extends BasePrivacyActivity implements View.OnClickListener, PopupMenuListeners.OnDismissListener {

    /**
     * Current page that every delegating method reads; only setupViews and setPage assign it, and
     * setPage detaches the old page first.
     */
    private AbstractGalleryPage page;
    private ViewGroup pageContainer;
    /**
     * setUnlockedView shows child 1 after putting the page's title view into titleContainer, and
     * returns to child 0 when leaving that view.
     */
    private ViewFlipper titleFlipper;
    private ViewGroup titleContainer;
    /**
     * Visible only while a BasePrivacyPage is shown, which onClick relies on when it casts the
     * page.
     */
    private View actionButton;
    /**
     * Kept only so onLockPrivate can dismiss the last menu opened; each menu tap replaces it with
     * a new instance.
     */
    private GroupPopupMenu popupMenu;

    /**
     * Wires the toolbar clicks, then chooses the first page: a lock view when the shared flag is
     * false, otherwise the page or list view from the stored preference.
     */
    private void setupViews() {
        findViewById(ResourceIds.privacy_back).setOnClickListener(this);
        actionButton = findViewById(ResourceIds.privacy_action);
        actionButton.setOnClickListener(this);
        findViewById(ResourceIds.privacy_menu).setOnClickListener(this);
        titleFlipper = findViewById(ResourceIds.privacy_title_flipper);
        titleContainer = titleFlipper.findViewById(ResourceIds.privacy_title_container);
        pageContainer = findViewById(ResourceIds.privacy_container);
        if (Defaults.privacyUnlocked) {
            actionButton.setVisibility(View.VISIBLE);
            // Any stored value other than the page value selects the list view here.
            if (AppPreferences.getInstance().getPrivacyViewAs() == Defaults.privacyViewAsPage) {
                page = new PrivacyImagePage(this);
            } else {
                page = new ImageListFragment(this);
            }
        } else {
            actionButton.setVisibility(View.GONE);
            page = new LockPrivacyView(this);
        }
        // Attached directly rather than through setPage, so the shared flag is not touched;
        // onInitView applies the theme right after.
        page.attach(pageContainer);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_privacy;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        setupViews();
        applyTheme(ThemeManager.getInstance().getStyle());
    }

    /**
     * These three queries are answered by the current page, so their results change whenever
     * setPage swaps it.
     */
    @Override
    public List getSelectedImages() {
        return page.getImages();
    }

    @Override
    public View getContentView() {
        return page.findCurrentItemView();
    }

    @Override
    public List getCheckedItems() {
        return page.getPendingImages();
    }

    @Override
    public void finish() {
        // In layout one, leaving the screen clears the flag, so the next setupViews starts on the
        // lock view.
        if (LayoutSettings.getInstance().isLayoutOne()) {
            Defaults.privacyUnlocked = false;
        }
        super.finish();
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    /**
     * Camera, collage, security setting and settings are handled here; every other menu item goes
     * to the page.
     */
    @Override
    public void onMenuItemClick(MenuItem2 item, View view) {
        if (item.getId() == StringIds.camera) {
            requestCameraPermission();
        } else if (item.getId() == StringIds.collage) {
            GalleryActions.chooseCollageSimple(this, new ArrayList<>());
        } else if (item.getId() == StringIds.security_setting) {
            AndroidUtil.start(this, SecuritySettingActivity.class);
        } else if (item.getId() == StringIds.setting) {
            SettingActivity.launch(this);
        } else {
            page.onViewChanged(item, view);
        }
    }

    /**
     * With true, the page's title and content views are moved into the toolbar flipper and the
     * inherited overlay bar, which is made visible and animated in. With false, only the flipper
     * and the hide animation change; the overlay keeps its content.
     */
    public void setUnlockedView(boolean viewImg) {
        if (viewImg) {
            View titleView = page.getTitleView();
            titleContainer.removeAllViews();
            titleContainer.addView(titleView);
            titleFlipper.setDisplayedChild(1);
            View view = page.getContentView();
            overlayBar.removeAllViews();
            overlayBar.addView(view);
            // Clearing first stops a running hide or show animation, so the new one starts from
            // the beginning.
            overlayBar.clearAnimation();
            overlayBar.setVisibility(View.VISIBLE);
            overlayBar.startAnimation(showAnimation);
        } else {
            titleFlipper.setDisplayedChild(0);
            overlayBar.clearAnimation();
            overlayBar.startAnimation(hideAnimation);
        }
    }

    public void showLockScreen() {
        setPage(new LockPrivacyView(this));
    }

    /**
     * Any exception from startActivity is caught and printed, so the caller carries on even if the
     * screen does not open.
     */
    public static void open(BaseActivity activity) {
        try {
            activity.startActivity(new Intent(activity, PrivacyActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 sends the page back whatever the result; requests 6, 7 and 8 do so only with
        // RESULT_OK.
        if (requestCode == 3) {
            if (page != null) {
                page.onBackPressed();
            }
        } else if (resultCode == RESULT_OK && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
            if (page != null) {
                page.onBackPressed();
            }
        } else if (requestCode == 2002 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            MainThreadBus.getInstance().post(StoragePermissionEvent.create());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, including the first.
        MainThreadBus.getInstance().post(PrivacyResumeEvent.create());
        if (page instanceof LockPrivacyView) {
            ((LockPrivacyView) page).refreshLockLayout();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The lock view is hidden whenever the screen stops, and refreshed again in onResume.
        if (page instanceof LockPrivacyView) {
            ((LockPrivacyView) page).hideLockView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is offered first to the preview layout, then to the page; only if both decline does
        // the activity handle it.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }

        if (page != null && page.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @h_2
    public void onPrivacyViewAsChange(PrivacyViewAsChangeEvent event) {
        openPrivacyPage();
    }

    @h_2
    public void onCancelLock(CancelLockEvent event) {
        // The page gets its back call before the activity finishes.
        page.onBackPressed();
        finish();
    }

    @h_2
    public void onPasswordReset(PasswordResetEvent event) {
        onPrivacyUpdated();
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped before the base class sees the click.
        if (ClickGuard.isFastClick()) return;
        super.onClick(v);
        if (v.getId() == ResourceIds.privacy_back) {
            onBackPressed();
        } else if (v.getId() == ResourceIds.privacy_menu) {
            popupMenu = new GroupPopupMenu(this, this);
            popupMenu.show(v);
        } else if (v.getId() == ResourceIds.privacy_action) {
            // Only setPage and setupViews show this button, and only for unlocked pages. The cast
            // depends on that. With zero images a toast is shown instead of the password dialog.
            if (((BasePrivacyPage) page).imageCount < 1) {
                ToastUtils.show(this, StringIds.privacy_empty);
                return;
            }
            showPrivacyPasswordDialog();
        } else if (page instanceof BasePrivacyPage) {
            page.onClick(v);
        }
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            page.detach();
        }
        super.onDestroy();
    }

    @h_2
    public void onLockPrivate(LockPrivateEvent event) {
        // The page is sent back before being replaced by the lock view. The flag is cleared after
        // setPage, because setPage only ever sets it to true.
        page.onBackPressed();
        setPage(new LockPrivacyView(this));
        Defaults.privacyUnlocked = false;
        if (popupMenu != null) {
            popupMenu.onDismiss();
        }
        dismissAllDialogs();
    }

    @h_2
    public void onUnLockPrivate(UnlockPrivateEvent event) {
        openPrivacyPage();
    }

    @h_2
    public void onStoragePermission(StoragePermissionEvent event) {
        openPrivacyPage();
    }

    /**
     * Detaching before attaching keeps exactly one page in the container. The theme is reapplied
     * because the new page brings fresh views.
     */
    public void setPage(AbstractGalleryPage newPage) {
        if (page != null) {
            page.detach();
        }
        page = newPage;
        page.attach(pageContainer);
        applyTheme(ThemeManager.getInstance().getStyle());
        if (page instanceof BasePrivacyPage) {
            Defaults.privacyUnlocked = true;
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    public void openPrivacyPage() {
        // On R or later without all-files access, the request is started and the current page
        // stays. The result returns to onActivityResult as 2002, which posts
        // StoragePermissionEvent; onStoragePermission then calls this method again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !DeviceCheck.isStorageManager()) {
            DeviceCheck.requestStorageManager(this, 2002);
            return;
        }
        // Here only the list value opens the list; any other value opens the page view.
        if (AppPreferences.getInstance().getPrivacyViewAs() == Defaults.privacyViewAsList) {
            setPage(new ImageListFragment(this));
        } else {
            setPage(new PrivacyImagePage(this));
        }
    }

    @Override
    public void onImageEntityChanged(ImageEntity entity) {
        // The page scrolls to the changed image and returns the value stored as topInset.
        topInset = page.scrollToImage(entity);
    }
}
