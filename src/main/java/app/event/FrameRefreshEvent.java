package app.event;

/**
 * The downloaded frames changed; the frame list redraws.
 */
public class FrameRefreshEvent {
}
