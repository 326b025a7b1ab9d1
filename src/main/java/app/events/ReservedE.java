package app.events;

/**
 * Declares nothing, so every instance behaves exactly the same.
 */
public class ReservedE {
}
