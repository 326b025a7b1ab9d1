package ui;

/**
 * Hears a recovery-code mail being sent and whether it went out.
 */
public interface SendStateListener {
    void onSendStarted();

    void onSendResult(boolean success);
}
