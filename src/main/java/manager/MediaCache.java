package manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.lb.library.AppHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's media store rows the app knows of, by path, kept in step with the media store when
 * the app moves files: EntityDao fills it on every scan, file tasks report the paths they create,
 * move and remove, and each change is written to the media store so other apps see it too.
 */
public class MediaCache {
    private static final MediaCache INSTANCE = new MediaCache();
    private static final Uri FILES = MediaStore.Files.getContentUri("external");

    private final Map<String, ContentValues> rows = new HashMap<>();

    public static MediaCache getInstance() {
        return INSTANCE;
    }

    private static ContentResolver resolver() {
        return AppHelper.getInstance().getApplication().getContentResolver();
    }

    /**
     * Replaces the whole cache with the rows of a scan.
     */
    public synchronized void reset(Map<String, ContentValues> scanned) {
        rows.clear();
        rows.putAll(scanned);
    }

    public synchronized boolean contains(String path) {
        return rows.containsKey(path);
    }

    public synchronized ContentValues get(String path) {
        return rows.get(path);
    }

    /**
     * A file the app put back into the gallery: its row is added to the media store.
     */
    public void put(String path, ContentValues values) {
        synchronized (this) {
            rows.put(path, values);
        }
        try {
            ContentValues insert = new ContentValues(values);
            insert.remove(MediaStore.MediaColumns._ID);
            resolver().insert(FILES, insert);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A file the app keeps outside the gallery (private space, bin): remembered so a scan does not
     * take it for new media, without a media store row.
     */
    public synchronized void addPath(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        rows.put(path, values);
    }

    /**
     * A file that left the gallery: its media store row is removed.
     */
    public void removePath(String path) {
        synchronized (this) {
            rows.remove(path);
        }
        try {
            resolver().delete(FILES, MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A file that was renamed or moved: its media store row follows it.
     */
    public void movePath(String oldPath, String newPath) {
        ContentValues values;
        synchronized (this) {
            values = rows.remove(oldPath);
            if (values == null) {
                values = new ContentValues();
            }
            values.put(MediaStore.MediaColumns.DATA, newPath);
            rows.put(newPath, values);
        }
        try {
            ContentValues update = new ContentValues();
            File file = new File(newPath);
            update.put(MediaStore.MediaColumns.DATA, newPath);
            update.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            File parent = file.getParentFile();
            if (parent != null) {
                update.put("bucket_id", parent.getAbsolutePath().toLowerCase().hashCode());
                update.put("bucket_display_name", parent.getName());
            }
            resolver().update(FILES, update, MediaStore.MediaColumns.DATA + " = ?", new String[]{oldPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
