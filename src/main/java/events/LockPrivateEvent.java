package events;

import app.events.ReservedE;

/**
 * The private space must be locked; its screens close.
 */
public class LockPrivateEvent extends ReservedE {
}
