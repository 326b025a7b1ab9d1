package listener;

/**
 * Hears the largest bottom system-window inset seen so far.
 */
public interface PositionListener {
    void onPositionChanged(int position);
}
