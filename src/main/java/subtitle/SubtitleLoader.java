package subtitle;

import android.content.Context;
import android.os.Environment;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Finds subtitle files on the device: those beside a video, those in one folder, or all of them
 * on external storage. Every method works on the calling thread and returns a new list.
 */
public final class SubtitleLoader {
    private static final String[] EXTENSIONS = {".srt", ".ass", ".ssa", ".vtt", ".sub", ".smi"};
    private static final int MAX_SCAN_DEPTH = 8;

    private SubtitleLoader() {
    }

    public static boolean isSubtitleFile(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subtitles in the video's folder whose names begin with the video's name (without its
     * extension), e.g. "Movie.en.srt" for "Movie.mp4".
     */
    public static List loadForVideo(ImageEntity video) {
        List result = new ArrayList();
        String path = video.getPath();
        if (path == null) {
            return result;
        }
        File videoFile = new File(path);
        String baseName = videoFile.getName();
        int dot = baseName.lastIndexOf('.');
        if (dot > 0) {
            baseName = baseName.substring(0, dot);
        }
        baseName = baseName.toLowerCase(Locale.ROOT);
        for (Object item : loadFromDirectory(videoFile.getParent())) {
            FolderFile file = (FolderFile) item;
            if (file.getName().toLowerCase(Locale.ROOT).startsWith(baseName)) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * The subtitle files directly inside directory, by name.
     */
    public static List loadFromDirectory(String directory) {
        List result = new ArrayList();
        if (directory == null) {
            return result;
        }
        File[] files = new File(directory).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isSubtitleFile(file.getName())) {
                    result.add(new FolderFile(file, 1));
                }
            }
        }
        Collections.sort(result, (a, b) -> ((FolderFile) a).getName().compareToIgnoreCase(((FolderFile) b).getName()));
        return result;
    }

    /**
     * Every subtitle file on external storage, hidden folders and app data left out.
     */
    public static List loadAll(Context context) {
        List result = new ArrayList();
        scan(Environment.getExternalStorageDirectory(), 0, result);
        return result;
    }

    private static void scan(File directory, int depth, List result) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < MAX_SCAN_DEPTH && !(depth == 0 && file.getName().equals("Android"))) {
                    scan(file, depth + 1, result);
                }
            } else if (isSubtitleFile(file.getName())) {
                result.add(new FolderFile(file, 1));
            }
        }
    }
}
