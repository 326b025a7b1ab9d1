/*
 * Serves as the shared base for gallery screens. It ties locale, theme, event-bus and task-queue
 * handling to the activity lifecycle, picks and requests media permissions by platform level, and
 * tracks open dialogs and popups plus one outside-touch listener that a touch or the back key can
 * dismiss. Gallery operations run their database work on ThreadPool and report back through
 * runOnUiThread: moves through GalleryActions.moveToPrivacyBox, group creation and renames, and
 * image renames. Most of them post RefreshEvent2 or IndexedImage on MainThreadBus when they
 * succeed. Requests that must wait are stored in CacheStore under this activity's hashCode and
 * replayed in onResume (type 0) or onActivityResult (type 1).
 */
package com.prisario.gallery.base;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.device.DeviceCheck;
import app.device.PathUtils;
import app.events.ConfigurationHolder;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.MediaPermissionEvent;
import app.events.RefreshEvent2;
import app.gallery.GalleryActions;
import app.gallery.GalleryActions.ResultCallback;
import app.gallery.album.AdController;
import app.gallery.album.AlbumStoryHelper;
import app.resource2.StringRes;
import cache.AlbumCache;
import config.DialogConfig;
import callback.EditTextCallback;
import callback.GroupPickListener;
import callback.NameCallback;
import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.GroupParent;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AppHelper;
import com.lb.library.CollectionUtils;
import com.lb.library.permission.AppSettingsDialog;
import dialog.DialogUtils;
import dialog.GroupPickerDialog;
import dialog.InputNameDialog;
import dialog.NameInputDialog;
import gallery.db.EntityDao;
import gallery.db.MediaDatabase;
import group.GroupCreatedCallback;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import lifecycle.LifecycleHelper;
import locale.LocaleUtils;
import permission.PermissionHelper;
import permission.PermissionRequest;
import alert.MaterialDialog;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import theme.ThemeChangeListener;
import theme.ThemeManager;
import theme.ThemeStyle;
import theme.ThemeTagHandler;
import task.TaskQueue;
import skin.Theme;
import executor.ThreadPool;
import touch.OutsideTouchListener;
import base.BaseDialog;
import popup.BasePopup;
import ui.LibraryInitializer;
import util.CacheStore;
import util.FileUtils;
import util.KeyboardUtil;
import util.StatusBarUtil;
import util.ToastUtils;
import util.WindowUtil;

/**
 * Subclasses tune behaviour through the boolean hooks below. The base class itself is the
 * Callbacks receiver handed to PermissionHelper and the listener registered with ThemeManager.
 */
public abstract class BaseActivity extends BActivity implements PermissionHelper.Callbacks, ThemeChangeListener {
    /**
     * Dismissed on every configuration change, and any exception from that dismissal is ignored.
     */
    protected GroupPickerDialog loadingDialog;
    /**
     * Name dialog for a new group or the one from showPrivacyPasswordDialog. Anonymous callbacks
     * reach it through getCurrentDialog and setCurrentDialog.
     */
    private NameInputDialog currentDialog;

    /**
     * Held weakly so the activity does not keep the listener alive. Only one listener is tracked
     * at a time.
     */
    private WeakReference outsideTouchListener;

    /**
     * Defaults to true; in this class only setFullscreenEnabled and isFullscreenEnabled touch it.
     */
    private boolean fullscreenEnabled = true;
    /**
     * Public and never assigned in this class; getTopInset only returns it.
     */
    public int topInset;
    /**
     * Created lazily on the first add, so null means no dialog was ever added, and every reader
     * checks for that. Entries keep insertion order, so the last element is the newest dialog.
     */
    private List<BaseDialog> dialogList;
    private List<BasePopup> popupList;
    /**
     * Holds the callback of the latest createAlbumWithPermission or runWithMediaAccess call. The
     * success lambda reads this field when it runs, so a newer call replaces the callback that an
     * older, still pending move would have fired.
     */
    private DoneCallback permissionCallback;
    public Context baseContext;
    private LifecycleHelper lifecycleHelper;
    /**
     * Runs posted tasks only while the screen is resumed; it is closed in onPause, reopened at the
     * end of onResume and cleared in onDestroy.
     */
    private final TaskQueue taskQueue = new TaskQueue();
    /**
     * Static, so all instances share one value. It stays 0 until the first onCreateInit stores the
     * app's target level, which affects the API-33 branch of getRequiredPermissions.
     */
    private static int targetSdkVersion;

