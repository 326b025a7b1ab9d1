/*
 * Treats an image as broken when decoding only its bounds yields no positive width and height, and
 * collects all such images into a single group, reporting the running count and per-image progress
 * as it goes.
 */
package scan;

import android.graphics.BitmapFactory;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Broken photos: files that are missing or no longer decode as a picture. They form one group.
 */
public class ScanMode2 extends ScanController {
    @Override
    protected List findGroups(List<ImageEntity> images, ScanListener listener) {
        List<ImageEntity> broken = new ArrayList<>();
        int index = 0;
        for (ImageEntity image : images) {
            if (isCancelled()) {
                break;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // A bounds-only decode reads the header without allocating pixels; when decoding
            // fails, outWidth and outHeight are set to -1, so the check below catches both missing
            // and undecodable files.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getPath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                broken.add(image);
                listener.onCountChanged(broken.size());
            }
            listener.onScanProgress(++index, images.size());
        }
        List<List<ImageEntity>> groups = new ArrayList<>();
        // With nothing broken the result has no group rather than one empty group.
        if (!broken.isEmpty()) {
            groups.add(broken);
        }
        return ImageGroups.flatten(groups);
    }
}
