package app.events;

/**
 * The private space password was reset.
 */
public class PasswordResetEvent {
}
