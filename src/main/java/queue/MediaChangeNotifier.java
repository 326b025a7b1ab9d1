package queue;

import android.content.ContentValues;

import manager.MediaCache;

/**
 * Tells the media store about files a copy or move task produced.
 */
public class MediaChangeNotifier {
    private static final MediaChangeNotifier INSTANCE = new MediaChangeNotifier();

    public static MediaChangeNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * The file at oldPath now lies at newPath.
     */
    public void notifyMoved(String oldPath, String newPath) {
        MediaCache.getInstance().movePath(oldPath, newPath);
    }

    /**
     * A copy of the file at sourcePath was made; record is the copy's media store row.
     */
    public void notifyCopied(String sourcePath, ContentValues record) {
        String path = record.getAsString("_data");
        if (path != null) {
            MediaCache.getInstance().put(path, record);
        }
    }
}
