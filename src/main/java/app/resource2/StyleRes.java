/*
 * Three integer style values held in public, non-final static fields.
 */
package app.resource2;

public abstract class StyleRes {
    public static int styleFirst = 2131951865;
    public static int styleSecond = 2131951877;
    public static int styleThird = 2131951878;
}
