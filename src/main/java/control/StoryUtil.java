package control;

import com.prisario.gallery.module.story.entity.Story;

import gallery.db.MediaDatabase;

/**
 * Memory helpers for the viewer.
 */
public abstract class StoryUtil {

    /** How many photos and videos the memory holds now, read from the database. */
    public static int queryCount(Story story) {
        return MediaDatabase.getInstance().queryStoryImages(story).size();
    }
}
