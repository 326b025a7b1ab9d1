package app.events;

/**
 * Mutable pair of an int index and a boolean, both public fields.
 */
public class IndexedFlag {
    public int index;
    public boolean flag;

    public IndexedFlag(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
