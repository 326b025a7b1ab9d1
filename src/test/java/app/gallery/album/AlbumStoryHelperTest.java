/*
 * Checks, on a Robolectric device, how indexed photos are grouped into memories and how a memory's
 * cover is picked. setUp writes three small JPEGs whose modification times fall on two local days,
 * then starts the index and waits for it. Each test reads memories through AlbumStoryHelper,
 * changes them through MediaDatabase and reads them again.
 */
package app.gallery.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.prisario.gallery.TestDevice;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.story.entity.Story;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gallery.db.EntityDao;
import gallery.db.MediaDatabase;

/** How the indexed photos become memories, and which photo a memory shows as its cover. */
@RunWith(RobolectricTestRunner.class)
public class AlbumStoryHelperTest {
    private File lateEvening;
    private File afterMidnight;
    private File morning;

    /**
     * Cleared first so seconds and milliseconds are zero; in the default time zone 23:50 on the
     * 6th and 00:10 on the 7th are 20 minutes apart yet fall on different days.
     */
    private static long local(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2025, Calendar.DECEMBER, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    private static File photo(String name, long time) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set after the stream is closed, since writing the file gives it the current time.
        file.setLastModified(time);
        return file;
    }

    @SuppressWarnings("unchecked")
    private static List<Story> stories() {
        return AlbumStoryHelper.getStoriesWithInfo();
    }

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        lateEvening = photo("late.jpg", local(6, 23, 50));
        afterMidnight = photo("night.jpg", local(7, 0, 10));
        morning = photo("morning.jpg", local(7, 10, 0));
        EntityDao.getInstance().init();
        // Setup fails unless indexing settles within 20 s, so no test reads a half-built index.
        assertTrue(EntityDao.getInstance().awaitIdle(20000));
    }

    @Test
    public void photosOfOneLocalDayMakeOneMemoryWithItsNewestPhotoAsCover() {
        List<Story> stories = stories();
        // The 00:10 photo joins the 10:00 one rather than the 23:50 one, and the later day comes
        // first.
        assertEquals(2, stories.size());
        assertEquals(2, stories.get(0).getCount());
        assertEquals(morning.getAbsolutePath(), stories.get(0).getCoverPath());
        assertEquals(1, stories.get(1).getCount());
        assertEquals(lateEvening.getAbsolutePath(), stories.get(1).getCoverPath());
    }

    @Test
    public void aChosenCoverIsShownOnlyWhileItsFileExists() {
        Story day = stories().get(0);
        day.setCoverPath(afterMidnight.getAbsolutePath());
        MediaDatabase.getInstance().updateStory(day);
        assertEquals(afterMidnight.getAbsolutePath(), stories().get(0).getCoverPath());

        // A path in the same folder that was never written: the stored choice is ignored and the
        // newest photo shows again.
        day.setCoverPath(new File(afterMidnight.getParent(), "gone.jpg").getAbsolutePath());
        MediaDatabase.getInstance().updateStory(day);
        assertEquals(morning.getAbsolutePath(), stories().get(0).getCoverPath());
    }

    @Test
    public void aPhotoTakenOutOfAMemoryComesBackWhenAdded() {
        Story day = stories().get(0);
        List<ImageEntity> images = MediaDatabase.getInstance().getStoryImages(day);
        // No image order is assumed; whichever of the two is not the morning photo is the night
        // one.
        ImageEntity night = images.get(images.get(0).getPath().equals(morning.getAbsolutePath()) ? 1 : 0);
        // Setting its memory time to now takes the photo out of the day's memory, as the count of
        // 1 shows.
        night.setMemoryTime(System.currentTimeMillis());
        MediaDatabase.getInstance().updateImages(images);
        assertEquals(1, MediaDatabase.getInstance().getStoryImages(day).size());

        MediaDatabase.getInstance().addToStory(Collections.singletonList(night), day.getStoryType());
        assertEquals(2, MediaDatabase.getInstance().getStoryImages(day).size());
    }
}
