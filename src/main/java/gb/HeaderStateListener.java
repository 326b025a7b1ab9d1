package gb;

/**
 * Told when a collapsing header reaches a new state (collapsed, intermediate or expanded).
 */
public interface HeaderStateListener {

    void onStateChanged(int state);
}
