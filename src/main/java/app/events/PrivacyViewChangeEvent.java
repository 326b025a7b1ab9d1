package app.events;

import events.PrivacyViewAsChangeEvent;

/**
 * The private space view-as mode changed.
 */
public class PrivacyViewChangeEvent extends PrivacyViewAsChangeEvent {
}
