package callback;

import ui.SendStateListener;

/**
 * The screen that waits for a verification code mail to be sent.
 */
public interface SendCallback extends SendStateListener {
    void onSendCompleted(boolean locked);

    void showSendError();

    void setVerifyEnabled(boolean enabled);

    /**
     * A new code is on its way; the previous one can no longer be verified.
     */
    @Override
    default void onSendStarted() {
        setVerifyEnabled(false);
    }

    @Override
    default void onSendResult(boolean sent) {
        onSendCompleted(false);
        if (!sent) {
            showSendError();
        }
    }
}
