package events;

/**
 * The private space was unlocked, or the first lock set-up went on; the screens of the flow update.
 */
public class ReservedF {
}
