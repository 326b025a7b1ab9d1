package navigation;

/**
 * Told the height of the system navigation bar whenever it changes.
 */
public interface NavigationBarListener {

    void onNavigationBarHeightChanged(int height);
}
