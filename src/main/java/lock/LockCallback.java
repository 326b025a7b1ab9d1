package lock;

import security.UnlockCallback;

/**
 * What a lock view in setup mode reports: besides the unlock result, that a new password was
 * entered and confirmed.
 */
public interface LockCallback extends UnlockCallback {
    void onPasswordComplete();
}
