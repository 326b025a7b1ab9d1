package event;

/**
 * The preview list must reload.
 */
public class PreviewReloadEvent {
}
