package callback;

/**
 * Countdown until a new verification code may be sent.
 */
public interface CountdownListener {
    void updateCountdown(long millisLeft);

    void onCountdownFinished();

    /**
     * A tick of the running countdown.
     */
    default void onCountdownTick(long millisLeft) {
        updateCountdown(millisLeft);
    }
}
