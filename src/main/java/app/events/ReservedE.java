package app.events;

/**
 * The private space must be locked again.
 */
public class ReservedE {
}
