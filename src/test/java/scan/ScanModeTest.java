/*
 * Writes real JPEG files to the device storage, wraps each as an ImageEntity with only its path
 * and size, and runs a ScanController on the list. The scan's result is flattened to a string of
 * file names and group indices, so each test checks which files ScanMode1 (similar pictures) or
 * ScanMode0 (duplicates) grouped, and in what order.
 */
package scan;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;

import com.prisario.gallery.activity.CleanMainActivityTest;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the cleaner and the scan screen group pictures by: similar (close difference hashes,
 * whatever the size or a small mark) and duplicate (the same bytes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanModeTest {

    /**
     * Saves the bitmap as a JPEG at quality 90 under DCIM; no other field of the entity is set.
     */
    private static ImageEntity image(String name, Bitmap bitmap) throws Exception {
        File file = CleanMainActivityTest.save("DCIM/" + name, bitmap, 90);
        ImageEntity entity = new ImageEntity();
        entity.setPath(file.getPath());
        entity.setSize(file.length());
        return entity;
    }

    /** The names in the flat result, a group's header as "|". */
    private static String names(Object result) {
        StringBuilder out = new StringBuilder();
        // Because the ternary binds only the name branch to the index and trailing space, a header
        // prints as a bare "|". A header followed by a.jpg at index 0 gives "|a.jpg:0 ", which
        // becomes "|a.jpg:0" after the trim.
        for (Object item : (List<?>) result) {
            BaseImageEntity entity = (BaseImageEntity) item;
            out.append(entity.isGroup() ? "|" : new File(((ImageEntity) entity).getPath()).getName()
                    + ":" + ((ImageEntity) entity).getGroupIndex() + " ");
        }
        return out.toString().trim();
    }

    private static Object scan(ScanController mode, List<ImageEntity> images) {
        // The result is read as soon as scan returns. It is captured only if the mode calls
        // onScanFinished before returning; otherwise this helper returns null.
        Object[] result = new Object[1];
        mode.scan(RuntimeEnvironment.getApplication(), images, new ScanController.ScanListener() {
            public void onCountChanged(int count) {
            }

            public void onScanProgress(int index, int count) {
            }

            public void onScanFinished(Object finished) {
                result[0] = finished;
            }
        });
        return result[0];
    }

    @Test
    public void similarGroupsNearCopiesAndResizedCopiesApartFromOtherPictures() throws Exception {
        List<ImageEntity> images = new ArrayList<>(Arrays.asList(
                image("a.jpg", CleanMainActivityTest.gradient(800, 600, 0xFFFF0000, 0xFF0000FF, false)),
                image("other.jpg", CleanMainActivityTest.gradient(800, 600, 0xFF000000, 0xFF00FF00, false)),
                image("marked.jpg", CleanMainActivityTest.gradient(800, 600, 0xFFFF0000, 0xFF0000FF, true)),
                image("noise.jpg", CleanMainActivityTest.noise(300, 200, 5)),
                image("small.jpg", CleanMainActivityTest.gradient(200, 150, 0xFFFF0000, 0xFF0000FF, false))));
        // The marked copy and the quarter-size copy join a.jpg as indices 0 to 2, in input order.
        // The other gradient and the noise picture fall in no group.
        assertEquals("|a.jpg:0 marked.jpg:1 small.jpg:2", names(scan(new ScanMode1(), images)));
    }

    @Test
    public void duplicatesAreTheSameBytesNotTheSameSize() throws Exception {
        ImageEntity a = image("a.jpg", CleanMainActivityTest.noise(64, 64, 1));
        File copy = new File(Environment.getExternalStorageDirectory(), "DCIM/copy.jpg");
        Files.copy(new File(a.getPath()).toPath(), copy.toPath());
        ImageEntity b = new ImageEntity();
        b.setPath(copy.getPath());
        b.setSize(copy.length());
        File same = new File(Environment.getExternalStorageDirectory(), "DCIM/same-size.jpg");
        byte[] bytes = Files.readAllBytes(copy.toPath());
        // Flipping one bit leaves the length equal to copy.jpg, so c matches b by size but not by
        // content.
        bytes[bytes.length / 2] ^= 1;
        Files.write(same.toPath(), bytes);
        ImageEntity c = new ImageEntity();
        c.setPath(same.getPath());
        c.setSize(same.length());
        // Although c comes before b, only a and its exact copy form a group.
        assertEquals("|a.jpg:0 copy.jpg:1", names(scan(new ScanMode0(), Arrays.asList(a, c, b))));
    }
}
