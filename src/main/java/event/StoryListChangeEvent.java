package event;

/**
 * The list of memories changed.
 */
public class StoryListChangeEvent {
    public static StoryListChangeEvent create() {
        return new StoryListChangeEvent();
    }
}
