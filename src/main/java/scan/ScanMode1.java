/*
 * Groups visually similar images: it computes a difference hash per image in input order,
 * reporting progress after each, then lets ImageGroups.similar group the images by those hashes.
 */
package scan;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Similar photos: pictures whose difference hashes are close (bursts, near copies, resized
 * copies).
 */
public class ScanMode1 extends ScanController {
    @Override
    protected List findGroups(List<ImageEntity> images, ScanListener listener) {
        Long[] hashes = new Long[images.size()];
        // When cancelled, the loop ends early and the remaining hash slots stay null.
        for (int i = 0; i < images.size() && !isCancelled(); i++) {
            hashes[i] = ImageHash.differenceHash(images.get(i).getPath());
            listener.onScanProgress(i + 1, images.size());
        }
        List<List<ImageEntity>> groups = ImageGroups.similar(images, hashes, this::isCancelled, null);
        // The reported count is the total number of images across all groups.
        listener.onCountChanged(groups.stream().mapToInt(List::size).sum());
        return ImageGroups.flatten(groups);
    }
}
