package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric does
 * not have. Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 * <p>
 * It lists the photo and video files found under Environment.getExternalStorageDirectory() (folders
 * whose name starts with "." or that hold a .nomedia file, and Android/data and Android/obb, are
 * skipped, as the media scanner does),
 * with their real names, sizes, dates (the file's modify time), mime types, dimensions (image
 * bounds; video size and duration where MediaMetadataRetriever can read them, else 0) and bucket
 * (the parent folder: bucket_id is the hash of its lower-cased path, bucket_display_name its name).
 * Rows live in an in-memory SQLite table, so the app's selections, projections and sort orders work
 * as on a device. The folder is scanned again before every query: new files are added, changed ones
 * updated, rows of deleted files dropped. Inserts, updates and deletes of the app are applied to
 * the table and reported through notifyChange. openFile opens the file behind an item Uri (its
 * _data), read-only or for writing as the mode asks, as a device's provider does.
 * <p>
 * Uris served: content://media/&lt;volume&gt;/images/media, .../video/media, .../audio/media and
 * .../file, each optionally followed by a row id; the thumbnails collections are empty, as on a
 * device that has stored none.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final int MEDIA_TYPE_NONE = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_VIDEO = 3;

    private static final String TABLE = "files";
    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(java.util.Arrays.asList(
            "jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif", "dng", "svg", "tif", "tiff"));
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(java.util.Arrays.asList(
            "mp4", "3gp", "3gpp", "mkv", "webm", "avi", "mov", "m4v", "ts", "flv", "wmv", "mpg", "mpeg"));

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, _size INTEGER DEFAULT 0, date_added INTEGER DEFAULT 0,"
                + " date_modified INTEGER DEFAULT 0, datetaken INTEGER DEFAULT 0, mime_type TEXT,"
                + " media_type INTEGER DEFAULT 0, bucket_id INTEGER DEFAULT 0, bucket_display_name TEXT,"
                + " width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, duration INTEGER DEFAULT 0,"
                + " orientation INTEGER DEFAULT 0, relative_path TEXT, volume_name TEXT DEFAULT 'external_primary',"
                + " is_pending INTEGER DEFAULT 0, scanned INTEGER DEFAULT 0)");
        return true;
    }

    // ------------------------------------------------------------------ uris

    /**
     * The media type a collection Uri stands for; -1 for the files collection (all types).
     */
    private static int collectionType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2) {
            switch (segments.get(1)) {
                case "images":
                    return MEDIA_TYPE_IMAGE;
                case "video":
                    return MEDIA_TYPE_VIDEO;
                case "audio":
                    return MEDIA_TYPE_AUDIO;
                default:
                    return -1;
            }
        }
        return -1;
    }

    /**
     * The row id at the end of an item Uri, or -1 for a collection Uri.
     */
    private static long rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last) && uri.getPathSegments().size() > 2) {
            return Long.parseLong(last);
        }
        return -1;
    }

    /**
     * The selection for a Uri: its collection's media type and row id (as ? arguments placed
     * before the caller's own) and the caller's selection.
     */
    private static String where(Uri uri, String selection) {
        StringBuilder sb = new StringBuilder();
        if (collectionType(uri) >= 0) {
            sb.append("media_type = ?");
        }
        if (rowId(uri) >= 0) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append("_id = ?");
        }
        if (!TextUtils.isEmpty(selection)) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append('(').append(selection).append(')');
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        java.util.List<String> args = new java.util.ArrayList<>();
        int type = collectionType(uri);
        if (type >= 0) {
            args.add(String.valueOf(type));
        }
        long id = rowId(uri);
        if (id >= 0) {
            args.add(String.valueOf(id));
        }
        if (selectionArgs != null) {
            args.addAll(java.util.Arrays.asList(selectionArgs));
        }
        return args.isEmpty() ? null : args.toArray(new String[0]);
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    // ------------------------------------------------------------------ scanning

    private static int mediaTypeOf(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) return MEDIA_TYPE_NONE;
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (IMAGE_EXTENSIONS.contains(ext)) return MEDIA_TYPE_IMAGE;
        if (VIDEO_EXTENSIONS.contains(ext)) return MEDIA_TYPE_VIDEO;
        return MEDIA_TYPE_NONE;
    }

    private static String mimeTypeOf(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) return mime;
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "heic":
                return "image/heic";
            case "svg":
                return "image/svg+xml";
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            case "webm":
                return "video/webm";
            case "mov":
                return "video/quicktime";
            case "avi":
                return "video/avi";
            default:
                return mediaTypeOf(name) == MEDIA_TYPE_VIDEO ? "video/*" : "image/*";
        }
    }

    /**
     * Name, size, dates, type, folder and dimensions of the file, as the media scanner records them.
     */
    static ContentValues describe(File file) {
        ContentValues v = new ContentValues();
        String name = file.getName();
        int type = mediaTypeOf(name);
        long modified = file.lastModified();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        int dot = name.lastIndexOf('.');
        v.put("title", dot > 0 ? name.substring(0, dot) : name);
        v.put("_size", file.length());
        v.put("date_added", modified / 1000);
        v.put("date_modified", modified / 1000);
        v.put("datetaken", modified);
        v.put("mime_type", mimeTypeOf(name));
        v.put("media_type", type);
        File parent = file.getParentFile();
        if (parent != null) {
            v.put("bucket_id", parent.getAbsolutePath().toLowerCase().hashCode());
            v.put("bucket_display_name", parent.getName());
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            String parentPath = parent.getAbsolutePath();
            if (parentPath.startsWith(root)) {
                String relative = parentPath.substring(root.length());
                if (relative.startsWith("/")) relative = relative.substring(1);
                v.put("relative_path", relative.isEmpty() ? "" : relative + "/");
            }
        }
        int width = 0;
        int height = 0;
        long duration = 0;
        int orientation = 0;
        if (type == MEDIA_TYPE_IMAGE) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // decodeStream, not decodeFile: under native graphics on Java 17 decodeFile needs
                // java.io opened to reflection and would leave the size unread (0 x 0).
                try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                width = Math.max(0, options.outWidth);
                height = Math.max(0, options.outHeight);
            } catch (Throwable ignored) {
            }
        } else if (type == MEDIA_TYPE_VIDEO) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                orientation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (Throwable ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Throwable ignored) {
                }
            }
        }
        v.put("width", width);
        v.put("height", height);
        v.put("duration", duration);
        v.put("orientation", orientation);
        return v;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void collect(File dir, Map<String, File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.getName().equals(".nomedia")) {
                return;
            }
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) continue;
            // Apps' private folders (Android/data, Android/obb) are not scanned, as on a device.
            if (child.isDirectory() && dir.getName().equals("Android")
                    && (child.getName().equals("data") || child.getName().equals("obb"))) continue;
            if (child.isDirectory()) {
                collect(child, out);
            } else if (mediaTypeOf(child.getName()) != MEDIA_TYPE_NONE) {
                out.put(child.getAbsolutePath(), child);
            }
        }
    }

    /**
     * Brings the table in line with the storage folder.
     */
    private synchronized void sync() {
        Map<String, File> files = new HashMap<>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            collect(root, files);
        }
        Map<String, long[]> rows = new HashMap<>();
        Cursor c = db.rawQuery("SELECT _data, _size, date_modified, _id FROM " + TABLE, null);
        try {
            while (c.moveToNext()) {
                rows.put(c.getString(0), new long[]{c.getLong(1), c.getLong(2), c.getLong(3)});
            }
        } finally {
            c.close();
        }
        db.beginTransaction();
        try {
            for (Map.Entry<String, long[]> row : rows.entrySet()) {
                String path = row.getKey();
                if (path == null || !new File(path).exists()) {
                    db.delete(TABLE, "_id = ?", new String[]{String.valueOf(row.getValue()[2])});
                }
            }
            for (File file : files.values()) {
                long[] row = rows.get(file.getAbsolutePath());
                if (row == null) {
                    ContentValues v = describe(file);
                    v.put("scanned", 1);
                    db.insert(TABLE, null, v);
                } else if (row[0] != file.length() || row[1] != file.lastModified() / 1000) {
                    db.update(TABLE, describe(file), "_id = ?", new String[]{String.valueOf(row[2])});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ------------------------------------------------------------------ provider

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().contains("thumbnails")) {
            // No thumbnails are stored: readers (Glide) open the item's own file instead.
            return new android.database.MatrixCursor(projection == null ? new String[]{"_data"} : projection);
        }
        sync();
        Cursor cursor = db.query(TABLE, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        long id = rowId(uri);
        if (id >= 0) {
            Cursor c = db.rawQuery("SELECT mime_type FROM " + TABLE + " WHERE _id = ?", new String[]{String.valueOf(id)});
            try {
                if (c.moveToFirst()) return c.getString(0);
            } finally {
                c.close();
            }
            return null;
        }
        int type = collectionType(uri);
        if (type == MEDIA_TYPE_IMAGE) return "vnd.android.cursor.dir/image";
        if (type == MEDIA_TYPE_VIDEO) return "vnd.android.cursor.dir/video";
        return "vnd.android.cursor.dir/file";
    }

    /**
     * A new row; when the file exists its details are read from it, and the given values are laid
     * over them. The media type follows the collection (or the file name for the files one).
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues();
        String path = values == null ? null : values.getAsString("_data");
        if (path == null && values != null && values.containsKey("_display_name")) {
            String relative = values.getAsString("relative_path");
            File dir = new File(Environment.getExternalStorageDirectory(), relative == null ? "Pictures" : relative);
            path = new File(dir, values.getAsString("_display_name")).getAbsolutePath();
        }
        if (path != null) {
            File file = new File(path);
            row.putAll(describe(file));
            if (!file.exists()) {
                row.put("_size", 0);
                row.put("date_added", System.currentTimeMillis() / 1000);
                row.put("date_modified", System.currentTimeMillis() / 1000);
                row.put("datetaken", System.currentTimeMillis());
            }
        }
        if (values != null) {
            row.putAll(values);
            row.remove("_id");
        }
        if (path != null) {
            row.put("_data", path);
        }
        int type = collectionType(uri);
        if (type >= 0) {
            row.put("media_type", type);
        }
        long id = db.insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        if (id == -1) return null;
        Uri base = uri;
        if (rowId(uri) >= 0) {
            base = uri.buildUpon().path(uri.getPath().substring(0, uri.getPath().lastIndexOf('/'))).build();
        }
        Uri result = ContentUris.withAppendedId(base, id);
        notifyChange(result);
        return result;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = rowId(uri);
        Cursor c = db.rawQuery("SELECT _data FROM " + TABLE + " WHERE _id = ?", new String[]{String.valueOf(id)});
        try {
            if (id >= 0 && c.moveToFirst() && c.getString(0) != null) {
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        } finally {
            c.close();
        }
        throw new FileNotFoundException("No file behind " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        row.remove("_id");
        int count = db.update(TABLE, row, where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) notifyChange(uri);
        return count;
    }
}
