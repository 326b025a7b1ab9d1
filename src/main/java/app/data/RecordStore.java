package app.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lb.library.AppHelper;

/**
 * The media store rows of files, so a file's details (date taken, dimensions...) can be carried
 * over to the path it is moved to.
 */
public class RecordStore {
    private static final RecordStore SHARED = new RecordStore();
    private static final Uri FILES = MediaStore.Files.getContentUri("external");
    private static final String[] COLUMNS = {"datetaken", "width", "height", "duration", "orientation", "mime_type", "media_type"};

    public static RecordStore shared() {
        return SHARED;
    }

    private ContentResolver resolver() {
        return AppHelper.getInstance().getApplication().getContentResolver();
    }

    /**
     * Copies the kept details of the row at path into values, with target as the new path.
     */
    public void fillValues(String path, String target, ContentValues values) {
        Cursor cursor = null;
        try {
            cursor = resolver().query(FILES, COLUMNS, MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                for (int i = 0; i < COLUMNS.length; i++) {
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_NULL) {
                        values.putNull(COLUMNS[i]);
                    } else if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
                        values.put(COLUMNS[i], cursor.getString(i));
                    } else {
                        values.put(COLUMNS[i], cursor.getLong(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        values.put(MediaStore.MediaColumns.DATA, target);
    }

    /**
     * Writes values to the row of target, adding the row when there is none.
     */
    public void update(String target, ContentValues values) {
        if (values == null) return;
        try {
            int updated = resolver().update(FILES, values, MediaStore.MediaColumns.DATA + " = ?", new String[]{target});
            if (updated == 0) {
                resolver().insert(FILES, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
