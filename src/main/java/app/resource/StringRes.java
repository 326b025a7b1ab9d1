/*
 * Holds static int string resource ids in mutable fields.
 */
package app.resource;

public abstract class StringRes {
    public static int accountSetTitle = 2131887102;
    public static int accountSetSubtitle = 2131887103;
}
