/*
 * Holds static int drawable resource ids in mutable fields.
 */
package app.resource;

public abstract class DrawableRes {
    public static int backSelector = 2131231340;
    public static int folderScreenshots = 2131231344;
}
