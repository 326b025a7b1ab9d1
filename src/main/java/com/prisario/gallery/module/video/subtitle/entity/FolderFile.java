package com.prisario.gallery.module.video.subtitle.entity;

import java.io.File;

/**
 * A folder or subtitle file shown by the subtitle screens. Depth counts the steps from the
 * browser's root list (0 is the root itself, 1 a top-level entry). Two entries are the same when
 * their paths are.
 */
public class FolderFile {
    private final String path;
    private final String name;
    private final int depth;
    private final boolean folder;
    private final boolean special;

    public FolderFile(String path, String name, int depth, boolean folder, boolean special) {
        this.path = path;
        this.name = name;
        this.depth = depth;
        this.folder = folder;
        this.special = special;
    }

    public FolderFile(File file, int depth) {
        this(file.getAbsolutePath(), file.getName(), depth, file.isDirectory(), false);
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * The line shown under the name: the folder the file lies in.
     */
    public String getDetail() {
        return path == null ? null : new File(path).getParent();
    }

    public int getDepth() {
        return depth;
    }

    public boolean isFolder() {
        return folder;
    }

    /**
     * A top-level entry of its own kind (the video's folder, the downloaded subtitles) rather than
     * a storage volume.
     */
    public boolean isSpecial() {
        return special;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FolderFile)) {
            return false;
        }
        return path != null && path.equals(((FolderFile) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
