package app.gallery;

import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Lockout of the private space after too many wrong passwords. While a lockout runs, listeners get
 * the remaining time once a second; when it ends they are told the lock may be used again.
 */
public final class PrivacyManager {

    public interface PrivacyListener {
        /**
         * Remaining lockout in milliseconds.
         */
        void updateLockTime(long time);

        /**
         * The lockout is over.
         */
        void onUnlockSuccess();
    }

    private static final PrivacyManager INSTANCE = new PrivacyManager();

    private final List<PrivacyListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownTimer timer;
    private long lockUntil;

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public void addListener(PrivacyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PrivacyListener listener) {
        listeners.remove(listener);
    }

    public boolean isLocked() {
        return lockUntil > System.currentTimeMillis();
    }

    public long getRemainingTime() {
        return Math.max(0L, lockUntil - System.currentTimeMillis());
    }

    /**
     * Starts a lockout of the given length, replacing any running one.
     */
    public void startLock(long millis) {
        lockUntil = System.currentTimeMillis() + millis;
        handler.post(() -> {
            cancelTimer();
            timer = new CountDownTimer(millis, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    for (PrivacyListener listener : new ArrayList<>(listeners)) {
                        listener.updateLockTime(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    timer = null;
                    lockUntil = 0L;
                    for (PrivacyListener listener : new ArrayList<>(listeners)) {
                        listener.onUnlockSuccess();
                    }
                }
            };
            timer.start();
        });
    }

    /**
     * Ends any lockout without telling the listeners.
     */
    public void clearState() {
        lockUntil = 0L;
        handler.removeCallbacksAndMessages(null);
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
