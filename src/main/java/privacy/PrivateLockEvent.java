package privacy;

/**
 * Bus event asking an open private space to show its lock screen again.
 */
public class PrivateLockEvent {
}
