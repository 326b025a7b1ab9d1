/*
 * Holds three public, non-final static int ids; extraResIdA and extraResIdB are consecutive
 * values.
 */
package app.resources2;

@SuppressWarnings("WeakerAccess")
public abstract class ExtraResourceIds {
	public static int extraResIdA = 2131951620;
	public static int extraResIdB = 2131951621;
	public static int extraResIdC = 2131952441;
}
