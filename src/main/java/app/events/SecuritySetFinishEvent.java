package app.events;

/**
 * Setting up the private space lock finished.
 */
public class SecuritySetFinishEvent {
}
