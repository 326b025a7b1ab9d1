package app.events;

/**
 * Empty type; it adds nothing beyond what Object provides.
 */
public class ReservedN {
}
