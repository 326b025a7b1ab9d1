package touch;

/**
 * A popup that closes when the user touches outside it (or presses back).
 */
public interface OutsideTouchListener {
    boolean isShowing();

    void onDismiss();
}
