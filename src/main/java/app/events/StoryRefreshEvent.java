package app.events;

/**
 * Photos were added to a memory.
 */
public class StoryRefreshEvent extends ReservedS {
    public static StoryRefreshEvent create() {
        return new StoryRefreshEvent();
    }
}
