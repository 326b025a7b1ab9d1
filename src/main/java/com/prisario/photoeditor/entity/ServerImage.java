/*
 * Describes one server background entry, either a separator line or a picture. It maps the entry's
 * download path to a local zip file and an unpack folder under the background resource directory.
 * Equality and hashing cover only the line flag and the download path, so two entries that differ
 * only in thumbnail are equal.
 */
package com.prisario.photoeditor.entity;

import java.io.File;
import java.util.Objects;

import app.download.Constants;

/**
 * A background picture on the resource server, or a separator line between its groups.
 */
public class ServerImage {
    private boolean line;
    private String thumb;
    private String download;

    public boolean isLine() {
        return line;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDownloadPath() {
        return download;
    }

    public String getSavePath() {
        return getUnzipPath() + ".zip";
    }

    public String getUnzipPath() {
        // Example: download "x/sky.zip" gives the folder "sky" under the background resource
        // directory, and getSavePath adds ".zip" back; a name without ".zip" is kept whole.
        return Constants.resourceDir("background") + "/" + new File(download).getName().replaceFirst("\\.zip$", "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServerImage)) {
            return false;
        }
        ServerImage other = (ServerImage) o;
        return line == other.line && Objects.equals(download, other.download);
    }

    @Override
    public int hashCode() {
        return Objects.hash(line, download);
    }
}
