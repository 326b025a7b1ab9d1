package app.event;

/**
 * A frame download finished; the frame list reloads.
 */
public class FrameUpdateEvent {
}
