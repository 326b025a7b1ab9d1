package option;

/**
 * Receives the option chosen in a dialog and whether it applies to all remaining items.
 */
public interface OptionSelectListener {
    void onSelected(int option, boolean applyToAll);
}
