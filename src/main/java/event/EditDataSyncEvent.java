package event;

/**
 * An edited image was saved over its original.
 */
public class EditDataSyncEvent {
}
