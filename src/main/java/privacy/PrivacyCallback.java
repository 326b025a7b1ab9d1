package privacy;

import lock.LockViewCallback;

/**
 * A private-space screen: it hears the lock view's results and re-locks once a permission or
 * set-up flow is over.
 */
public interface PrivacyCallback extends LockViewCallback {
    void onPermissionFlowDone();
}
