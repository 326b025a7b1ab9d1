package app.mosaic;

import android.content.res.AssetManager;

import com.lb.library.AppHelper;
import com.prisario.photoeditor.entity.MosaicGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The mosaic styles: the "classic" group (pixels and blur, made from the photo) comes first; every
 * folder under assets/mosaic/ is one more group of pattern images, named after the folder.
 */
public final class MosaicGroupManager {
    private static final MosaicGroupManager INSTANCE = new MosaicGroupManager();
    private List<MosaicGroup> groups;

    private MosaicGroupManager() {
    }

    public static MosaicGroupManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<MosaicGroup> getGroups() {
        if (groups == null) {
            groups = loadGroups(AppHelper.getInstance().getContext().getAssets());
        }
        return groups;
    }

    private static List<MosaicGroup> loadGroups(AssetManager assets) {
        List<MosaicGroup> result = new ArrayList<>();
        MosaicGroup classic = new MosaicGroup("classic");
        classic.getMosaicList().add(new MosaicGroup.MosaicEntity("mosaic/0_shader.webp", "mosaic/0_thumb.webp"));
        classic.getMosaicList().add(new MosaicGroup.MosaicEntity("mosaic/1_shader.webp", "mosaic/1_thumb.webp"));
        result.add(classic);
        try {
            String[] entries = assets.list("mosaic");
            if (entries != null) {
                // Some asset managers list a folder's files as "folder/file": keep the folder.
                Set<String> folders = new TreeSet<>();
                for (String entry : entries) {
                    folders.add(entry.split("/")[0]);
                }
                for (String folder : folders) {
                    String[] files = assets.list("mosaic/" + folder);
                    if (files == null || files.length == 0) {
                        continue;
                    }
                    Arrays.sort(files);
                    MosaicGroup group = new MosaicGroup(folder);
                    for (String file : files) {
                        String path = "mosaic/" + folder + "/" + file;
                        group.getMosaicList().add(new MosaicGroup.MosaicEntity(path, path));
                    }
                    result.add(group);
                }
            }
        } catch (IOException ignored) {
            // No pattern groups are bundled; the classic group stays.
        }
        return result;
    }
}
