package security;

/**
 * What a lock view reports to its screen: the right password was entered (the private space may
 * open), or a wrong one.
 */
public interface UnlockCallback {
    void notifyPrivacyChanged();

    default void onUnlockFailed() {
    }
}
