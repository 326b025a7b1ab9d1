package app.event;

/**
 * The template list dialog was closed.
 */
public class DialogDismissEvent {
}
