/*
 * Three integer identifier values held in public, non-final static fields.
 */
package app.resource2;

public abstract class IdRes {
    public static int idFirst = 2131362310;
    public static int idSecond = 2131362364;
    public static int idThird = 2131363939;
}
