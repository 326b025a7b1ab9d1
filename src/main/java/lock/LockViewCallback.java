package lock;

import security.UnlockCallback;

/**
 * What a LockView reports to the page that shows it. On top of the unlock result it reports that
 * the stored password was cleared (the user reset it), so the page can ask for a recovery e-mail.
 * A page that does not care about failed attempts need not handle them.
 */
public interface LockViewCallback extends UnlockCallback {

    void onPrivacyCleared();

    @Override
    default void onUnlockFailed() {
    }
}
