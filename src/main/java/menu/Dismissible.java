package menu;

/**
 * Something on screen that can be closed from outside, such as a popup menu.
 */
public interface Dismissible {
    void onDismiss();
}
