package app.events;

/**
 * A memory's cover was changed.
 */
public class StoryChangedEvent extends ReservedS {
    public static StoryChangedEvent create() {
        return new StoryChangedEvent();
    }
}
