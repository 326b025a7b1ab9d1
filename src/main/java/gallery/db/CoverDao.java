/*
 * Keeps one row per media path in the cover table, holding a backup cover file path, a timestamp
 * and a rotation, and deletes or replaces the cover file on disk alongside the row. A single
 * lazily built instance owns a DatabaseManager over CoverDatabaseHelper, whose database file sits
 * in the cover directory through DatabaseContextWrapper. Each public method opens the database and
 * closes it in a finally block. toValues and fromCursor map columns onto MediaItem fields whose
 * names do not match, so the display name carries the cover file path, the duration carries the
 * timestamp and the media type carries the rotation; the two mappings must change together.
 */
package gallery.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.gallery.entity.MediaItem;
import com.lb.library.AppHelper;

import database.DatabaseManager;

import java.io.File;

public class CoverDao {
    private static CoverDao instance;

    private CoverDao() {
        // The wrapped context places the database file in the cover directory before the helper
        // ever opens it.
        dbHelper = new DatabaseManager(new CoverDatabaseHelper(new DatabaseContextWrapper(AppHelper.getInstance().getApplication())));
    }

    /**
     * Builds the insert row without _id, so SQLite assigns it; media_id is filled from the item's
     * date-modified value and create_time from its size.
     */
    private ContentValues toValues(MediaItem item) {
        ContentValues values = new ContentValues();
        values.put("media_id", item.getDateModified());
        values.put("_data", item.getPath());
        values.put("original_cover_path", item.getDisplayName());
        values.put("original_timestamp_us", item.getDuration());
        values.put("backup_video_rotation", item.getMediaType());
        values.put("create_time", item.getSize());
        return values;
    }


    public static CoverDao getInstance() {
        // The outer test skips the lock once the instance exists, and the inner test under the
        // class lock stops a caller that was waiting on the lock from building a second instance.
        if (instance == null) {
            synchronized (CoverDao.class) {
                if (instance == null) {
                    instance = new CoverDao();
                }
            }
        }
        return instance;
    }

    private final DatabaseManager dbHelper;

    /**
     * Mirrors toValues by column name and adds _id, which lands in the date-added field;
     * getColumnIndex returns -1 for an absent column, so the cursor must come from the cover
     * table.
     */
    private MediaItem fromCursor(Cursor cursor) {
        MediaItem item = new MediaItem();
        item.setDateAdded(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setDateModified(cursor.getLong(cursor.getColumnIndex("media_id")));
        item.setPath(cursor.getString(cursor.getColumnIndex("_data")));
        item.setDisplayName(cursor.getString(cursor.getColumnIndex("original_cover_path")));
        item.setDuration(cursor.getLong(cursor.getColumnIndex("original_timestamp_us")));
        item.setMediaType(cursor.getInt(cursor.getColumnIndex("backup_video_rotation")));
        item.setSize(cursor.getLong(cursor.getColumnIndex("create_time")));
        return item;
    }


    /**
     * 删除备份封面文件及对应记录
     *
     * @param path 文件路径
     */
    public void deleteByPath(String path) {
        if (TextUtils.isEmpty(path)) return;
        // The row is read first because the cover file path is stored only in the record;
        // queryByPath opens and closes the database itself before this method reopens it.
        MediaItem item = queryByPath(path);
        if (item != null && !TextUtils.isEmpty(item.getDisplayName())) {
            File file = new File(item.getDisplayName());
            // The result of delete is not checked, so a missing file still lets the row be
            // removed.
            file.delete();
        }
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            String where = "[_data] = ?";
            String[] args = new String[]{path};
            // With _data UNIQUE this removes at most one row, and any exception is caught, so the
            // method returns nothing either way.
            db.delete("cover", where, args);
        } catch (Exception e) {
        } finally {
            dbHelper.closeDatabase();
        }
    }
    /**
     * 插入封面记录
     *
     * @param item 封面记录
     * @return 是否插入成功
     */
    public boolean insert2(MediaItem item) {
        if (item == null || TextUtils.isEmpty(item.getPath()))
            return false;
        MediaItem media = queryByPath(item.getPath());
        // An existing row for the path makes this return false rather than replacing that row.
        if (media != null) return false;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            long result = db.insert("cover", null, toValues(item));
            // SQLiteDatabase.insert reports failure as -1 instead of throwing, hence the
            // comparison.
            return result != -1;
        } catch (Exception e) {
            return false;
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * 判断备份 封面 文件是否存在
     */
    public boolean fileExists(MediaItem item) {
        if (item == null || TextUtils.isEmpty(item.getDisplayName()))
            return false;
        // The cover path comes from the display-name field, which fromCursor fills from
        // original_cover_path.
        File coverFile = new File(item.getDisplayName());
        return  coverFile.exists();
    }

    public MediaItem queryByPath(String path) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(path))
            return null;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            String where = "[_data] = ?";
            String[] args = new String[]{path};

            // Only the first matching row is mapped; null is returned for an empty path, for no
            // match, or when an exception is caught.
            if ((cursor = db.query("cover", null, where, args, null, null, null)) != null) {
                if (cursor.moveToFirst()) {
                    return fromCursor(cursor);
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed before the database is released.
            if (cursor != null) cursor.close();
            dbHelper.closeDatabase();
        }
        return null;
    }

    public void updatePath(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath) || oldPath.equals(newPath))
            return;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            ContentValues values = new ContentValues();
            values.put("_data", newPath);
            String where = "[_data] = ?";
            String[] args = new String[]{oldPath};

            // _data is UNIQUE, so if newPath already belongs to another row this update fails, the
            // caught exception leaves both rows unchanged, and the caller is not told.
            db.update("cover", values, where, args);
        } catch (Exception e) {
        } finally {
            dbHelper.closeDatabase();
        }
    }

    public void updateOriginalCover(MediaItem item, String newCoverPath, long duration, int videoRotation) {
        if (item == null || TextUtils.isEmpty(item.getPath()))
            return;
        String oldCoverPath = item.getDisplayName();
        // The old file is deleted before the row changes, and only when its path differs from the
        // new one, so passing the same path keeps the file.
        if (!TextUtils.isEmpty(oldCoverPath) && !oldCoverPath.equals(newCoverPath)) {
            new File(oldCoverPath).delete();
        }
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            ContentValues values = new ContentValues();
            values.put("original_cover_path", newCoverPath);
            values.put("original_timestamp_us", duration);
            values.put("backup_video_rotation", videoRotation);
            String where = "[_data] = ?";
            String[] args = new String[]{item.getPath()};
            db.update("cover", values, where, args);
            // The caller's item is updated to match the row only after update returns without
            // throwing.
            item.setDisplayName(newCoverPath);
            item.setDuration(duration);
            item.setMediaType(videoRotation);
        } catch (Exception e) {
        } finally {
            dbHelper.closeDatabase();
        }
    }
}
