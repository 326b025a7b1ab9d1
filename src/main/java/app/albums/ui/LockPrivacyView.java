/*
 * Runs the privacy area's lock screen inside a PrivacyActivity, which it casts the host to
 * whenever it opens pages or shows the lock. The constructor inflates the layout and makes this
 * page the LockView's callback. attach shows the lock only if this activity is on top, and detach
 * drops both listeners and hides the lock. A privacy change or password reset opens the private
 * page, a lock event returns to the lock screen, and orientation is fed to the LockView from
 * configuration and resume events.
 */
package app.albums.ui;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.SetEmailActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.view.lock.LockView;

import java.util.ArrayList;
import java.util.List;

import app.events.ConfigurationHolder;
import app.events.PasswordResetEvent;
import app.events.ResumeEvent;
import app.gallery.PrivacyManager;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;
import com.lb.library.AppHelper;
import lj.h_2;
import lock.LockViewCallback;
import dialog.SecurityDialog;
import menu.MenuItem2;
import menu.PopupItem;
import privacy.PrivateLockEvent;
import util.ScreenUtil;

/**
 * Lock screen for the privacy area. It listens to PrivacyManager and to the main thread bus only
 * between attach and detach.
 */
public class LockPrivacyView extends AbstractGalleryPage implements LockViewCallback, PrivacyManager.PrivacyListener {

    private LockView lockView;

    public LockPrivacyView(BaseGalleryActivity activity) {
        super(activity);
        initLockView();
    }

    private void initLockView() {
        // lockView is assigned here in the constructor. onUnlockSuccess and onPrivacyCleared use
        // it without a null check.
        contentView = activity.getLayoutInflater().inflate(Layouts.privacy_lock, null);
        lockView = contentView.findViewById(ResourceIds.lock_view);
        lockView.setCallback(this);
    }

    @Override
    public void updateLockTime(long time) {
        // Any exception from setLockTime is printed and swallowed, so the caller never sees it.
        try {
            if (lockView != null) {
                lockView.setLockTime(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshLockLayout() {
        if (lockView != null) {
            // The post defers show until the view's message queue runs it, which is after the
            // current work such as the attach that called this.
            lockView.post(() -> lockView.show());
        }
    }

    @Override
    public void notifyPrivacyChanged() {
        // The lock is hidden before the privacy page opens. The cast requires the host to be a
        // PrivacyActivity, and any other host throws ClassCastException.
        hideLockView();
        ((PrivacyActivity) activity).openPrivacyPage();
    }

    public void hideLockView() {
        if (lockView != null) {
            lockView.hide();
        }
    }

    @Override
    public void onUnlockSuccess() {
        // The lock input is reset before PrivacyManager's state is cleared.
        lockView.reset();
        PrivacyManager.getInstance().clearState();
    }

    @Override
    public void onPrivacyCleared() {
        SetEmailActivity.startFirst(activity);
        // The reset is delayed by 500 ms instead of running at once after SetEmailActivity is
        // started.
        lockView.postDelayed(() -> lockView.reset(), 500);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }

    @Override
    public void attach(ViewGroup parent) {
        app.events.MainThreadBus.getInstance().register(this);
        PrivacyManager.getInstance().addListener(this);
        super.attach(parent);
        // When another activity is on top, attach leaves the lock unshown.
        if (activity == AppHelper.getInstance().getTopActivity()) {
            refreshLockLayout();
        }
    }

    @Override
    public void detach() {
        app.events.MainThreadBus.getInstance().unregister(this);
        PrivacyManager.getInstance().removeListener(this);
        hideLockView();
        super.detach();
    }

    /** The lock's one menu item: forgot password. */
    @Override
    public void onViewChanged(MenuItem2 item, View clickedView) {
        // Both parameters are ignored, so any menu click opens the security dialog.
        new SecurityDialog(activity).show();
    }

    @Override
    public List<PopupItem> getPendingImages() {
        // A new one-item list is built on every call.
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.create(Strings.lock_menu_item));
        return items;
    }

    @h_2
    public void onConfigChange(ConfigurationHolder event) {
        if (lockView != null) {
            // Landscape is taken from the orientation in the event's Configuration.
            lockView.setLandscape(event.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * A private-lock event from elsewhere sends the host back to its lock screen.
     */
    @h_2
    public void onLockPrivate(PrivateLockEvent event) {
        ((PrivacyActivity) activity).showLockScreen();
    }

    @h_2
    public void onPasswordReset(PasswordResetEvent event) {
        ((PrivacyActivity) activity).openPrivacyPage();
    }

    @h_2
    public void onResume(ResumeEvent event) {
        // On resume, orientation is read from the activity itself rather than from an event.
        if (lockView != null) {
            lockView.setLandscape(ScreenUtil.isLandscape(activity));
        }
    }
}
