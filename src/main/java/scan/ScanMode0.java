/*
 * Finds files that are exact copies of each other. It first buckets the images by size, leaving
 * out sizes of zero or less. It then walks the images in input order, takes each size bucket once,
 * and md5-hashes every file in it. Any digest shared by two or more files becomes a group.
 * Progress is reported per image and the running count of grouped files after each group; the
 * groups are flattened by ImageGroups before returning.
 */
package scan;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Duplicate photos: files with the same size and the same bytes.
 */
public class ScanMode0 extends ScanController {
    @Override
    protected List findGroups(List<ImageEntity> images, ScanListener listener) {
        Map<Long, List<ImageEntity>> bySize = new LinkedHashMap<>();
        for (ImageEntity image : images) {
            if (image.getSize() > 0) {
                bySize.computeIfAbsent(image.getSize(), k -> new ArrayList<>()).add(image);
            }
        }
        List<List<ImageEntity>> groups = new ArrayList<>();
        int found = 0;
        int index = 0;
        for (ImageEntity image : images) {
            if (isCancelled()) {
                return groups;
            }
            listener.onScanProgress(++index, images.size());
            // remove hands out each bucket at most once, so a later image of the same size gets
            // null and is skipped; a one-file bucket cannot hold a duplicate.
            List<ImageEntity> sameSize = bySize.remove(image.getSize());
            if (sameSize == null || sameSize.size() < 2) {
                continue;
            }
            Map<String, List<ImageEntity>> byDigest = new LinkedHashMap<>();
            for (ImageEntity candidate : sameSize) {
                String digest = ImageHash.md5(candidate.getPath());
                // Files whose digest is null are left out of every group.
                if (digest != null) {
                    byDigest.computeIfAbsent(digest, k -> new ArrayList<>()).add(candidate);
                }
            }
            for (List<ImageEntity> same : byDigest.values()) {
                if (same.size() > 1) {
                    groups.add(same);
                    found += same.size();
                    listener.onCountChanged(found);
                }
            }
        }
        listener.onCountChanged(found);
        return ImageGroups.flatten(groups);
    }
}
