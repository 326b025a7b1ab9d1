package app.events;

/**
 * Empty marker class; it declares no members at all.
 */
public class ReservedS {
}
