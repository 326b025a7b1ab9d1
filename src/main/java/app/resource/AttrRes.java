/*
 * Holds one static int attribute resource id in a mutable field.
 */
package app.resource;

public abstract class AttrRes {
    public static int attrId = 2130772035;
}
