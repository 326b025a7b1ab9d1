package events;

import app.events.ResumeEvent;

/**
 * The private space came back to the foreground.
 */
public class PrivacyResumeEvent extends ResumeEvent {
    public static PrivacyResumeEvent create() {
        return new PrivacyResumeEvent();
    }
}
