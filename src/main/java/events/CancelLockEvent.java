package events;

/**
 * The private space should not be re-locked when the app comes back (e.g. returning from a picker).
 */
public class CancelLockEvent extends ReservedG {
}
