/*
 * Background job for StoryView: it counts the story's images, loads the current group's images,
 * and hands both to showStoryGroups on the UI thread.
 */
package app.albums.ui;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import gallery.db.MediaDatabase;

class StoryLoadTask implements Runnable {
    final StoryView storyView;

    StoryLoadTask(StoryView view) {
        this.storyView = view;
    }

    @Override
    public void run() {
        int total = MediaDatabase.getInstance().queryStoryImages(storyView.story).size();
        // currentGroup is read when the task runs, so it uses whatever openGroup set before
        // queuing it.
        List<ImageEntity> images = MediaDatabase.getInstance().queryGroupImages(storyView.currentGroup, storyView.story.getId());
        storyView.activity.runOnUiThread(() -> storyView.showStoryGroups(images, total));
    }
}
