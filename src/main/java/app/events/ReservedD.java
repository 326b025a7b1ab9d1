/*
 * Empty class with no state; only its type tells instances apart.
 */
package app.events;

public class ReservedD {
}
