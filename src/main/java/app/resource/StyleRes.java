/*
 * Holds one static int style resource id in a mutable field.
 */
package app.resource;

public abstract class StyleRes {
    public static int styleId = 2131952459;
}
