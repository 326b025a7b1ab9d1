package common;

import app.gallery.PrivacyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock state shared by the password screens: the lockout countdown after too many wrong
 * passwords (kept by PrivacyManager) and the moment the current password was verified, after
 * which a change-password screen moves on to the next step.
 */
public final class LockManager implements PrivacyManager.PrivacyListener {
    private static final LockManager INSTANCE = new LockManager();

    private final List<Listener> listeners = new ArrayList<>();

    private LockManager() {
        PrivacyManager.getInstance().addListener(this);
    }

    public static LockManager getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    /** Ends any lockout; wrong attempts count from zero again. */
    public void clear() {
        PrivacyManager.getInstance().clearState();
    }

    /** The lock view calls this when the current password was entered correctly. */
    public void notifyLockStateChanged() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onLockStateChanged();
        }
    }

    @Override
    public void updateLockTime(long time) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onCountdown(time);
        }
    }

    @Override
    public void onUnlockSuccess() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onCountdownFinished();
        }
    }

    public interface Listener {
        /** Remaining lockout in milliseconds. */
        void onCountdown(long remainingMs);

        void onCountdownFinished();

        void onLockStateChanged();
    }
}
