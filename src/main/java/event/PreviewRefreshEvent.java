package event;

/**
 * The preview pages must redraw.
 */
public class PreviewRefreshEvent {
}
