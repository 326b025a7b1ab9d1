/*
 * A single integer value held in a public, non-final static field.
 */
package app.resource2;

public abstract class LayoutRes {
    public static int layoutFallback = 2131558523;
}
