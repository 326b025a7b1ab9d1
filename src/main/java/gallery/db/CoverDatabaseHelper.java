/*
 * Creates the single cover table in photo_cover.db at schema version 1, with _data unique so each
 * media path has at most one row; onUpgrade does nothing.
 */
package gallery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CoverDatabaseHelper extends SQLiteOpenHelper {
    public CoverDatabaseHelper(Context context) {
        super(context, "photo_cover.db", null, 1);
    }

    private void createCoverTable(SQLiteDatabase database) {
        // original_timestamp_us defaults to -1, while the other numeric columns default to 0.
        database.execSQL("CREATE TABLE IF NOT EXISTS cover (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  media_id INTEGER DEFAULT 0,  _data TEXT UNIQUE,  original_cover_path TEXT,  original_timestamp_us INTEGER DEFAULT -1,  backup_video_rotation INTEGER DEFAULT 0,  create_time INTEGER DEFAULT 0)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createCoverTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
