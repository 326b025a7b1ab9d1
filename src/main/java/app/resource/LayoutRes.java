/*
 * Holds static int layout resource ids in mutable fields.
 */
package app.resource;

public abstract class LayoutRes {
    public static int activityMain = 2131558982;
    public static int mediaImageHolder = 2131558983;
    public static int mediaVideoHolder = 2131558985;
}
