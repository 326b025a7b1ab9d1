package privacy;

/**
 * Bus event posted when first-time lock setup (password and recovery e-mail) is complete; the
 * setup screens still open close on it.
 */
public class LockEvent {
}
