/*
 * Redirects database files from the app's default database folder into the cover directory, so a
 * SQLiteOpenHelper given this context opens its file there.
 */
package gallery.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.gallery.album.CoverFileUtils;

import java.io.File;

public class DatabaseContextWrapper extends ContextWrapper {
    public DatabaseContextWrapper(Context context) {
        super(context);
    }

    @Override
    public File getDatabasePath(String name) {
        File db = new File(CoverFileUtils.getCoverDirectory(this), name);
        // Creates the directory on first use so that opening the file does not fail because its
        // parent is missing.
        if (!db.getParentFile().exists()) db.getParentFile().mkdirs();
        return db;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // This overload opens the redirected file directly and passes on only the cursor factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
