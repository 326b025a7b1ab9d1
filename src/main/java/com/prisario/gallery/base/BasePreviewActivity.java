/*
 * Adds a full-screen preview overlay on top of each screen's own layout and manages its lifecycle.
 * createContentView stacks the inflated layout and a PreviewLayout in one FrameLayout, and
 * installs an insets listener that records the largest bottom inset in a static field and passes
 * it to registered listeners. When the preview is open, its items, group and index are saved in
 * onSaveInstanceState, with the item list kept in CacheStore under a per-class key, and onInitView
 * reopens it; finish clears that entry. The remaining public methods are hooks for bars, dialogs,
 * rename, copy or move, and delete.
 */
package com.prisario.gallery.base;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import app.gallery.GalleryActions;
import app.gallery.album.AdFlags;
import app.gallery.album.SlidingSelectionManager;

import base.BaseDialog;

import com.prisario.gallery.activity.MoveToAlbumActivity;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import config.DialogConfig;
import listener.PositionListener;
import navigation.NavigationBarListener;

import util.CacheStore;
import util.ClassUtil;
import util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BasePreviewActivity extends BaseImageActivity {
    /**
     * Null until createContentView runs, and stays null when isPreviewEnabled is false; most
     * methods check for this.
     */
    public PreviewLayout previewLayout;
    /**
     * Each listener is told the largest bottom inset when it registers and again whenever that
     * inset grows.
     */
    public List positionListeners = new ArrayList();
    /**
     * Same contract as positionListeners; the list is iterated over a copy, so a listener may
     * unregister during its callback.
     */
    private final List<NavigationBarListener> navigationBarListeners = new ArrayList<>();
    /**
     * Set when the preview opened or closed and the bars must follow the theme again on the next
     * resume.
     */
    private static boolean refreshBars;
    /**
     * Instance flag read through isShowDeleteAnimation; true until a caller turns it off.
     */
    private boolean showDeleteAnimation = true;
    /**
     * Shared across all instances; it is only stored here and is set and read through the static
     * accessors.
     */
    private static boolean previewVisible;
    /**
     * Largest bottom system-window inset seen in any instance. It only grows and is never
     * reset.
     */
    private static int maxPosition;

    public static int getMaxPosition() {
        return maxPosition;
    }

    /**
     * The navigation bar's height: the largest bottom inset seen.
     */
    public static int getNavigationBarHeight() {
        return maxPosition;
    }

    public static void setRefreshBars(boolean refresh) {
        refreshBars = refresh;
    }

    public static boolean isPreviewVisible() {
        return previewVisible;
    }

    public static void setPreviewVisible(boolean visible) {
        BasePreviewActivity.previewVisible = visible;
    }

    /**
     * Subclasses return false to skip creating the preview layer; the preview-opening methods then
     * do nothing.
     */
    public boolean isPreviewEnabled() {
        return true;
    }

    /**
     * Called at the end of createContentView with the container that holds both the screen layout
     * and the preview.
     */
    protected void onPreviewLayoutCreated(FrameLayout layout) {
    }

    @Override
    protected void setSelectedState(boolean isSelected) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        if (isPreviewEnabled()) {
            // On recreation, the preview reopens only if a non-empty list was cached under
            // getStateKey; otherwise, or on any failure while restoring, the preview stays hidden
            // and the bars are shown again, using showSystemUi when ads are enabled and
            // showAllSystemBars when they are not.
            if (savedInstanceState != null) {
                try {
                    List entities = (List) CacheStore.get(getStateKey(), true);
                    if (entities != null && !entities.isEmpty()) {
                        GroupEntity group = savedInstanceState.getParcelable("out_state_preview_album");
                        int index = savedInstanceState.getInt("out_state_preview_position");
                        previewLayout.openWithoutSelector(this, entities, index, group);
                    } else {
                        previewLayout.setVisibility(View.GONE);
                        if (AdFlags.adEnabled) {
                            showStatusBar();
                            showSystemUi();
                        } else {
                            showStatusBar();
                            showAllSystemBars();
                        }
                    }
                } catch (Exception e) {
                    previewLayout.setVisibility(View.GONE);
                    if (AdFlags.adEnabled) {
                        showStatusBar();
                        showSystemUi();
                    } else {
                        showStatusBar();
                        showAllSystemBars();
                    }
                }
            } else {
                // A fresh start always begins with the preview hidden.
                previewLayout.setVisibility(View.GONE);
            }
            getWindow().setSoftInputMode(48);
        }
    }

    /**
     * Removing the listener first keeps each one registered only once; it at once receives the
     * current maximum, which is 0 until any instance has seen an inset.
     */
    public void addPositionListener(PositionListener listener) {
        positionListeners.remove(listener);
        positionListeners.add(listener);
        listener.onPositionChanged(maxPosition);
    }

    public void removePositionListener(PositionListener listener) {
        positionListeners.remove(listener);
    }

    @Override
    protected View createContentView() {
        FrameLayout container = new FrameLayout(this);
        // The screen layout is added first and the preview second, so the preview draws above it.
        container.addView(getLayoutInflater().inflate(getLayoutId(), null));
        if (isPreviewEnabled()) {
            container.addView(previewLayout = new PreviewLayout(this));
        }
        // Track the largest inset seen so far and notify listeners when it grows
        ViewCompat.setOnApplyWindowInsetsListener(container, (view, insets) -> {
            // Uses <= so an equal inset also notifies the listeners again; smaller insets are
            // ignored, so for example insets of 126 and then 0 leave the value at 126.
            if (maxPosition <= insets.getSystemWindowInsetBottom()) {
                maxPosition = insets.getSystemWindowInsetBottom();
                for (NavigationBarListener listener : new ArrayList<>(navigationBarListeners)) {
                    listener.onNavigationBarHeightChanged(maxPosition);
                }
                if (!positionListeners.isEmpty()) {
                    Iterator iterator = positionListeners.iterator();
                    while (iterator.hasNext()) {
                        PositionListener listener = (PositionListener) iterator.next();
                        listener.onPositionChanged(maxPosition);
                    }
                }
            }
            // Insets are returned unchanged, so child views still receive them.
            return insets;
        });
        onPreviewLayoutCreated(container);
        return container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (previewLayout != null) {
            previewLayout.onRequestResult(requestCode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so the preview follows the activity's lifecycle.
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.resume();
        }
        // The one-shot refreshBars flag is consumed only once the preview is closed or absent;
        // while the preview is visible, the flag stays set for a later resume.
        if (refreshBars && (previewLayout == null || previewLayout.getVisibility() != View.VISIBLE)) {
            refreshBars = false;
            updateSystemBarsTheme();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a visible preview is saved; otherwise the cached list is removed, so a restore does
        // not reopen an old one.
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
            CacheStore.put(getStateKey(), previewLayout.getEntityList());
            outState.putParcelable("out_state_preview_album", previewLayout.getGroup());
            outState.putInt("out_state_preview_position", previewLayout.getIndex());
        } else {
            CacheStore.remove(getStateKey());
        }
        super.onSaveInstanceState(outState);
    }

    public String getStateKey() {
        // The key includes the concrete class name, so each screen type caches its own preview
        // list.
        return getClass().getName() + "out_state_preview_images";
    }

    public void showPreviewAt(List entities, int startIndex, GroupEntity group) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.openWithoutSelector(this, entities, startIndex, group);
        }
    }

    public void showPreviewWithCallback(List entities, int startIndex, SlidingSelectionManager selector) {
        // Same as showPreviewWithCallbackAndAlbum with no group.
        showPreviewWithCallbackAndAlbum(entities, startIndex, selector, null);
    }

    public void showPreviewWithCallbackAndAlbum(List entities, int startIndex, SlidingSelectionManager selector, GroupEntity group) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.openWithSelector(this, entities, startIndex, selector, group);
        }
    }

    public void showPreviewInAlbum(List entities, GroupEntity group) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.openList(this, entities, group);
        }
    }

    @Override
    public void finish() {
        // The cached preview list is dropped on finish, since it is needed only when this screen
        // is recreated.
        CacheStore.remove(getStateKey());
        super.finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // While the preview is visible, launching the progress dialog activity first hides the
        // preview tools for the time being.
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
            boolean needsTool = false;
            ComponentName component = intent.getComponent();
            if (component != null) {
                needsTool |= ClassUtil.isClassOf(component.getClassName(), DialogProgress.class);
            }
            if (needsTool) {
                previewLayout.hideToolsTemporarily();
            }
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    public void addNavigationBarListener(NavigationBarListener listener) {
        navigationBarListeners.remove(listener);
        navigationBarListeners.add(listener);
        // Same once-only registration as addPositionListener.
        listener.onNavigationBarHeightChanged(maxPosition);
    }

    public void removeNavigationBarListener(NavigationBarListener listener) {
        navigationBarListeners.remove(listener);
    }

    public View getPreviewRoot() {
        return previewLayout;
    }

    /**
     * The preview reports the item it shows; the screen scrolls its list to it.
     */
    public void setCurrentEntity(ImageEntity entity) {
        onImageEntityChanged(entity);
    }

    /**
     * List position of the item the preview shows (set through onImageEntityChanged), -1 when
     * it is not in the list.
     */
    public int getTransitionPosition() {
        return topInset;
    }

    public BaseDialog getShowingDialog() {
        BaseDialog dialog = getTopDialog();
        // Returns the top dialog only while it is showing, and null otherwise.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public void showSystemBars() {
        showAllSystemBars();
    }

    public void hideSystemBars() {
        hideAllSystemBars();
    }

    public void showNavigationBar() {
        View decorView = getWindow().getDecorView();
        // Clears only the hide-navigation flag and leaves the other visibility flags as they are.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode lets a swipe show the bar for a while without clearing the hide
        // flag.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Bar colour behind the preview; dark picks light icons.
     */
    public void applyBarColor(int color, boolean dark) {
        // A dark bar takes light icons, so the light-bar flag passed on is the inverse of dark.
        setNavigationBarStyle(color, !dark);
        StatusBarUtil.setLightStatusBar(this, !dark);
    }

    public void setShowDeleteAnimation(boolean show) {
        this.showDeleteAnimation = show;
    }

    public boolean isShowDeleteAnimation() {
        return showDeleteAnimation;
    }

    /**
     * The private space was locked while a private item was shown: the preview closes.
     */
    public void onPrivacyLocked() {
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.close();
        }
    }

    public void rename(ImageEntity entity, DialogConfig config, GalleryActions.ResultCallback callback) {
        showRenameImageDialog(entity, config, callback);
    }

    /**
     * Copy (or move) to an album chosen on the next screen; the config's step (hiding the
     * preview bars) runs as that screen opens.
     */
    public void copyOrMove(List list, boolean copy, GalleryActions.ResultCallback callback, DialogConfig config) {
        // The config's step runs only when the config also implements Runnable; the callback then
        // gets true as soon as the next screen has been launched.
        if (config instanceof Runnable) {
            ((Runnable) config).run();
        }
        MoveToAlbumActivity.startMove(this, list, copy);
        if (callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * Deletes (to the recycle bin where it is on) after the delete dialog, shown with
     * dialogConfig. When nothing was deleted, restoreBars runs to bring the preview bars back.
     */
    public void recycle(List items, DialogConfig dialogConfig, Runnable restoreBars, DialogConfig... stepConfigs) {
        // Only a result of false runs restoreBars.
        GalleryActions.deleteImagesWithPermissionCheck(this, items, success -> {
            if (!success && restoreBars != null) {
                restoreBars.run();
            }
        }, dialogConfig);
    }
}
