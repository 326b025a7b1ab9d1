/*
 * Defines the gallery.db schema at version 19 with write-ahead logging. A fresh install creates
 * six tables in their current shape, while an older database is walked through every upgrade step
 * above its stored version in ascending order. Most steps go through execSafely, which discards
 * errors such as adding a column that already exists, so a repeated step does not stop the
 * upgrade. The version 5 step moves album rows from old names to full paths and copies the
 * pictures album's sort settings into a collages album, and the version 14 step rebuilds the image
 * table from a shared column list. Some steps also change AppPreferences values.
 */
package gallery.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.gallery.AppPreferences;
import app.gallery.album.AlbumStoryHelper;
import app.resources.ResourceIds2;

import com.prisario.gallery.entity.GroupEntity;
import com.lb.library.AppHelper;

import util.CloseUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Album column names captured by loadAlbumColumns during onUpgrade; only the version 7 step
     * reads them, to add only the sort and pin columns that are missing.
     */
    private List columnNames;

    /**
     * Copies sort, default_sort and type from the album at the DCIM pictures path into a row for
     * the collages path named Collages, then records in AppPreferences whether any image is in the
     * pictures bucket.
     */
    private void migrateCollagesAlbum(SQLiteDatabase db) {
        GroupEntity groupEntity = new GroupEntity();
        String queryCollagesAlbumSql = "SELECT sort, default_sort, type FROM album WHERE album_path = ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(queryCollagesAlbumSql, new String[]{AlbumStoryHelper.dcimPicturesPath});
            if (cursor != null) {
                // album_path is UNIQUE, so at most one row matches; with no match the entity keeps
                // whatever its getters return before any setter is called.
                while (cursor.moveToNext()) {
                    groupEntity.setSort(cursor.getInt(0));
                    groupEntity.setDefaultSort(cursor.getInt(1));
                    groupEntity.setAlbumType(cursor.getInt(2));
                }
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        try {
            Integer sort = groupEntity.getSort();
            Integer defaultSort = groupEntity.getDefaultSort();
            Integer albumType = groupEntity.getAlbumType();

            // insert or replace overwrites any existing collages row, so running this twice still
            // leaves one row.
            db.execSQL("insert or replace into album (album_path,album_name, sort, default_sort, type) values (?,?,?,?,?)", new Object[]{AlbumStoryHelper.collagesPath, "Collages", sort, defaultSort, albumType});
        } catch (Exception e2) {
        }
        // The bucket id is the String hash of the lowercased pictures path; image rows whose
        // bucket_id was computed some other way are not counted.
        int sourceHash = AlbumStoryHelper.dcimPicturesPath.toLowerCase().hashCode();
        int imageCount = 0;
        try {
            // The int is concatenated straight into the SQL; a negative value such as -5 gives
            // bucket_id = -5, which SQLite reads as a number.
            queryCollagesAlbumSql = "select count(bucket_id) from image where bucket_id = " + sourceHash;
            cursor = db.rawQuery(queryCollagesAlbumSql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    imageCount = cursor.getInt(0);
                }
            }
        } catch (Exception e3) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        // True only when the count found at least one image; it stays false if the query threw.
        AppPreferences.getInstance().setReplaceCollagePathVersion(imageCount > 0);
    }

    public GalleryDatabaseHelper(Context context) {
        // Raising this number makes onUpgrade run on existing installs, so each new step needs a
        // new number here and a matching oldVersion check.
        super(context, "gallery.db", null, 19);
    }

    private void createAlbumTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS album (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  album_id INTEGER DEFAULT 0,  album_path TEXT UNIQUE NOT NULL,  album_name TEXT NOT NULL,  bucket_id INTEGER DEFAULT 0,  sort INTEGER DEFAULT 9999,  image_sort_type INTEGER DEFAULT 0,  image_sort_desc INTEGER DEFAULT 0,  photo_album_sort INTEGER DEFAULT 9999,  video_album_sort INTEGER DEFAULT 9999,  default_sort INTEGER DEFAULT 9999,  pin_time INTEGER DEFAULT 0,  type INTEGER DEFAULT 1,  cover_path TEXT,  create_time INTEGER DEFAULT 0,  modify_time INTEGER DEFAULT 0,  group_type INTEGER DEFAULT 0,  group_parent INTEGER DEFAULT 0)");
    }

    private void createAppTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS app (  package_name TEXT UNIQUE NOT NULL,  usage_count INTEGER DEFAULT 0,  last_time INTEGER DEFAULT 0)");
    }

    private void createImageTable(SQLiteDatabase database) {
        // The current image schema, used at install and again by the version 14 rebuild; _data is
        // unique without regard to case, so two paths that differ only in letter case collide.
        database.execSQL("CREATE TABLE IF NOT EXISTS image ( _id INTEGER PRIMARY KEY AUTOINCREMENT, media_id INTEGER DEFAULT 0, _data TEXT UNIQUE NOT NULL COLLATE NOCASE, _size INTEGER DEFAULT 0, _time INTEGER NOT NULL, last_modify INTEGER NOT NULL, longitude REAL DEFAULT 0, latitude REAL DEFAULT 0, address_country TEXT, address_admin_area TEXT, address_sub_admin_area TEXT, address_locality TEXT, address_sub_locality TEXT, address_thoroughfare TEXT, address TEXT, full_address TEXT, media_type INTEGER DEFAULT 1, bucket_id  INTEGER DEFAULT 0, bucket_name TEXT, orientation INTEGER DEFAULT 0, collect_time INTEGER DEFAULT 0, exclude_time INTEGER DEFAULT 0, delete_time INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, video_start_time INTEGER DEFAULT 0, subtitle_path TEXT, subtitle_offset integer default 0, subtitle_position integer default 0, subtitle_position_offset integer default 0, similar_finger integer default 0, similar_gray_avg integer default 0, similar_red_avg integer default 0, similar_green_avg integer default 0, similar_blue_avg integer default 0,  video_texture TEXT, story_type integer default 0, story_hide_time integer default 0, label TEXT, live_photo_state INTEGER DEFAULT -1, is_person INTEGER DEFAULT -1)");
    }

    private void createPrivacyTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS privacy (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  album_name TEXT UNIQUE NOT NULL,  sort INTEGER DEFAULT 9999)");
    }

    private void createStoryImageTable(SQLiteDatabase database) {
        // Declares foreign keys to story and image with cascading deletes and updates; it runs
        // through execSafely, so a failure here does not stop onCreate or onUpgrade.
        execSafely(database, "CREATE TABLE IF NOT EXISTS story_image ( _id INTEGER PRIMARY KEY autoincrement, story_type INTEGER not null, media_id INTEGER not null, sort INTEGER DEFAULT 9999, image_hide_time INTEGER default 0, FOREIGN KEY (story_type) REFERENCES story(story_type) ON DELETE CASCADE ON UPDATE CASCADE, FOREIGN KEY (media_id) REFERENCES image(media_id) ON DELETE CASCADE ON UPDATE CASCADE)");
    }

    private void createStoryTable(SQLiteDatabase database) {
        execSafely(database, "CREATE TABLE IF NOT EXISTS story (  story_type INTEGER UNIQUE NOT NULL,  last_story_type INTEGER DEFAULT 0,  collect_time INTEGER DEFAULT 0,  start_time INTEGER DEFAULT -1,  end_time INTEGER DEFAULT -1,  story_title TEXT ,  story_address TEXT ,  cover_path TEXT,  music_path TEXT,  default_music_path TEXT)");
    }

    /**
     * Runs one statement and discards any exception, so an ALTER that meets an existing column or
     * a missing table does not stop the steps after it.
     */
    private void execSafely(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
        }
    }

    private void execSafely(SQLiteDatabase database, String sql, Object[] bindArgs) {
        try {
            database.execSQL(sql, bindArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Columns copied by the version 14 rebuild. One string serves both the INSERT and the SELECT,
     * so the positions line up. _id is left out, so copied rows get new ids, and columns added
     * after version 14 are also absent.
     */
    private static String imageColumnNames() {
        return "media_id, _data, _size, _time, last_modify, longitude, latitude, address_country, address_admin_area, address_sub_admin_area, address_locality, address_sub_locality, address_thoroughfare, address, full_address, media_type, bucket_id, bucket_name, orientation, collect_time, exclude_time, delete_time, width, height, duration, video_start_time, subtitle_path, subtitle_offset, subtitle_position, subtitle_position_offset, similar_finger, similar_gray_avg, similar_red_avg, similar_green_avg, similar_blue_avg, story_type, story_hide_time, label " ;
    }

    /**
     * Queries album with all columns only to read the cursor's column names; no rows are read.
     */
    private void loadAlbumColumns(SQLiteDatabase database) {
        this.columnNames = new ArrayList();
        Cursor editPhoto = database.query("album", null, null, null, null, null, null);
        if (editPhoto != null) {
            int count = editPhoto.getColumnCount();
            for (int i = 0; i < count; i++) {
                this.columnNames.add(editPhoto.getColumnName(i));
            }
            editPhoto.close();
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase sQLiteDatabase) {
        super.onConfigure(sQLiteDatabase);
        // WAL is enabled in onConfigure, which runs before onCreate or onUpgrade.
        sQLiteDatabase.enableWriteAheadLogging();
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        // Builds the full current schema directly, so a fresh install never goes through
        // onUpgrade.
        createImageTable(database);
        createAlbumTable(database);
        createPrivacyTable(database);
        createAppTable(database);
        createStoryTable(database);
        createStoryImageTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Each check is oldVersion < N with no else, so a database at version 1 runs every step in
        // order, while one at version 18 runs only the last.
        if (oldVersion < 2) {
            createPrivacyTable(database);
        }

        // Album columns are captured once, before any album ALTER below; the version 7 step checks
        // this snapshot, not the live table.
        loadAlbumColumns(database);
        if (oldVersion < 3) {
            execSafely(database, "alter table image add column delete_time INTEGER DEFAULT 0");
        }

        if (oldVersion < 4) {
            execSafely(database, "alter table album add column default_sort TEXT");
            execSafely(database, "alter table album add column cover_path TEXT");
            // Only a stored sort type of 0 is changed, to 4; any other value stays.
            if (AppPreferences.getInstance().getAlbumSortType() == 0) {
                AppPreferences.getInstance().setAlbumSortType(4);
            }
        }

        if (oldVersion < 5) {
            execSafely(database, "alter table image add column media_id INTEGER DEFAULT 0");
            // Album rows stored under a plain name or its localized string are moved to the full
            // path from AlbumStoryHelper; the bind args carry both the new path and the localized
            // name.
            execSafely(database, "update album set album_path = ? where album_path = 'Screenshots' OR album_path = ?", new Object[]{AlbumStoryHelper.screenshotsPath, AppHelper.getInstance().getApplication().getString(ResourceIds2.screenshots)});
            execSafely(database, "update album set album_path = ? where album_path = 'Collages' OR album_path = ?", new Object[]{AlbumStoryHelper.dcimPicturesPath, AppHelper.getInstance().getApplication().getString(ResourceIds2.collages)});
            execSafely(database, "update album set album_path = ? where album_path = 'Download' OR album_path = ?", new Object[]{AlbumStoryHelper.downloadsPath, AppHelper.getInstance().getApplication().getString(ResourceIds2.download)});

            // Runs after the renames above, so the pictures album it reads is already under its
            // full path.
            migrateCollagesAlbum(database);
        }

        // Only a stored sort type of 3 is changed, to 7, and only for databases older than version
        // 6.
        if (oldVersion < 6 && AppPreferences.getInstance().getAlbumSortType() == 3) {
            AppPreferences.getInstance().setAlbumSortType(7);
        }

        if (oldVersion < 7) {
            // The snapshot lets these ALTERs be skipped when the column already exists, for
            // example on an album table that was created with it.
            if (!this.columnNames.contains("photo_album_sort")) {
                execSafely(database, "alter table album add column photo_album_sort INTEGER DEFAULT 9999");
            }
            if (!this.columnNames.contains("video_album_sort")) {
                execSafely(database, "alter table album add column video_album_sort INTEGER DEFAULT 9999");
            }
            if (!this.columnNames.contains("pin_time")) {
                execSafely(database, "alter table album add column pin_time INTEGER DEFAULT 0");
            }
        }

        if (oldVersion < 8) {
            execSafely(database, "alter table image add subtitle_path TEXT");
            execSafely(database, "alter table image add subtitle_offset integer default 0");
            execSafely(database, "alter table image add subtitle_position integer default 0");
            execSafely(database, "alter table image add subtitle_position_offset integer default 0");
        }

        if (oldVersion < 9) {
            createAppTable(database);
        }

        if (oldVersion < 10) {
            execSafely(database, "alter table album add column image_sort_type  INTEGER DEFAULT 0");
            execSafely(database, "alter table album add column image_sort_desc INTEGER DEFAULT 0");
        }

        if (oldVersion < 11) {
            execSafely(database, "alter table image add label TEXT");
        }

        if (oldVersion < 12) {
            execSafely(database, "alter table album add column album_id  INTEGER DEFAULT 0");
            execSafely(database, "alter table album add column bucket_id  INTEGER DEFAULT 0");
            execSafely(database, "alter table album add column create_time  INTEGER DEFAULT 0");
            execSafely(database, "alter table album add column modify_time  INTEGER DEFAULT 0");
            execSafely(database, "alter table album add column group_type  INTEGER DEFAULT 0");
            execSafely(database, "alter table album add column group_parent INTEGER DEFAULT 0");
        }

        if (oldVersion < 13) {
            execSafely(database, "alter table image add column video_start_time  INTEGER DEFAULT 0");
            execSafely(database, "alter table image add column similar_finger  INTEGER DEFAULT 0");
            execSafely(database, "alter table image add column similar_gray_avg  INTEGER DEFAULT 0");
            execSafely(database, "alter table image add column similar_red_avg  INTEGER DEFAULT 0");
            execSafely(database, "alter table image add column similar_green_avg  INTEGER DEFAULT 0");
            execSafely(database, "alter table image add column similar_blue_avg  INTEGER DEFAULT 0");
            execSafely(database, "alter table image add column story_type INTEGER DEFAULT 0");
            execSafely(database, "alter table image add column story_hide_time INTEGER DEFAULT 0");
            createStoryTable(database);
            createStoryImageTable(database);
        }

        // Rebuilds image to get the current schema, such as the case-insensitive unique _data,
        // which the ALTER steps above do not add.
        if (oldVersion < 14) {
            try {
                // 1. Rename the table to a temporary one
                database.execSQL("ALTER TABLE image RENAME TO image_old");
                // 2. Create the new image table
                createImageTable(database);
                // INSERT OR IGNORE keeps the first of any rows whose paths differ only by case and
                // skips the rest instead of failing the copy.
                String columns = imageColumnNames();
                // 3. Copy data over
                database.execSQL("INSERT OR IGNORE INTO image (" + columns
                        + ") SELECT " + columns + " FROM image_old");
                // 4. Drop the temporary table
                database.execSQL("DROP TABLE IF EXISTS image_old");
            } catch (Exception e) {
                // On any failure both tables are dropped and image is recreated empty, so its rows
                // are lost; these statements are outside execSafely, so an error here propagates
                // out of onUpgrade.
                database.execSQL("DROP TABLE IF EXISTS image_old");
                database.execSQL("DROP TABLE IF EXISTS image");
                createImageTable(database);
            }
        }

        if (oldVersion < 15) {
            // Adds story columns for databases whose story table was created at version 13, before
            // these columns existed.
            execSafely(database, "alter table story add column last_story_type INTEGER DEFAULT 0 ");
            execSafely(database, "alter table story add column start_time INTEGER DEFAULT -1");
            execSafely(database, "alter table story add column end_time  INTEGER DEFAULT -1");
            execSafely(database, "alter table story add column story_address TEXT");
            execSafely(database, "alter table story add column default_music_path TEXT");
            execSafely(database, "alter table story_image add column sort INTEGER DEFAULT 9999");
        }

        if (oldVersion < 16) {
            // After a version 14 rebuild, image already has this column from createImageTable, and
            // execSafely absorbs the duplicate-column error; the same holds for the columns added
            // at versions 17 and 19.
            execSafely(database, "alter table image add video_texture TEXT ");
        }

        if (oldVersion < 17) {
            execSafely(database, "alter table image add column live_photo_state INTEGER DEFAULT -1");
        }

        if (oldVersion < 18) {
            // Sets every live_photo_state back to -1, the column default, so values stored before
            // version 18 are cleared.
            execSafely(database, "UPDATE image SET live_photo_state = -1 WHERE live_photo_state != -1");
        }

        if (oldVersion < 19) {
            execSafely(database, "alter table image add column is_person INTEGER DEFAULT -1");
        }
    }
}
