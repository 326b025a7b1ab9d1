package app.events;

/**
 * Immutable boolean state; the no-argument constructor gives enabled set to false.
 */
public class ToggleState {
    private final boolean enabled;

    public ToggleState() {
        this(false);
    }

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
