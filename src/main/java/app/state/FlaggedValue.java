package app.state;

/**
 * Holds an int value and tracks whether it has been set.
 */
public class FlaggedValue {

    private boolean set;
    private int value;

    /**
     * Reads 0 until setValue runs. isSet tells an explicit 0 apart from that default.
     */
    public int getValue() {
        return value;
    }

    public boolean isSet() {
        return set;
    }

    public void setValue(int value) {
        this.set = true;
        this.value = value;
    }

}
