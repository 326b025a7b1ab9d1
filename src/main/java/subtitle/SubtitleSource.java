/*
 * Builds a new top-level list on each getRoots call: the video's folder when it is a directory,
 * the downloaded-subtitles folder, the primary external storage root, then the volume root under
 * each app-specific external files folder. The first two are marked special by the last
 * constructor argument; volumes are not, and every root starts at depth 1.
 */
package subtitle;

import android.content.Context;
import android.os.Environment;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import app.gallery.GalleryPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The top-level entries of the subtitle browser for one video: the video's own folder and the
 * folder of downloaded subtitles (both "special"), then each storage volume.
 */
public class SubtitleSource {
    private final ImageEntity video;

    public SubtitleSource(ImageEntity video) {
        this.video = video;
    }

    public List getRoots(Context context) {
        List roots = new ArrayList();
        String videoFolder = video.getFolderPath();
        if (videoFolder != null && new File(videoFolder).isDirectory()) {
            // Added directly, without addRoot, because the list is still empty at this point.
            roots.add(new FolderFile(videoFolder, new File(videoFolder).getName(), 1, true, true));
        }
        File subtitleFolder = new File(GalleryPaths.getSubtitleDirectory());
        if (subtitleFolder.isDirectory()) {
            addRoot(roots, new FolderFile(subtitleFolder.getAbsolutePath(), subtitleFolder.getName(), 1, true, true));
        }
        addVolume(roots, Environment.getExternalStorageDirectory());
        File[] appDirs = context.getExternalFilesDirs(null);
        if (appDirs != null) {
            for (File appDir : appDirs) {
                // An app folder lies at <volume>/Android/data/<package>/files.
                if (appDir != null && appDir.getAbsolutePath().contains("/Android/data/")) {
                    String path = appDir.getAbsolutePath();
                    // Cuts the path before "/Android/data/", e.g.
                    // /storage/1A2B-3C4D/Android/data/pkg/files gives /storage/1A2B-3C4D.
                    addVolume(roots, new File(path.substring(0, path.indexOf("/Android/data/"))));
                }
            }
        }
        return roots;
    }

    private static void addVolume(List roots, File volume) {
        if (volume != null && volume.isDirectory()) {
            addRoot(roots, new FolderFile(volume.getAbsolutePath(), volume.getName(), 1, true, false));
        }
    }

    private static void addRoot(List roots, FolderFile root) {
        // Relies on FolderFile equality, so the primary volume, which is also reached through its
        // own app folder, is listed only once.
        if (!roots.contains(root)) {
            roots.add(root);
        }
    }
}
