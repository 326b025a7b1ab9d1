package app.events;

import events.UnlockPrivateEvent;

/**
 * The private space was unlocked from the lock screen.
 */
public class PrivacyUnlockedEvent extends UnlockPrivateEvent {
}