    public static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    private static final String[] LEGACY_STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] STORAGE_LOCATION_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_MEDIA_LOCATION"};
    private static final String[] MEDIA_PERMISSIONS_API33 = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION"};

    public static final String[] MEDIA_PERMISSIONS_API34 = new String[]{"android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION"};
    /**
     * Checked on its own to detect partial selected-media access. On API 34 and up, holding this
     * or MEDIA_PERMISSIONS is enough to skip asking again and to treat the storage request as
     * granted.
     */
    public static final String[] VISUAL_SELECTED_PERMISSION = new String[]{"android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};

    public static final String[] MEDIA_PERMISSIONS = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION"};

    /**
     * Picks the permission set by device level. Example: on API 33 with targetSdkVersion 32 the
     * second branch fails, and because 33 >= 30 the call returns STORAGE_LOCATION_PERMISSIONS; the
     * same device with target 33 gets MEDIA_PERMISSIONS_API33. Below API 30 only the two storage
     * permissions are returned.
     */
    public static String[] getRequiredPermissions() {
        int version = Build.VERSION.SDK_INT;
        if (version >= 34) {
            return MEDIA_PERMISSIONS_API34;
        } else if (version == 33 && targetSdkVersion >= 33) {
            return MEDIA_PERMISSIONS_API33;
        } else if (version >= 30) {
            return STORAGE_LOCATION_PERMISSIONS;
        } else {
            return LEGACY_STORAGE_PERMISSIONS;
        }
    }

    /**
     * When true, a child activity still pauses and resumes lifecycleHelper; see onPause and
     * onResume.
     */
    public boolean isPersistentActivity() {
        return false;
    }

    /**
     * Read in both initView and onDestroy. It must return the same value for the whole life of the
     * screen, or the listener is added and never removed.
     */
    protected boolean isThemeListenerEnabled() {
        return true;
    }

    /**
     * The same rule applies here: onCreateInit registers on the bus and onDestroy unregisters,
     * both based on this value.
     */
    protected boolean isBusRegistrationEnabled() {
        return false;
    }

    /**
     * These default hooks return null for screens that have no content view or selection of their
     * own.
     */
    public View getContentView() {
        return null;
    }

    public List getSelectedImages() {
        return null;
    }

    public List getCheckedItems() {
        return null;
    }

    public List getSelectedAlbums() {
        return null;
    }

    /**
     * No-op hooks that subclasses may override.
     */
    public void onImageEntityChanged(ImageEntity image) {
    }

    protected void refreshData() {
    }

    public void setFullscreenEnabled(boolean enabled) {
        this.fullscreenEnabled = enabled;
    }

    public int getTopInset() {
        return topInset;
    }

    /**
     * Runs the parent's application setup first, then LibraryInitializer on the same Application.
     */
    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        new LibraryInitializer().init(application);
    }

    /**
     * Duplicates are allowed here; removePopup later drops every copy.
     */
    public void addPopup(final BasePopup popup) {
        if (popupList == null) {
            popupList = new ArrayList<>();
        }
        popupList.add(popup);
    }

    /**
     * Matches by identity (==), not equals, and removes every entry that is the same object. Does
     * nothing if no popup was ever added.
     */
    public void removePopup(final BasePopup popup) {
        if (popupList != null) {
            final Iterator iterator = popupList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == popup) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Creates the list lazily. The most recently added dialog is the one getTopDialog returns.
     */
    public void addDialog(final BaseDialog dialog) {
        if (dialogList == null) {
            dialogList = new ArrayList<>();
        }
        dialogList.add(dialog);
    }

    /**
     * Removes every entry identical to the dialog; does nothing when the list was never created.
     */
    public void removeDialog(final BaseDialog dialog) {
        if (dialogList != null) {
            final Iterator iterator = dialogList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == dialog) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Clears the 0x1000, 0x4 and 0x2 bits of the decor view's UI visibility flags. These are
     * exactly the three bits hideAllSystemBars sets with 0x1006 (0x1000 | 0x4 | 0x2); all other
     * flags are kept.
     */
    public void showAllSystemBars() {
        final View decorView = this.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & 0xFFFFEFF9);
    }

    /**
     * Sets the same three bits by OR, so calling it twice changes nothing further.
     */
    public void hideAllSystemBars() {
        final View decorView = this.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x1006);
    }

    /**
     * Clears only 0x1000 and 0x2 (mask 0xFFFFEFFD), the pair that hideSystemUi sets with 0x1002;
     * the 0x4 bit stays as it was.
     */
    public void showSystemUi() {
        final View decorView = this.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & 0xFFFFEFFD);
    }

    public void hideSystemUi() {
        final View decorView = this.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x1002);
    }

    /**
     * Clears only the 0x4 bit, which setStatusBarHidden always sets.
     */
    public void showStatusBar() {
        final View decorView = this.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & 0xFFFFFFFB);
    }

    /**
     * Passes false, so the 0x4 bit is set but 0x1000 is not.
     */
    public void hideStatusBar() {
        this.setStatusBarHidden(false);
    }

    /**
     * Always leaves the 0x4 bit set; the flag only decides whether 0x1000 is added as well.
     * Example: starting flags 0x0 give 0x1004 with b true and 0x4 with b false. No bit is cleared
     * here; showStatusBar is what clears 0x4.
     */
    public void setStatusBarHidden(final boolean b) {
        final View decorView = this.getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        if ((systemUiVisibility & 0x4) == 0x0) {
            systemUiVisibility |= 0x4;
        }
        decorView.setSystemUiVisibility(b ? (systemUiVisibility | 0x1000) : systemUiVisibility);
    }

    public boolean isFullscreenEnabled() {
        return fullscreenEnabled;
    }

    protected boolean shouldShowStatusBar() {
        return true;
    }

    /**
     * Does nothing below API 26. The first argument becomes the navigation bar colour; lightStyle
     * true sets the 0x10 bit and false clears it with mask 0xFFFFFFEF.
     */
    public void setNavigationBarStyle(final int statusBarColor, final boolean lightStyle) {
        if (Build.VERSION.SDK_INT >= 26) {
            this.getWindow().setNavigationBarColor(statusBarColor);
            final View decorView = this.getWindow().getDecorView();
            final int systemUiVisibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(lightStyle ? (systemUiVisibility | 0x10) : (systemUiVisibility & 0xFFFFFFEF));
        }
    }

    /**
     * Acts only when isThemeEnabled() is true. The status bar style follows the style's isLight,
     * and the navigation bar gets colour 0 with its light bit from Theme.isVisible(). The cast
     * needs the current style to be a Theme, otherwise a ClassCastException is thrown.
     */
    public void updateSystemBarsTheme() {
        if (this.isThemeEnabled()) {
            StatusBarUtil.setStatusBarStyle(this, ThemeManager.getInstance().getStyle().isLight(), true);
            this.setNavigationBarStyle(0, ((Theme) ThemeManager.getInstance().getStyle()).isVisible());
        }
    }

    /**
     * Runs after the parent has built rootView. lifecycleHelper is first created here, which is
     * why onPause and onResume check it for null.
     */
    @Override
    protected void initView() {
        super.initView();
        this.lifecycleHelper = new LifecycleHelper(this);
        // Hands the optional status-bar view to StatusBarUtil.fitStatusBar; screens without that
        // view id skip this step.
        if (rootView != null) {
            final View viewById = rootView.findViewById(ResourceIds.STATUS_BAR_VIEW);
            if (viewById != null) {
                StatusBarUtil.fitStatusBar(viewById);
            }
        }
        // One-time process setup. Because of the AppHelper flag, only the first top-level
        // (non-child) activity initializes AdController.
        if (!isChildActivity() && !AppHelper.getInstance().isInitialized()) {
            AdController.initialize(getApplicationContext());
            AppHelper.getInstance().setInitialized(true);
        }
        // Asks for storage or media access straight away, subject to
        // shouldRequestPermissionsOnStart and the checks in requestStoragePermissionIfNeeded.
        requestStoragePermissionIfNeeded();
        if (isThemeListenerEnabled()) {
            ThemeManager.getInstance().addListener(this);
        }
        // Applies the current style at once, even when the listener was not registered, so every
        // screen starts themed.
        onThemeChanged(ThemeManager.getInstance().getStyle());
    }

    /**
     * Returns the newest tracked dialog or null, and turns any exception into null.
     */
    public BaseDialog getTopDialog() {
        try {
            if (this.dialogList != null && !this.dialogList.isEmpty()) {
                return this.dialogList.get(this.dialogList.size() - 1);
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Only one listener is live. A previous listener that is still showing is dismissed before it
     * is replaced. Passing null stops tracking, because get() then returns null.
     */
    public void setOutsideTouchListener(OutsideTouchListener listener) {
        Reference previous = this.outsideTouchListener;
        if (previous != null) {
            OutsideTouchListener previousListener = (OutsideTouchListener) previous.get();
            if (previousListener != null && previousListener.isShowing()) {
                previousListener.onDismiss();
            }
        }
        this.outsideTouchListener = new WeakReference<>(listener);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // AdController sees every non-null event first, including events that are consumed below.
        if (motionEvent != null) {
            AdController.dispatchTouchEvent(this, motionEvent);
        }
        // On a gesture's first event (action 0) with a showing listener, the listener is dismissed
        // and the event is consumed. The touch that closes the listener therefore never reaches
        // the views underneath.
        if (motionEvent != null && motionEvent.getAction() == 0 && this.outsideTouchListener != null) {
            final OutsideTouchListener outsideTouchListener = (OutsideTouchListener) this.outsideTouchListener.get();
            if (outsideTouchListener != null && outsideTouchListener.isShowing()) {
                outsideTouchListener.onDismiss();
                return true;
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Compares by identity with the top activity that AppHelper records.
     */
    protected boolean isTopActivity() {
        return AppHelper.getInstance().getTopActivity() == this;
    }

    /**
     * Fired after a move or delete through moveToPrivacyBox succeeds, and never on failure.
     */
    public interface DoneCallback {
        void onComplete();
    }

    /**
     * Snapshot of an operation that must wait. Type 0 is replayed by onResume and type 1 by
     * onActivityResult. The static accessors give the enclosing activity access to the private
     * fields.
     */
    public static class PendingRequest {

        String tag;
        private List entities;
        private ResultCallback callback;
        int type;
        private DialogConfig[] actions;

        public PendingRequest(int type) {
            this.type = type;
            // Four empty slots by default. storePendingPermissionRequest fills only slot 0, and
            // that is the only slot onActivityResult reads.
            actions = new DialogConfig[4];
        }

        static ResultCallback getCallback(PendingRequest request) {
            return request.callback;
        }

        static DialogConfig[] getActions(PendingRequest request) {
            return request.actions;
        }

        static List getEntities(PendingRequest request) {
            return request.entities;
        }

        static void setCallback(PendingRequest request, ResultCallback callback) {
            request.callback = callback;
        }

        static void setActions(PendingRequest request, DialogConfig[] actions) {
            request.actions = actions;
        }

        static void setEntities(PendingRequest request, List entities) {
            request.entities = entities;
        }
    }

    @Override
    protected void onCreateInit(Bundle savedInstanceState) {
        // Set first, so every later setup step of this screen sees the current target level.
        targetSdkVersion = this.getApplicationInfo().targetSdkVersion;
        LocaleUtils.onCreate(this, savedInstanceState);
        WindowUtil.setup(this);
        // Registration depends on isBusRegistrationEnabled, and onDestroy unregisters under the
        // same check.
        if (this.isBusRegistrationEnabled()) {
            MainThreadBus.getInstance().register(this);
        }
        super.onCreateInit(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(final Context baseContext) {
        // Keeps the unwrapped context, while the activity itself is attached to the locale-wrapped
        // one.
        this.baseContext = baseContext;
        super.attachBaseContext(LocaleUtils.wrapContext(baseContext));
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        // The new configuration is posted to MainThreadBus before the locale and the parent handle
        // it. The loading dialog is then closed, and any error from that is ignored.
        MainThreadBus.getInstance().post(ConfigurationHolder.of(configuration));
        LocaleUtils.applyConfiguration(this, configuration);
        super.onConfigurationChanged(configuration);
        if (this.loadingDialog != null) {
            try {
                this.loadingDialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle style) {
        this.updateSystemBarsTheme();
        applyTheme(style);
    }

    /**
     * Hands the raw result to PermissionHelper with this activity as its Callbacks receiver.
     */
    @Override
    public void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
        super.onRequestPermissionsResult(n, array, array2);
        PermissionHelper.handleResult(n, array, array2, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // On API 34 and up, the storage request (code 2000 from requestStoragePermissionIfNeeded)
        // counts as handled when either partial or full media access is held. No denial dialog is
        // then shown for a partial grant.
        if (Build.VERSION.SDK_INT >= 34 && requestCode == 2000 && (PermissionHelper.hasPermissions(this, VISUAL_SELECTED_PERMISSION) || PermissionHelper.hasPermissions(this, MEDIA_PERMISSIONS))) {
            return;
        }

        MaterialDialog.Builder builder;

        // Picks the rationale. 1999 is the camera code used by requestCameraPermission, 2012 has
        // its own dialog, and every other code gets the storage one. The settings dialog carries
        // the request code together with the rationale.
        if (requestCode == 1999) {
            builder = DialogUtils.createCameraDeniedDialog(this);
        } else if (requestCode == 2012) {
            builder = DialogUtils.createRequestDeniedDialog(this);
        } else {
            builder = DialogUtils.createStorageDeniedDialog(this);
        }

        new AppSettingsDialog.Builder(this).setRationale(builder).setRequestCode(requestCode).build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // A grant is checked again against the whole set, and a failed check is routed to
        // onPermissionsDenied.
        if (requestCode == 1999) {
            if (PermissionHelper.hasPermissions(this, CAMERA_PERMISSIONS)) {
                GalleryActions.openCamera(this);
            } else {
                this.onPermissionsDenied(requestCode, perms);
            }
        } else if (requestCode == 2000) {
            // On API 34 and up partial access is enough: MediaPermissionEvent is posted and all
            // entities are refreshed. Below 34 the full getRequiredPermissions set must be held.
            if (Build.VERSION.SDK_INT >= 34 && (PermissionHelper.hasPermissions(this, VISUAL_SELECTED_PERMISSION) || PermissionHelper.hasPermissions(this, MEDIA_PERMISSIONS))) {
                MainThreadBus.getInstance().post(new MediaPermissionEvent());
                EntityDao.getInstance().refreshAll();
            } else if (PermissionHelper.hasPermissions(this, getRequiredPermissions())) {
                EntityDao.getInstance().refreshAll();
            } else {
                this.onPermissionsDenied(requestCode, perms);
            }
        }
    }

    /**
     * The task queue is closed right after super, so posted tasks wait for the next onResume.
     * lifecycleHelper is driven only by top-level screens or screens marked persistent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        taskQueue.setResumed(false);
        if (lifecycleHelper != null && (!isChildActivity() || isPersistentActivity())) {
            lifecycleHelper.pause();
        }
    }

    /**
     * The locale is applied again before super. The task queue reopens only at the end, after any
     * stored type-0 request has been handled.
     */
    @Override
    protected void onResume() {
        LocaleUtils.onResume(this);
        super.onResume();
        if (lifecycleHelper != null && (!isChildActivity() || isPersistentActivity())) {
            lifecycleHelper.resume();
        }
        try {
            // Looks up a request stored by storePendingRequestWithTag under this activity's
            // hashCode. It is replayed only if a privacy password now exists, but it is removed
            // either way, so returning without a password drops it. Exceptions, including a cast
            // failure, are swallowed.
            PendingRequest pending = (PendingRequest) CacheStore.get(String.valueOf(this.hashCode()), false);
            if (pending != null && pending.type == 0) {
                if (GalleryActions.hasPrivacyPassword()) {
                    GalleryActions.moveToPrivacyBox(this, new ArrayList<>(PendingRequest.getEntities(pending)), pending.tag, PendingRequest.getCallback(pending), PendingRequest.getActions(pending));
                }
                CacheStore.remove(String.valueOf(this.hashCode()));
            }
        } catch (Exception ignored) {
        }
        taskQueue.setResumed(true);
    }

    @Override
    protected void onDestroy() {
        // Waiting tasks are cleared first so none run during teardown. Bus and theme removal use
        // the same checks as when they were added. Open dialogs and popups are dismissed before
        // the parent is destroyed.
        taskQueue.clear();
        LocaleUtils.onDestroy(this);
        if (isBusRegistrationEnabled()) {
            MainThreadBus.getInstance().unregister(this);
        }

        if (isThemeListenerEnabled()) {
            ThemeManager.getInstance().removeListener(this);
        }

        this.dismissAllDialogs();
        super.onDestroy();
    }

    /**
     * Iterates copies of both lists, so a dismiss that calls removeDialog or removePopup cannot
     * break the loop.
     */
    public void dismissAllDialogs() {
        if (dialogList != null) {
            for (BaseDialog dialog : new ArrayList<>(dialogList)) {
                dialog.dismiss();
            }
        }
        if (popupList != null) {
            for (BasePopup popup : new ArrayList<>(popupList)) {
                popup.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as a touch: a showing outside-touch listener is
        // dismissed and the key is consumed. Otherwise normal back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (outsideTouchListener != null) {
                OutsideTouchListener listener = (OutsideTouchListener) outsideTouchListener.get();
                if (listener != null && listener.isShowing()) {
                    listener.onDismiss();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Default true; returning false stops the automatic request in
     * requestStoragePermissionIfNeeded.
     */
    protected boolean shouldRequestPermissionsOnStart() {
        return true;
    }

    /**
     * The local flag is true below API 34, or on 34 and up when neither partial nor full media
     * access is held. Example: API 34 with only selected photos allowed gives false, so nothing is
     * asked. From API 30, a device where DeviceCheck.isRestricted() is true also skips the
     * request. Otherwise code 2000 is sent with the storage rationale, but only if the required
     * set is missing.
     */
    protected void requestStoragePermissionIfNeeded() {
        int sdkVersion = Build.VERSION.SDK_INT;
        boolean hasPermission = sdkVersion < 34 || (!PermissionHelper.hasPermissions(this, VISUAL_SELECTED_PERMISSION) && !PermissionHelper.hasPermissions(this, MEDIA_PERMISSIONS));
        if (hasPermission && (sdkVersion < 30 || !DeviceCheck.isRestricted())) {
            if (!PermissionHelper.hasPermissions(this, getRequiredPermissions()) && shouldRequestPermissionsOnStart()) {
                PermissionRequest request = new PermissionRequest.Builder(this, 2000, getRequiredPermissions())
                        .setRationale(DialogUtils.createStorageRationale(this))
                        .build();
                PermissionHelper.request(request);
            }
        }
    }

    /**
     * When the camera is not allowed, asks with code 1999, and onPermissionsGranted opens the
     * camera afterwards. When permission is already held, it opens the camera at once.
     */
    public void requestCameraPermission() {
        if (!PermissionHelper.hasPermissions(this, CAMERA_PERMISSIONS)) {
            MaterialDialog.Builder builder = DialogUtils.createCameraRationale(this);
            PermissionRequest request = new PermissionRequest.Builder(this, 1999, CAMERA_PERMISSIONS).setRationale(builder).build();
            PermissionHelper.request(request);
        } else {
            GalleryActions.openCamera(this);
        }
    }

    /**
     * Shows a picker over the given items. Creating a new group opens a name dialog prefilled with
     * a suggested name, while picking a group uses that group's name. Both paths end in
     * createAlbumWithPermission with the same callback and configs.
     */
    public void requestMediaAccess(List perms, DoneCallback callback, DialogConfig... configs) {
        DialogUtils.showMultiSelectDialog(this, perms, callback, configs, new GroupPickListener() {
            @Override
            public void onCreateNewGroup() {
                setCurrentDialog(BaseActivity.this, new NameInputDialog(BaseActivity.this, 2, new EditTextCallback() {
                    @Override
                    public void bindEditText(EditText editText) {
                        editText.setText(AlbumStoryHelper.newBucketName(BaseActivity.this, AlbumStoryHelper.cachedList));
                        editText.setSelectAllOnFocus(true);
                        editText.setHint(ResourceIds2.ENTER_NAME);
                        KeyboardUtil.showKeyboard(editText, BaseActivity.this);
                    }

                    @Override
                    public void onConfirm(Dialog dialog, String input) {
                        // The trimmed name must be non-empty and must not already be a bucket name
                        // in cachedList. On either failure the dialog stays open and a toast is
                        // shown.
                        String trimmed = input.trim();
                        if (TextUtils.isEmpty(trimmed)) {
                            ToastUtils.showToast(BaseActivity.this, ResourceIds2.ENTER_NAME);
                        } else if (AlbumStoryHelper.containsBucketName(trimmed, AlbumStoryHelper.cachedList)) {
                            ToastUtils.showToast(BaseActivity.this, ResourceIds2.NAME_EXISTS);
                        } else {
                            dialog.dismiss();
                            // createFolder is true only on this path, so after a successful move
                            // AlbumCache drops the new name.
                            BaseActivity.this.createAlbumWithPermission(trimmed, perms, true, callback, configs);
                        }
                    }
                }));
                // Applies the caller's configs to the new dialog; errors from setConfig or show
                // are swallowed.
                try {
                    getCurrentDialog(BaseActivity.this).setConfig(configs);
                    getCurrentDialog(BaseActivity.this).show();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onGroupPicked(GroupEntity selectedAlbum) {
                String path = null;
                // A null selection and album id 100 both leave the name null for the move.
                if (selectedAlbum != null && selectedAlbum.getAlbumId() != 100) {
                    path = selectedAlbum.getBucketName();
                }
                BaseActivity.this.createAlbumWithPermission(path, perms, false, callback, configs);
            }
        });
    }

    /**
     * Moves the entities through moveToPrivacyBox under the given name, where null means no named
     * target. Only on success: with createFolder set, AlbumCache removes the name on a worker
     * thread, and the callback read from permissionCallback fires.
     */
    public void createAlbumWithPermission(String name, final List entities, final boolean createFolder, final DoneCallback callback, DialogConfig... configs) {
        this.permissionCallback = callback;
        GalleryActions.moveToPrivacyBox(this, entities, name, success -> {
            if (success) {
                if (createFolder) {
                    ThreadPool.getExecutor().execute(() -> AlbumCache.getInstance().removeAlbum(name));
                }

                // Read from the field rather than the parameter, so the most recently stored
                // callback is the one that fires.
                DoneCallback cb = permissionCallback;
                if (cb != null) {
                    cb.onComplete();
                }
            }
        }, configs);
    }

    /**
     * Same as runWithMediaAccess, with no completion callback.
     */
    public void runWithMediaAccessDefault(List entities, DialogConfig... configs) {
        runWithMediaAccess(entities, null, configs);
    }

    /**
     * With cached albums, the user picks or creates one first. With a null or empty list, the
     * items move straight away under a null name.
     */
    public void runWithMediaAccess(List entities, DoneCallback callback, DialogConfig... configs) {
        this.permissionCallback = callback;
        List albums = AlbumStoryHelper.cachedList;
        if (albums != null && !albums.isEmpty()) {
            requestMediaAccess(entities, callback, configs);
        } else {
            createAlbumWithPermission(null, entities, false, callback, configs);
        }
    }

    /**
     * Inserts the items into the target group on a worker thread. Then, on the UI thread, it
     * removes them from AlbumStoryHelper.albumList, reports true and posts RefreshEvent2. On
     * failure only a toast is shown, and the callback is not called.
     */
    public void moveImagesToGroup(GroupEntity target, List itemsList, ResultCallback callback) {
        ThreadPool.getExecutor().execute(() -> {
            final boolean success = MediaDatabase.getInstance().insertImagesIntoGroup(target, itemsList);
            runOnUiThread(() -> {
                if (success) {
                    if (AlbumStoryHelper.albumList != null && itemsList != null) {
                        // Uses contains, so removal follows the items' equals; items that are not
                        // in albumList are ignored.
                        CollectionUtils.removeIf(AlbumStoryHelper.albumList, item -> itemsList.contains(item));
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    MainThreadBus.getInstance().post(new RefreshEvent2());
                } else {
                    ToastUtils.showToast(this, StringRes.stringPrimary);
                }
            });
        });
    }

    /**
     * Stores a type-1 request with the single action in slot 0. onActivityResult replays it when
     * the result for code 2005 arrives with all-files access granted.
     */
    public void storePendingPermissionRequest(final List entities, final ResultCallback callback, final DialogConfig action) {
        final PendingRequest request = new PendingRequest(1);
        PendingRequest.setEntities(request, entities);
        PendingRequest.setCallback(request, callback);
        PendingRequest.getActions(request)[0] = action;
        CacheStore.put(String.valueOf(this.hashCode()), request);
    }

    /**
     * Stores a type-0 request with its tag and full action array; onResume replays it once a
     * privacy password exists.
     */
    public void storePendingRequestWithTag(final List entities, final String tag, final ResultCallback callback, final DialogConfig[] actions) {
        final PendingRequest request = new PendingRequest(0);
        PendingRequest.setEntities(request, entities);
        request.tag = tag;
        PendingRequest.setCallback(request, callback);
        PendingRequest.setActions(request, actions);
        CacheStore.put(String.valueOf(this.hashCode()), request);
    }

    /**
     * Moves the entities with a null name. On success, AlbumCache drops the images on a worker
     * thread, and the callback fires right away without waiting for that removal. The images and
     * entities lists are used separately.
     */
    public void deleteImagesFromDisk(final List images, final List entities, final DoneCallback callback, final DialogConfig... configs) {
        GalleryActions.moveToPrivacyBox(this, entities, null, success -> {
            if (success) {
                ThreadPool.getExecutor().execute(() -> AlbumCache.getInstance().removeImages(images));
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }, configs);
    }

    /**
     * Before the move, each entity's display name is rewritten. Entities under
     * MediaDatabase.PRIVACY_PARENT_ID get the HIDDEN_NAME string, and the others get their
     * original name back. Every element must be an ImageEntity, or the loop throws
     * ClassCastException.
     */
    public void deleteImagesWithNames(List images, final List entities, final DoneCallback callback, final DialogConfig... configs) {
        for (ImageEntity entity : (List<ImageEntity>) entities) {
            if (entity.getParentId() == MediaDatabase.PRIVACY_PARENT_ID) {
                entity.setDisplayName(BaseActivity.this.getString(ResourceIds2.HIDDEN_NAME));
            } else {
                entity.setDisplayName(entity.getOriginalName());
            }
        }

        GalleryActions.moveToPrivacyBox(this, entities, null, success -> {
            if (success) {
                ThreadPool.getExecutor().execute(() -> AlbumCache.getInstance().removeImages(images));
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }, configs);
    }

    /**
     * Same as the feedback variant, with no toasts.
     */
    public void removeImagesFromAlbum(List imageList, ResultCallback callback) {
        removeImagesFromAlbumWithFeedback(imageList, false, callback);
    }

    /**
     * All database work runs on a worker thread; only the outcome is passed to the UI thread.
     */
    public void removeImagesFromAlbumWithFeedback(final List itemList, final boolean showFeedback, final ResultCallback callback) {
        ThreadPool.getExecutor().execute(() -> {
            final List imagePaths = AlbumStoryHelper.getInstance().flattenAlbums(itemList);
            final boolean success = MediaDatabase.getInstance().removeImages(itemList, imagePaths);
            // With an empty list nothing is pruned or updated, yet a success still reaches the
            // callback. The group update uses only the first item's parent id, wrapped in a fresh
            // GroupEntity(1), so only that one parent group is refreshed.
            if (success && !itemList.isEmpty()) {
                if (AlbumStoryHelper.albumList != null) {
                    CollectionUtils.removeIf(AlbumStoryHelper.albumList, item -> itemList.contains(item));
                }
                final List list2 = new ArrayList();
                final GroupParent rootAlbum = new GroupEntity(1);
                rootAlbum.setGroupId(((GroupEntity) itemList.get(0)).getParentId());
                list2.add(rootAlbum);
                MediaDatabase.getInstance().updateGroups(list2);
            }

            this.runOnUiThread(() -> {
                // The callback and RefreshEvent2 come only on success. With showFeedback false, a
                // failure is silent.
                if (success) {
                    if (callback != null) {
                        callback.onResult(true);
                    }

                    if (showFeedback) {
                        ToastUtils.showToast(this, ResourceIds2.MOVE_SUCCESS);
                    }

                    MainThreadBus.getInstance().post(new RefreshEvent2());
                } else if (showFeedback) {
                    ToastUtils.showToast(this, StringRes.stringPrimary);
                }
            });
        });
    }

    /**
     * Prefills the file name without its extension and selects it. The dialog closes only when
     * GalleryActions.renameImage returns true, so a rejected name leaves it open for another try.
     * An empty trimmed name shows a toast, and the untrimmed text is what gets passed on.
     */
    public void showRenameImageDialog(final ImageEntity image, final DialogConfig action, final ResultCallback callback) {
        final NameInputDialog renameDialog = new NameInputDialog(this, new EditTextCallback() {
            @Override
            public void onConfirm(final Dialog dialog, final String s) {
                if (TextUtils.isEmpty(s.trim())) {
                    ToastUtils.showToast(BaseActivity.this, BaseActivity.this.getString(ResourceIds2.EMPTY_NAME));
                } else if (GalleryActions.renameImage(BaseActivity.this, image, s, action, callback)) {
                    dialog.dismiss();
                }
            }

            @Override
            public void bindEditText(final EditText editText) {
                editText.setText(FileUtils.getNameWithoutExtension(image.getPath()));
                editText.selectAll();
                editText.setHint(image.isVideo() ? ResourceIds2.VIDEO_NAME_HINT : ResourceIds2.IMAGE_NAME_HINT);
                KeyboardUtil.showKeyboard(editText, BaseActivity.this);
            }
        });
        renameDialog.setConfig(action);
        renameDialog.show();
    }

    public void renameImage(ImageEntity image, ResultCallback callback) {
        showRenameImageDialog(image, null, callback);
    }

    public void renameGroup(final GroupEntity group, final NameCallback callback) {
        this.renameGroupWithAction(group, null, callback);
    }

    public void renameGroupWithAction(final GroupEntity group, final DialogConfig action, final NameCallback callback) {
        final NameInputDialog renameDialog = new NameInputDialog(this, new EditTextCallback() {
            @Override
            public void onConfirm(final Dialog dialog, final String s) {
                // The trimmed name is checked, saved and passed to the callback. Albums are checked
                // for duplicates by the full path of the renamed folder beside them. Other groups
                // are checked by bucket name.
                final String trim = s.trim();
                final boolean album = group.isAlbum();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.showToast(BaseActivity.this, album ? ResourceIds2.ALBUM_NAME_HINT : ResourceIds2.GROUP_NAME_HINT);
                } else if (!album && AlbumStoryHelper.hasBucketName(trim)) {
                    ToastUtils.showToast(BaseActivity.this, ResourceIds2.NAME_EXISTS);
                } else if (album) {
                    ThreadPool.getExecutor().execute(() -> {
                        final String absolutePath = PathUtils.getRenamedFolderPath(group.getAlbumPath(), trim);
                        if (AlbumStoryHelper.containsAlbumPath(absolutePath)) {
                            ToastUtils.showToast(BaseActivity.this, ResourceIds2.NAME_EXISTS);
                        } else {
                            BaseActivity.this.runOnUiThread(() -> {
                                dialog.dismiss();

                                // A progress dialog appears only below API 30 or on a device where
                                // DeviceCheck.isRestricted() is true. It is dismissed when
                                // createAlbumFolder reports, whatever the outcome, while the
                                // callback gets the new name only on success.
                                final Dialog loadingDialog = Build.VERSION.SDK_INT >= 30 && !DeviceCheck.isRestricted()
                                        ? null : DialogUtils.showProgressDialog(BaseActivity.this);

                                GalleryActions.createAlbumFolder(BaseActivity.this, group, trim, action, success -> {
                                    if (success && callback != null) {
                                        callback.onSuccess(trim);
                                    }

                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                });
                            });
                        }
                    });
                } else {
                    // Other groups are renamed in the database. A positive row count posts
                    // RefreshEvent2, then the callback and the dismissal run on the UI thread.
                    // With zero rows nothing happens and the dialog stays open.
                    ThreadPool.getExecutor().execute(() -> {
                        if (MediaDatabase.getInstance().renameGroup(group, trim) > 0) {
                            MainThreadBus.getInstance().post(new RefreshEvent2());
                            BaseActivity.this.runOnUiThread(() -> {
                                if (callback != null) {
                                    callback.onSuccess(trim);
                                }

                                dialog.dismiss();
                            });
                        }
                    });
                }
            }

            @Override
            public void bindEditText(final EditText editText) {
                // The hint depends on whether the group is an album; the text starts as the
                // current bucket name.
                editText.setHint(group.isAlbum() ? ResourceIds2.ALBUM_NAME_HINT : ResourceIds2.GROUP_NAME_HINT);
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(editText, BaseActivity.this);
            }
        });
        renameDialog.setConfig(action);
        renameDialog.show();
    }

    public void showGroupInputDialog(final GroupEntity parent, final List list, final GroupCreatedCallback callback) {
        this.showGroupInputDialogWithAction(parent, list, callback, null);
    }

    /**
     * Creates a group under parent from a name checked the same way as renameGroup's non-album
     * case, then adds the given items to it when there are any.
     */
    public void showGroupInputDialogWithAction(final GroupEntity parent, final List justifiedLayouts, final GroupCreatedCallback callback, final DialogConfig action) {
        final NameInputDialog renameDialog = new NameInputDialog(this, 4, new EditTextCallback() {
            @Override
            public void onConfirm(final Dialog dialog, final String s) {
                final String trim = s.trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.showToast(BaseActivity.this, ResourceIds2.GROUP_NAME_HINT);
                } else if (AlbumStoryHelper.hasBucketName(trim)) {
                    ToastUtils.showToast(BaseActivity.this, ResourceIds2.NAME_EXISTS);
                } else {
                    // Built on the UI thread; its id comes from insertGroup, which signals failure
                    // with -1. Example: a returned id 42 becomes group id 42 and the group joins
                    // albumList. A result of -1 skips the list, the item insert and the callback,
                    // and shows an error toast instead.
                    final GroupEntity group = new GroupEntity(1);
                    group.setBucketName(trim);
                    ThreadPool.getExecutor().execute(() -> {
                        final long insertGroup = MediaDatabase.getInstance().insertGroup(group, parent);
                        // The long id is narrowed to int.
                        group.setGroupId((int) insertGroup);
                        if (insertGroup != -1L) {
                            if (AlbumStoryHelper.albumList != null) {
                                AlbumStoryHelper.albumList.add(group);
                            }
                        }

                        // Items are added only when the group was created and the list is
                        // non-empty.
                        if (insertGroup != -1L && (justifiedLayouts != null && !justifiedLayouts.isEmpty())) {
                            MediaDatabase.getInstance().addImagesToGroup(justifiedLayouts, group);
                        }

                        BaseActivity.this.runOnUiThread(() -> {
                            if (insertGroup != -1L) {
                                dialog.dismiss();

                                if (callback != null) {
                                    callback.onCreated(group);
                                }
                                MainThreadBus.getInstance().post(new RefreshEvent2());
                            } else {
                                ToastUtils.showToast(BaseActivity.this, StringRes.stringPrimary);
                            }
                        });
                    });
                }
            }

            @Override
            public void bindEditText(final EditText editText) {
                editText.setText(AlbumStoryHelper.newAlbumName(BaseActivity.this));
                editText.setSelectAllOnFocus(true);
                editText.setHint(ResourceIds2.GROUP_NAME_HINT);
                KeyboardUtil.showKeyboard(editText, BaseActivity.this);
            }
        });
        // Errors from setConfig or show are swallowed, so a failure leaves no dialog and no
        // message.
        try {
            renameDialog.setConfig(action);
            renameDialog.show();
        } catch (Exception ignored) {
        }
    }

    public void showImageMoveDialog(final List list, final boolean enable, final ResultCallback callback) {
        this.showImageMoveDialogWithAction(list, enable, callback, null);
    }

    /**
     * Sets one new name on every item in list.
     */
    public void showImageMoveDialogWithAction(final List list, final boolean enable, final ResultCallback callback, final DialogConfig action) {
        final InputNameDialog dialog = new InputNameDialog(this, enable, new EditTextCallback() {
            @Override
            public void onConfirm(final Dialog dialog, final String newName) {
                // The dialog closes and the callback gets true immediately. The database rename
                // then runs on a worker thread, and its changed count decides the toast and
                // whether IndexedImage.of(2) is posted.
                dialog.dismiss();
                ThreadPool.getExecutor().execute(() -> {
                    final int changedCount = MediaDatabase.getInstance().renameImages(list, newName);
                    if (changedCount > 0) {
                        MainThreadBus.getInstance().post(IndexedImage.of(2));
                    }

                    ToastUtils.showToast(BaseActivity.this, changedCount > 0 ? StringRes.stringQuinary : StringRes.stringPrimary);
                });
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void bindEditText(final EditText editText) {
                // Prefilled only for a single item with a non-empty title; several items start
                // with empty text.
                if (list.size() == 1 && !TextUtils.isEmpty(((ImageEntity) list.get(0)).getTitle())) {
                    editText.setText(((ImageEntity) list.get(0)).getTitle());
                } else {
                    editText.setText("");
                }
                editText.setSelectAllOnFocus(true);
                editText.setHint(ResourceIds2.RENAME_HINT);
                KeyboardUtil.showKeyboard(editText, BaseActivity.this);
            }
        });
        try {
            dialog.setConfig(action);
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Single-item version of the method above, except that the callback waits: it runs on the UI
     * thread after the rename, and gets true even when no row changed.
     */
    public void showRenameDialog(ImageEntity entity, boolean b, ResultCallback callback, DialogConfig action) {
        InputNameDialog dialog = new InputNameDialog(this, b, new EditTextCallback() {
            @Override
            public void bindEditText(EditText editText) {
                if (!TextUtils.isEmpty(entity.getTitle())) {
                    editText.setText(entity.getTitle());
                } else {
                    editText.setText("");
                }
                editText.setSelectAllOnFocus(true);
                editText.setHint(ResourceIds2.RENAME_HINT);
                KeyboardUtil.showKeyboard(editText, BaseActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String input) {
                dialog.dismiss();
                ThreadPool.getExecutor().execute(() -> {
                    int updated = MediaDatabase.getInstance().renameImage(entity, input);
                    if (updated > 0) {
                        MainThreadBus.getInstance().post(IndexedImage.of(2));
                    }

                    ToastUtils.showToast(BaseActivity.this, updated > 0 ? StringRes.stringQuinary : StringRes.stringPrimary);

                    BaseActivity.this.runOnUiThread(() -> {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    });
                });
            }
        });
        try {
            dialog.setConfig(action);
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks for a name prefilled with a suggested bucket name. A non-empty name that is not already
     * in cachedList starts AddPrivacyActivity with it. Errors from show are swallowed.
     */
    public void showPrivacyPasswordDialog() {
        currentDialog = new NameInputDialog(this, 2, new EditTextCallback() {
            @Override
            public void onConfirm(final Dialog dialog, final String input) {
                final String string = input.trim();
                if (TextUtils.isEmpty(string)) {
                    ToastUtils.showToast(BaseActivity.this, ResourceIds2.ENTER_NAME);
                } else if (AlbumStoryHelper.containsBucketName(string, AlbumStoryHelper.cachedList)) {
                    ToastUtils.showToast(BaseActivity.this, ResourceIds2.NAME_EXISTS);
                } else {
                    dialog.dismiss();
                    AddPrivacyActivity.start(BaseActivity.this, string);
                }
            }

            @Override
            public void bindEditText(final EditText editText) {
                editText.setText(AlbumStoryHelper.newBucketName(BaseActivity.this, AlbumStoryHelper.cachedList));
                editText.setSelectAllOnFocus(true);
                editText.setHint(ResourceIds2.ENTER_NAME);
                KeyboardUtil.showKeyboard(editText, BaseActivity.this);
            }
        });
        try {
            currentDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Codes 2 and 3 always refresh the media store, code 4 does so only with resultCode -1, and
     * code 1 refreshes albums.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 || requestCode == 2) {
            EntityDao.getInstance().refreshMediaStore();
        } else if (requestCode == 4 && resultCode == -1) {
            EntityDao.getInstance().refreshMediaStore();
        } else if (requestCode == 1) {
            EntityDao.getInstance().refreshAlbums();
        } else if (requestCode != 2000 && requestCode == 2005 && Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            // back from the all-files-access settings with access granted: resume the stored request
            PendingRequest pendingRequest = (PendingRequest) CacheStore.get(String.valueOf(this.hashCode()), true);
            // Only type-1 requests from storePendingPermissionRequest are replayed here, with the
            // action from slot 0; type-0 requests are left for onResume. Errors during the replay
            // are swallowed.
            if (pendingRequest != null && pendingRequest.type == 1) {
                try {
                    GalleryActions.deleteImagesWithPermissionCheck(this, new ArrayList<>(PendingRequest.getEntities(pendingRequest)), PendingRequest.getCallback(pendingRequest), PendingRequest.getActions(pendingRequest)[0]);
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * These static accessors let the anonymous picker callback in requestMediaAccess read and set
     * currentDialog.
     */
    private static NameInputDialog getCurrentDialog(BaseActivity baseActivity) {
        return baseActivity.currentDialog;
    }

    private static void setCurrentDialog(BaseActivity baseActivity, NameInputDialog nameInputDialog) {
        baseActivity.currentDialog = nameInputDialog;
    }

    /**
     * Runs the task now while this screen is in front, otherwise when it comes back to the front.
     * With unique, a waiting task of the same name is replaced.
     */
    protected void postTask(TaskQueue.Task task, boolean unique) {
        taskQueue.post(task, unique);
    }

    /**
     * Applies the style's view tags under rootView; a screen that handles tags itself
     * (ThemeTagHandler) gets the first say.
     */
    protected void applyTheme(ThemeStyle style) {
        ThemeManager.getInstance().applyTheme(rootView, style, this instanceof ThemeTagHandler ? (ThemeTagHandler) this : null);
    }

}
