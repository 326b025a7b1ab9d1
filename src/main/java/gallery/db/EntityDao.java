package gallery.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.lb.library.AppHelper;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.gallery.Defaults;
import app.gallery.album.AlbumStoryHelper;
import cache.AlbumCache;
import manager.MediaCache;
import story.StoryTypes;
import util.CloseUtils;

/**
 * Keeps the image table in step with the device: a scan reads every photo and video the media
 * store lists (MediaStore.Files, media_type 1 or 3), adds the new ones to MediaDatabase, updates
 * the changed ones, drops the ones whose file is gone, and fills MediaCache with the media store
 * rows. Scans run one at a time on a background thread; a request during a scan runs one more
 * scan after it. When anything changed (or the scan was a pull to refresh), IndexedImage 0 is
 * posted so the pages reload.
 */
public class EntityDao {
    static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            "datetaken",
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            "bucket_id",
            "bucket_display_name",
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            "duration",
    };
    static final String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE + " = ? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?";
    static final String[] SELECTION_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    private static volatile EntityDao instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "EntityDao");
        thread.setDaemon(true);
        return thread;
    });
    private boolean initialized;
    private boolean scanning;
    private boolean pending;
    private boolean reloadPrivate;
    private boolean pulled;
    private int scanCount;

    public static EntityDao getInstance() {
        if (instance == null) {
            synchronized (EntityDao.class) {
                if (instance == null) instance = new EntityDao();
            }
        }
        return instance;
    }

    private static Context context() {
        return AppHelper.getInstance().getApplication();
    }

    /**
     * Starts watching the media store and runs the first scan. Later calls do nothing.
     */
    public synchronized void init() {
        if (initialized) return;
        initialized = true;
        try {
            context().getContentResolver().registerContentObserver(Uri.parse("content://media/external"), true, new MediaChangeObserver());
        } catch (Exception e) {
            e.printStackTrace();
        }
        reload();
    }

    /**
     * Scans the media store again.
     */
    public void reload() {
        requestScan(false);
    }

    /**
     * A pull to refresh: its scan posts the update even when nothing changed, so the spinner stops.
     */
    public synchronized void refresh() {
        pulled = true;
        requestScan(false);
    }

    /**
     * The media store reported a change.
     */
    public void refreshMedia() {
        requestScan(false);
    }

    /**
     * After a permission change: the media and the private space are read again.
     */
    public void refreshAll() {
        requestScan(true);
    }

    /**
     * After another app (camera, editor) may have added files.
     */
    public void refreshMediaStore() {
        requestScan(false);
    }

    public void refreshAlbums() {
        requestScan(false);
    }

    private synchronized void requestScan(boolean withPrivate) {
        reloadPrivate |= withPrivate;
        if (scanning) {
            pending = true;
            return;
        }
        scanning = true;
        executor.execute(this::runScans);
    }

    private void runScans() {
        while (true) {
            boolean withPrivate;
            boolean announce;
            synchronized (this) {
                withPrivate = reloadPrivate;
                reloadPrivate = false;
                announce = pulled;
                pulled = false;
                pending = false;
            }
            boolean changed = false;
            try {
                changed = scan();
                if (withPrivate) {
                    AlbumCache.getInstance().loadImages(false);
                    changed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean first;
            synchronized (this) {
                first = scanCount == 0;
                scanCount++;
            }
            Defaults.scanFinished = true;
            if (changed || first || announce) {
                MainThreadBus.getInstance().post(IndexedImage.of(0));
            }
            synchronized (this) {
                if (!pending) {
                    scanning = false;
                    notifyAll();
                    return;
                }
            }
        }
    }

    /**
     * Waits until no scan is running or queued, for at most timeoutMs (for a caller that needs the
     * index complete, such as the start-up runner).
     */
    public synchronized boolean awaitIdle(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (scanning) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            try {
                wait(left);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the media store and brings the image table in line; true when any row changed.
     */
    private boolean scan() {
        ContentResolver resolver = context().getContentResolver();
        List<ImageEntity> scanned = new ArrayList<>();
        Map<String, ContentValues> rows = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Files.getContentUri("external"), PROJECTION, SELECTION, SELECTION_ARGS,
                    "datetaken DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                if (TextUtils.isEmpty(path) || !new File(path).exists()) continue;
                ImageEntity image = new ImageEntity();
                AlbumStoryHelper.fillImageFromCursor(cursor, image);
                image.setMediaId(image.getId());
                image.setId(0);
                if (image.getBucketId() == 0) {
                    image.setBucketId(MediaDatabase.bucketIdOf(new File(path).getParent()));
                }
                // New media join the memory of their day.
                image.setStoryType(StoryTypes.dayType(image.getDateTaken()));
                scanned.add(image);
                rows.put(path, createEntry(image));
            }
        } catch (SecurityException e) {
            // No media permission yet: the next request after it is granted scans again.
            return false;
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        if (cursor == null) {
            return false;
        }

        MediaDatabase db = MediaDatabase.getInstance();
        Map<String, ImageEntity> stored = db.getStoredImages();
        List<ImageEntity> added = new ArrayList<>();
        int updated = 0;
        for (ImageEntity image : scanned) {
            ImageEntity old = stored.remove(image.getPath());
            if (old == null) {
                // Only a new row takes what the file itself says; an updated row keeps its own.
                if (image.isImage()) {
                    if (image.getPath().toLowerCase(java.util.Locale.ROOT).matches(".*\\.jpe?g")) {
                        image.setLivePhotoState(app.gallery.MotionPhotoXmp.isMotionPhoto(image.getPath()) ? 1 : 0);
                    }
                    readLocation(image);
                }
                added.add(image);
            } else if (old.getSize() != image.getSize() || old.getLastModify() != image.getLastModify()
                    || old.getMediaId() != image.getMediaId() || old.getWidth() != image.getWidth()
                    || old.getHeight() != image.getHeight() || old.getBucketId() != image.getBucketId()) {
                updated += db.updateScanned(image);
            }
        }
        int inserted = added.isEmpty() ? 0 : db.insertAll(added);
        // Rows the media store no longer lists are dropped only when their file is gone too, so a
        // file the app just wrote and the media store has not indexed yet stays.
        List<String> gone = new ArrayList<>();
        for (String path : stored.keySet()) {
            if (!new File(path).exists()) {
                gone.add(path);
            }
        }
        int deleted = gone.isEmpty() ? 0 : db.deletePaths(gone);
        MediaCache.getInstance().reset(rows);
        return inserted + updated + deleted > 0;
    }

    /**
     * The GPS position in the photo's EXIF; a located photo's place is then left to AddressResolver
     * (an empty address, in place of the "unknown" placeholder).
     */
    private static void readLocation(ImageEntity image) {
        try {
            double[] latLong = new ExifInterface(image.getPath()).getLatLong();
            if (latLong != null) {
                image.setLatitude(latLong[0]);
                image.setLongitude(latLong[1]);
                image.setAddress(null);
            }
        } catch (Exception e) {
            // An unreadable file carries no position.
        }
    }

    /**
     * The media store row of an entry (for re-adding a restored or copied file).
     */
    public static ContentValues createEntry(ImageEntity image) {
        ContentValues values = new ContentValues();
        String path = image.getPath();
        File file = new File(path);
        values.put(MediaStore.Files.FileColumns.DATA, path);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Files.FileColumns.SIZE, image.getSize() > 0 ? image.getSize() : file.length());
        values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, (image.getLastModify() > 0 ? image.getLastModify() : file.lastModified()) / 1000);
        values.put("datetaken", image.getDateTaken());
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, image.isVideo() ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        File parent = file.getParentFile();
        if (parent != null) {
            values.put("bucket_id", MediaDatabase.bucketIdOf(parent.getAbsolutePath()));
            values.put("bucket_display_name", parent.getName());
        }
        values.put(MediaStore.Files.FileColumns.WIDTH, image.getWidth());
        values.put(MediaStore.Files.FileColumns.HEIGHT, image.getHeight());
        values.put("duration", image.getDuration());
        values.put("orientation", image.getOrientation());
        return values;
    }

    public static ContentValues toRecord(ImageEntity image) {
        return createEntry(image);
    }
}
