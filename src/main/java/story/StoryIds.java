package story;

/**
 * Memory ids: the built-in memories have ids below firstCustomId, memories the user makes have
 * ids from it up.
 */
public abstract class StoryIds {
    public static final int firstCustomId = StoryTypes.FIRST_CUSTOM_ID;
}
