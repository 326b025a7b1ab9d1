package scan;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.lb.library.AppHelper;

import java.util.ArrayList;
import java.util.List;

import res.Strings;

/**
 * Builds the flat result list the cleaner and scan screens show: each group header
 * (ImageGroupEntity) followed by its images.
 */
final class ImageGroups {
    private ImageGroups() {
    }

    static List flatten(List<List<ImageEntity>> groups) {
        List result = new ArrayList();
        int number = 0;
        for (List<ImageEntity> images : groups) {
            ImageGroupEntity group = new ImageGroupEntity(String.valueOf(++number));
            // Titled as the cleaner renumbers its groups.
            group.setName(AppHelper.getInstance().getContext().getString(Strings.text_no_name_fs, number));
            result.add(group);
            for (ImageEntity image : images) {
                image.setGroupName(group.getGroupName());
                image.setGroup(group);
                image.setIndexInGroup(group.getImages().size());
                // The lists read the place in the group as groupIndex: 0, the first, is the one
                // kept when all the others are selected.
                image.setGroupIndex(group.getImages().size());
                group.getImages().add(image);
                result.add(image);
            }
        }
        return result;
    }

    /**
     * Groups of two or more similar pictures. hashes[i] belongs to images.get(i) (null: not
     * comparable). progress gets the share of images compared so far, 0..100.
     */
    static List<List<ImageEntity>> similar(List<ImageEntity> images, Long[] hashes, Cancel cancel, Progress progress) {
        List<List<ImageEntity>> groups = new ArrayList<>();
        boolean[] used = new boolean[images.size()];
        for (int i = 0; i < images.size() && !cancel.isCancelled(); i++) {
            if (used[i] || hashes[i] == null) {
                continue;
            }
            List<ImageEntity> group = new ArrayList<>();
            group.add(images.get(i));
            for (int j = i + 1; j < images.size(); j++) {
                if (!used[j] && hashes[j] != null && ImageHash.isSimilar(hashes[i], hashes[j])) {
                    used[j] = true;
                    group.add(images.get(j));
                }
            }
            if (group.size() > 1) {
                used[i] = true;
                groups.add(group);
            }
            if (progress != null) {
                progress.onProgress((i + 1) * 100 / images.size());
            }
        }
        return groups;
    }

    interface Cancel {
        boolean isCancelled();
    }

    interface Progress {
        void onProgress(int percent);
    }
}
