package app.events;

/**
 * Carries no fields or behaviour, so instances differ only by type.
 */
public class ReservedA {
}
