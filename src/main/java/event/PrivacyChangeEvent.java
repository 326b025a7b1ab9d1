package event;

/**
 * An item was moved into or out of the private space.
 */
public class PrivacyChangeEvent {
}
