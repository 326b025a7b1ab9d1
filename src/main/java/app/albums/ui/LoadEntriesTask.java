/*
 * Runs on a pool thread: queries the images of the page's current group and type, then posts them
 * to the page on the UI thread.
 */
package app.albums.ui;

import gallery.db.MediaDatabase;

import java.util.List;

class LoadEntriesTask implements Runnable {
    final GroupDirectoryPage page;

    LoadEntriesTask(GroupDirectoryPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        final List items = MediaDatabase.getInstance().queryImages(GroupDirectoryPage.getCurrentGroup(this.page), GroupDirectoryPage.getGroupType(this.page));
        page.activity.runOnUiThread(() -> GroupDirectoryPage.showEntries(page, items));
    }
}
