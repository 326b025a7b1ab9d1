/*
 * Immutable carrier of one boolean, exposed as a public final field and built through of().
 */
package app.events;

public class FlagHolderF {
    public final boolean flag;

    private FlagHolderF(boolean flag) {
        this.flag = flag;
    }

    public static FlagHolderF of(boolean flag) {
        return new FlagHolderF(flag);
    }

}
