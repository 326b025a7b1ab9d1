package app.events;

import events.CancelLockEvent;

/**
 * The user left the lock screen without unlocking.
 */
public class PrivacyBackEvent extends CancelLockEvent {
}
