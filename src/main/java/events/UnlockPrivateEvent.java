package events;

/**
 * The private space was unlocked.
 */
public class UnlockPrivateEvent extends ReservedF {
}
