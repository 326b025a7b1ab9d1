/*
 * Immutable carrier of one boolean, set once through of() and never changed.
 */
package app.events;

public class FlagHolder {
    private final boolean flag;

    private FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public static FlagHolder of(boolean flag) {
        return new FlagHolder(flag);
    }

    public boolean isFlag() {
        return flag;
    }

}
