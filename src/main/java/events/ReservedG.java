package events;

/**
 * Leaving the lock without unlocking; the private screens close.
 */
public class ReservedG {
}
