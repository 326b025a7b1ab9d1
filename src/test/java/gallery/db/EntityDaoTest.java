package gallery.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.prisario.gallery.TestDevice;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.Defaults;
import app.gallery.album.AlbumStoryHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Indexing: the photos and videos of the storage folder, as the media store lists them, become the
 * app's index (the timeline, newest first) and its folder albums (counts and covers).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntityDaoTest {
    private static final long DAY = 24L * 3600 * 1000;
    /** 2024-03-01 10:00 UTC; whole seconds, as the media store keeps date_modified. */
    private static final long MAR_1 = 1709287200000L;

    private File storage;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        storage = Environment.getExternalStorageDirectory();
        app = RuntimeEnvironment.getApplication();
        // The app's process-wide singletons outlive a test in the shared sandbox: start each test
        // as a fresh process would (this test's application, no index, no scan run yet).
        TestDevice.freshProcess(app);
    }

    @After
    public void tearDown() throws Exception {
        TestDevice.freshProcess(null);
    }

    @Test
    public void indexesStorageIntoTimelineAndFolderAlbums() throws Exception {
        File travel = new File(storage, "DCIM/Travel");
        File family = new File(storage, "Pictures/Family");
        File old = jpeg(new File(travel, "old.jpg"), 40, 30, MAR_1);
        File beach = jpeg(new File(travel, "beach.jpg"), 64, 48, MAR_1 + 9 * DAY);
        File party = jpeg(new File(family, "party.jpg"), 30, 40, MAR_1 + 4 * DAY);
        File clip = video(new File(family, "clip.mp4"), MAR_1 + 14 * DAY);

        EntityDao.getInstance().init();
        awaitScan();

        // The timeline as the home page loads it: every file once, newest first, with its data.
        List<ImageEntity> timeline = timeline();
        assertEquals(paths(clip, beach, party, old), pathsOf(timeline));
        assertImage(timeline.get(0), clip, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "Family");
        assertImage(timeline.get(1), beach, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "Travel");
        assertImage(timeline.get(2), party, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "Family");
        assertImage(timeline.get(3), old, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "Travel");
        assertEquals(64, timeline.get(1).getWidth());
        assertEquals(48, timeline.get(1).getHeight());
        assertEquals(30, timeline.get(2).getWidth());
        assertEquals(40, timeline.get(2).getHeight());

        // The albums as the Albums page loads them: the fixed Videos album first, then the two
        // folders, newest first, each with its count and its newest file as cover.
        List<GroupEntity> albums = albums();
        assertEquals(Arrays.asList("Videos 1 " + clip, family + " 2 " + clip, travel + " 2 " + beach),
                describe(albums));
        assertEquals(3, albums.get(0).getAlbumId());
        assertEquals("Family", albums.get(1).getBucketName());
        assertEquals(1, albums.get(1).getVideoCount());
        assertEquals(old.length() + beach.length(), albums.get(2).getSize());
    }

    /**
     * The change path: the media store reports a change, the observer asks for a refresh (not at
     * once: 100 ms after the change at the earliest) and the scan drops the rows of deleted files,
     * adds new files and rewrites edited ones; the albums follow.
     */
    @Test
    public void aReportedChangeDropsDeletedAddsNewAndUpdatesEditedFiles() throws Exception {
        File travel = new File(storage, "DCIM/Travel");
        File family = new File(storage, "Pictures/Family");
        File old = jpeg(new File(travel, "old.jpg"), 40, 30, MAR_1);
        File beach = jpeg(new File(travel, "beach.jpg"), 64, 48, MAR_1 + 9 * DAY);
        File party = jpeg(new File(family, "party.jpg"), 30, 40, MAR_1 + 4 * DAY);
        File clip = video(new File(family, "clip.mp4"), MAR_1 + 14 * DAY);
        EntityDao.getInstance().init();
        awaitScan();
        assertEquals(paths(clip, beach, party, old), pathsOf(timeline()));

        assertTrue(old.delete());
        File sunset = jpeg(new File(travel, "sunset.jpg"), 50, 20, MAR_1 + 19 * DAY);
        long partySize = party.length();
        jpeg(party, 120, 90, MAR_1 + 17 * DAY);
        assertTrue(party.length() != partySize);

        app.getContentResolver().notifyChange(MediaStore.Files.getContentUri("external"), null);
        assertEquals("no refresh before the observer's delay", paths(clip, beach, party, old), pathsOf(timeline()));
        idle(Duration.ofMillis(100));
        awaitScan();

        List<ImageEntity> timeline = timeline();
        assertEquals(paths(sunset, party, clip, beach), pathsOf(timeline));
        assertImage(timeline.get(0), sunset, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "Travel");
        assertImage(timeline.get(1), party, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "Family");
        assertEquals(120, timeline.get(1).getWidth());
        assertEquals(90, timeline.get(1).getHeight());
        assertEquals(4, MediaDatabase.getInstance().getStoredImages().size());

        assertEquals(Arrays.asList("Videos 1 " + clip, travel + " 2 " + sunset, family + " 2 " + party),
                describe(albums()));
    }

    /**
     * Dates come from the media store's date taken (EXIF), not the file's date: an older date
     * taken sorts the photo back, a missing one (0) falls back to the modify time, and one written
     * in microseconds is read as milliseconds.
     */
    @Test
    public void timelineFollowsDateTakenWithFallbacks() throws Exception {
        File dir = new File(storage, "DCIM/Camera2");
        File copied = jpeg(new File(dir, "copied.jpg"), 20, 20, MAR_1 + 10 * DAY);
        File noExif = jpeg(new File(dir, "noexif.jpg"), 20, 20, MAR_1 + 5 * DAY);
        File micro = jpeg(new File(dir, "micro.jpg"), 20, 20, MAR_1 + 2 * DAY);
        // The media store reads the taken dates from the files (EXIF) when it first lists them.
        mediaStoreDateTaken(copied, MAR_1 - 30 * DAY);
        mediaStoreDateTaken(noExif, 0);
        mediaStoreDateTaken(micro, (MAR_1 + 7 * DAY) * 1000);

        EntityDao.getInstance().init();
        awaitScan();

        List<ImageEntity> timeline = timeline();
        assertEquals(paths(micro, noExif, copied), pathsOf(timeline));
        assertEquals(MAR_1 + 7 * DAY, timeline.get(0).getDateTaken());
        assertEquals(MAR_1 + 5 * DAY, timeline.get(1).getDateTaken());
        assertEquals(MAR_1 - 30 * DAY, timeline.get(2).getDateTaken());
        assertEquals(copied.lastModified(), timeline.get(2).getLastModify());
        // The folder album's date and cover follow the same dates.
        List<GroupEntity> albums = albums();
        assertEquals(Arrays.asList(dir + " 3 " + micro), describe(albums));
        assertEquals(MAR_1 + 7 * DAY, albums.get(0).getDateTaken());
    }

    // ------------------------------------------------------------------ the device

    private static File jpeg(File file, int width, int height, long modified) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(width, height, 120));
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private static File video(File file, long modified) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2345]);
        }
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /** The date taken the media store holds for a file (as read from its EXIF). */
    private void mediaStoreDateTaken(File file, long dateTaken) {
        android.net.Uri files = MediaStore.Files.getContentUri("external");
        String[] path = {file.getAbsolutePath()};
        try (Cursor listed = app.getContentResolver().query(files, new String[]{"_id"}, "_data = ?", path, null)) {
            assertEquals(1, listed.getCount());
        }
        ContentValues values = new ContentValues();
        values.put("datetaken", dateTaken);
        assertEquals(1, app.getContentResolver().update(files, values, "_data = ?", path));
    }

    // ------------------------------------------------------------------ the app's reads

    /** Waits for the background scans, letting the main thread run what they post. */
    private static void awaitScan() {
        assertTrue("the scan ends", EntityDao.getInstance().awaitIdle(20000));
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The media of the home timeline (GalleryHomeView.loadDatabaseImages), section headers left out. */
    private static List<ImageEntity> timeline() {
        List<ImageEntity> images = new ArrayList<>();
        for (BaseImageEntity item : MediaDatabase.getInstance().queryPrimaryImages(1000)) {
            if (item instanceof ImageEntity) {
                images.add((ImageEntity) item);
            }
        }
        return images;
    }

    /** The albums of the Albums page (AlbumGroupPage.loadWithArgument). */
    private List<GroupEntity> albums() {
        return AlbumStoryHelper.getAlbumsForSelect(app, Defaults.albumMediaType);
    }

    private static List<String> describe(List<GroupEntity> albums) {
        List<String> result = new ArrayList<>();
        for (GroupEntity album : albums) {
            result.add(album.getAlbumPath() + " " + album.getCount() + " " + album.getPath());
        }
        return result;
    }

    private static void assertImage(ImageEntity image, File file, int mediaType, String folder) {
        assertEquals(file.getAbsolutePath(), image.getPath());
        assertEquals(file.getName(), new File(image.getPath()).getName());
        assertEquals(file.length(), image.getSize());
        assertEquals(file.lastModified(), image.getDateTaken());
        assertEquals(file.lastModified(), image.getLastModify());
        assertEquals(mediaType, image.getMediaType());
        assertEquals(folder, image.getBucketName());
        assertEquals(MediaDatabase.bucketIdOf(file.getParent()), image.getBucketId());
    }

    private static List<String> paths(File... files) {
        List<String> result = new ArrayList<>();
        for (File file : files) {
            result.add(file.getAbsolutePath());
        }
        return result;
    }

    private static List<String> pathsOf(List<ImageEntity> images) {
        List<String> result = new ArrayList<>();
        for (ImageEntity image : images) {
            result.add(image.getPath());
        }
        return result;
    }
}
