package app.events;

/**
 * The private space came back to the foreground.
 */
public class ResumeEvent {
}
