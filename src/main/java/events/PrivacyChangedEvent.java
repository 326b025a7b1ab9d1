package events;

/**
 * The right password was entered; the private space opens.
 */
public class PrivacyChangedEvent extends UnlockPrivateEvent {
}
