/*
 * Builds a Motion Photo on the emulated storage with ffmpeg, then checks through the real screens
 * that choosing a frame in the cover editor rewrites the file's JPEG as that frame while the file
 * stays a motion photo. motionPhoto makes the file, and red reduces a picture to one number. cover
 * reads that number from the file's still, and frameAt reads it from the embedded video, so the
 * two can be compared. setUp makes a new photo before each test and keeps it in the field photo,
 * which frameAt also reads. The second test checks CoverDao's one-backup-per-path rule directly.
 */
package com.prisario.gallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.LivePhotoChangeCoverActivity;
import com.prisario.gallery.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.gallery.MotionPhotoXmp;
import gallery.db.CoverDao;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotionCoverTest {
    /**
     * Made anew by setUp for each test; frameAt reads this file's current bytes, so after a cover
     * change it reads the rewritten file.
     */
    private File photo;

    /** A motion photo: a JPEG of the video's first frame with Motion Photo XMP, the MP4 after it. */
    public static File motionPhoto(String path) throws Exception {
        // Its red grows from 0 to 255 over the 3 s, so each frame tells its time.
        File video = new File(Environment.getExternalStorageDirectory(), "tmp/motion.mp4");
        video.getParentFile().mkdirs();
        // At 10 frames a second for 3 s the video has 30 frames, and red rises by 85 per second:
        // the first frame has red 0, the frame at 2 s about 170, and the last about 255.
        new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=black:s=160x120:r=10:d=3",
                "-vf", "geq=r='min(255,T*85)':g='0':b='0',format=yuv420p", "-c:v", "libx264", "-g", "10", video.getPath())
                .inheritIO().start().waitFor();
        // The still is the video's first frame, so the photo starts with a cover whose red is near
        // 0.
        File still = new File(video.getParent(), "still.jpg");
        new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-i", video.getPath(), "-frames:v", "1", still.getPath())
                .inheritIO().start().waitFor();
        byte[] jpeg = Files.readAllBytes(still.toPath());
        byte[] mp4 = Files.readAllBytes(video.toPath());
        String xmp = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description xmlns:GCamera=\"http://ns.google.com/photos/1.0/camera/\" GCamera:MotionPhoto=\"1\""
                + " GCamera:MotionPhotoVersion=\"1\" GCamera:MotionPhotoPresentationTimestampUs=\"0\""
                + " GCamera:MicroVideoOffset=\"" + mp4.length + "\"/></rdf:RDF></x:xmpmeta>";
        // XMP in a JPEG goes in an APP1 segment whose payload begins with this NUL-terminated
        // namespace identifier.
        byte[] body = ("http://ns.adobe.com/xap/1.0/\0" + xmp).getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies only the first two bytes, the SOI marker, so the new APP1 segment comes before
        // all of the JPEG's own segments.
        out.write(jpeg, 0, 2);
        out.write(0xFF);
        out.write(0xE1);
        // The big-endian length counts its own two bytes but not the marker, so body must stay at
        // most 65533 bytes to fit in 16 bits.
        out.write((body.length + 2) >> 8);
        out.write((body.length + 2) & 0xFF);
        out.write(body);
        out.write(jpeg, 2, jpeg.length - 2);
        // The MP4 is appended last and unchanged, so MicroVideoOffset, set to its length, counts
        // back from the end of the file to the start of the video.
        out.write(mp4);
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
        }
        // Only the finished photo is kept; the scratch directory can be removed once both files in
        // it are gone.
        video.delete();
        still.delete();
        video.getParentFile().delete();
        return file;
    }

    /** The mean red level of a picture, which the test video's frames change over time. */
    private static int red(android.graphics.Bitmap bitmap) {
        long sum = 0;
        // Samples every fourth pixel in each direction; (pixel >> 16) & 0xFF takes red from the
        // ARGB value, and since green and blue are 0 in the test video, red alone tells the frame
        // apart.
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                sum += (bitmap.getPixel(x, y) >> 16) & 0xFF;
            }
        }
        return (int) (sum / ((bitmap.getWidth() / 4 + 1) * (bitmap.getHeight() / 4 + 1)));
    }

    private int cover(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The decoder reads the JPEG at the start of the file, which is the current cover.
        return red(android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    private int frameAt(long ms) throws Exception {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        File video = new File(photo.getParent(), "motion-part.mp4");
        byte[] all = Files.readAllBytes(photo.toPath());
        // Cutting the MP4 at the offset MotionPhotoXmp finds also checks that this offset still
        // points at the video after the cover has been rewritten.
        long offset = MotionPhotoXmp.findMp4Offset(photo.getPath());
        Files.write(video.toPath(), java.util.Arrays.copyOfRange(all, (int) offset, all.length));
        retriever.setDataSource(video.getPath());
        // getFrameAtTime takes microseconds, hence ms * 1000; OPTION_CLOSEST asks for the frame
        // nearest that time rather than the nearest key frame.
        int value = red(retriever.getFrameAtTime(ms * 1000, android.media.MediaMetadataRetriever.OPTION_CLOSEST));
        video.delete();
        return value;
    }

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        photo = motionPhoto("DCIM/Camera/MVIMG_1.jpg");
    }

    @Test
    public void theChosenFrameBecomesTheMotionPhotosCover() throws Exception {
        assertTrue(MotionPhotoXmp.isMotionPhoto(photo.getPath()));
        MainActivity main = (MainActivity) AppStart.launch();
        RecyclerView timeline = main.findViewById(R.id.image_gallery_recycler_view);
        View cell = null;
        // Keeps the last child that is not a TextView and whose class name contains "Image"; if
        // none matches, cell stays null and the tap below fails.
        for (int i = 0; i < timeline.getChildCount(); i++) {
            if (!(timeline.getChildAt(i) instanceof TextView) && timeline.getChildAt(i).getClass().getSimpleName().contains("Image")) {
                cell = timeline.getChildAt(i);
            }
        }
        AppStart.tap(cell);
        AppStart.capture(main, "MotionPhoto-preview");
        AppStart.tap(AppStart.find(main.getWindow().getDecorView(), main.getString(R.string.select_cover)));
        VideoScreens.allowAllFilesAccess(main);
        LivePhotoChangeCoverActivity cover = (LivePhotoChangeCoverActivity) AppStart.follow(main);
        assertNotNull(cover);
        // Taken before the change so that, afterwards, the file can be shown to differ and its
        // first cover to have had red near 0.
        byte[] before = Files.readAllBytes(photo.toPath());
        int firstFrame = cover(photo);

        // The frame at two thirds of the motion becomes the cover.
        VideoScreens.drag(cover.findViewById(R.id.cover_select_view), 0.1f, 0.66f);
        AppStart.settle();
        AppStart.capture(cover, "LivePhotoChangeCoverActivity");
        AppStart.tap(cover.findViewById(R.id.cover_marker));
        AppStart.tap(cover.findViewById(R.id.cover_reset));
        // Saving ends with the activity finishing; the loop settles at most 30 times waiting for
        // that, and the assert below fails if it never comes.
        for (int i = 0; i < 30 && !cover.isFinishing(); i++) {
            AppStart.settle();
        }
        assertTrue(cover.isFinishing());
        byte[] after = Files.readAllBytes(photo.toPath());
        assertTrue(!java.util.Arrays.equals(before, after));
        assertTrue(MotionPhotoXmp.isMotionPhoto(photo.getPath()));
        assertNotNull(CoverDao.getInstance().queryByPath(photo.getPath()));
        // The old cover was the first frame (no red); the new one is the frame at about 2 s.
        assertEquals(0, firstFrame, 10);
        assertEquals(frameAt(2000), cover(photo), 25);

        // After a restart the photo is still a motion photo with the new cover, its first one kept.
        TestDevice.freshProcess(org.robolectric.RuntimeEnvironment.getApplication());
        AppStart.launch();
        assertEquals(1, gallery.db.MediaDatabase.getInstance().getAllImages().stream()
                .filter(image -> ((com.prisario.gallery.entity.ImageEntity) image).isMotionPhoto()).count());
        assertEquals(frameAt(2000), cover(photo), 25);
        // The backup of the first cover must still exist on disk after the restart.
        assertTrue(CoverDao.getInstance().fileExists(CoverDao.getInstance().queryByPath(photo.getPath())));
    }

    @Test
    public void aPhotoKeepsOneCoverBackupThatCountsWhileItsFileIsThere() throws Exception {
        File backup = new File(photo.getParent(), "backup.cover");
        // The backup's content does not matter here; only whether its file exists.
        Files.write(backup.toPath(), new byte[]{1});
        com.prisario.gallery.entity.MediaItem item = new com.prisario.gallery.entity.MediaItem();
        item.setPath(photo.getPath());
        // The display name carries the backup's path, which is what fileExists checks.
        item.setDisplayName(backup.getPath());
        assertTrue(CoverDao.getInstance().insert2(item));
        // A second insert for the same path returns false: a photo keeps one cover backup.
        assertTrue(!CoverDao.getInstance().insert2(item));
        assertTrue(CoverDao.getInstance().fileExists(CoverDao.getInstance().queryByPath(photo.getPath())));
        backup.delete();
        // After the backup file is deleted, the record read back for the photo no longer counts as
        // existing.
        assertTrue(!CoverDao.getInstance().fileExists(CoverDao.getInstance().queryByPath(photo.getPath())));
    }
}
