package source;

import android.net.Uri;

/**
 * One file a file task works on: where it is, where it goes, and how the media store knows it.
 */
public interface FileSource {

    /**
     * Current absolute path of the file or folder.
     */
    String getPath();

    /**
     * Free-form value the task keeps with the item (a privacy key, for example); "" when none.
     */
    String getExtra();

    /**
     * Absolute path the file or folder is moved, copied or renamed to.
     */
    String getDestPath();

    /**
     * Content Uri of the file in the media store, or null when it has none. subscript is the media
     * type (1 image, 3 video).
     */
    Uri getUri(int subscript);
}
