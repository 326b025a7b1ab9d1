package subtitle;

import android.content.Context;

import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Walks folders for the subtitle browser. It starts at the root (depth 0), whose entries come
 * from the source; each opened folder lists its visible sub-folders and subtitle files, folders
 * first, by name.
 */
public class SubtitleManager {
    private final Context context;
    private final SubtitleSource source;
    private final List folders = new ArrayList();
    private List files;

    public SubtitleManager(Context context, SubtitleSource source) {
        this.context = context;
        this.source = source;
        folders.add(new FolderFile(null, null, 0, true, false));
        files = source.getRoots(context);
    }

    public FolderFile getCurrentFolder() {
        return (FolderFile) folders.get(folders.size() - 1);
    }

    public List getFiles() {
        return files;
    }

    /**
     * Opens folder; with push the current folder stays below it for popFolder, otherwise the
     * folder takes its place. False when it is not a readable folder.
     */
    public boolean openFolder(FolderFile folder, boolean push) {
        if (!folder.isFolder()) {
            return false;
        }
        File[] children = new File(folder.getPath()).listFiles();
        if (children == null) {
            return false;
        }
        List folderEntries = new ArrayList();
        List fileEntries = new ArrayList();
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                folderEntries.add(new FolderFile(child, folder.getDepth() + 1));
            } else if (SubtitleLoader.isSubtitleFile(child.getName())) {
                fileEntries.add(new FolderFile(child, folder.getDepth() + 1));
            }
        }
        Collections.sort(folderEntries, (a, b) -> ((FolderFile) a).getName().compareToIgnoreCase(((FolderFile) b).getName()));
        Collections.sort(fileEntries, (a, b) -> ((FolderFile) a).getName().compareToIgnoreCase(((FolderFile) b).getName()));
        folderEntries.addAll(fileEntries);
        if (!push && folders.size() > 1) {
            folders.remove(folders.size() - 1);
        }
        folders.add(folder);
        files = folderEntries;
        return true;
    }

    /**
     * Leaves current for its parent; false at the root, where there is nothing to go back to.
     */
    public boolean popFolder(FolderFile current) {
        if (current.getDepth() == 0 || folders.size() < 2) {
            return false;
        }
        folders.remove(folders.size() - 1);
        FolderFile parent = getCurrentFolder();
        if (parent.getDepth() == 0) {
            files = source.getRoots(context);
            return true;
        }
        // The parent is listed again, in place.
        folders.remove(folders.size() - 1);
        return openFolder(parent, true) || reopenRoot();
    }

    private boolean reopenRoot() {
        folders.clear();
        folders.add(new FolderFile(null, null, 0, true, false));
        files = source.getRoots(context);
        return true;
    }
}
