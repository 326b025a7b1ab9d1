/*
 * Declares an empty abstract dialog type with no members.
 */
package dialog;

public abstract class AbstractDialog {
}
