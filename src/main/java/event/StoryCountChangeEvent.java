/*
 * Immutable event that pairs a memory's id with its new photo count. The constructor is private,
 * so instances come only from of().
 */
package event;

/**
 * The number of photos in a memory changed.
 */
public class StoryCountChangeEvent {
    private final int storyId;
    private final int count;

    private StoryCountChangeEvent(int storyId, int count) {
        this.storyId = storyId;
        this.count = count;
    }

    public static StoryCountChangeEvent of(int storyId, int count) {
        return new StoryCountChangeEvent(storyId, count);
    }

    public int getStoryId() {
        return storyId;
    }

    public int getCount() {
        return count;
    }
}
