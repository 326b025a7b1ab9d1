package events;

/**
 * The private space view-as mode changed.
 */
public class PrivacyViewAsChangeEvent {
}
