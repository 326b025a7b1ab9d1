package resources;

import com.prisario.gallery.R;

/** String ids, read at run time from the aapt-made R. */
public abstract class StringIds {
    public static int albums = R.string.albums;
    public static int albumsTitle = R.string.albumsTitle;
    public static int deleteAction = R.string.deleteAction;
    public static int fileNotFound = R.string.fileNotFound;
    public static int pickPhoto = R.string.pickPhoto;
    public static int trashAction = R.string.trashAction;
    public static int videos = R.string.videos_tab;
}
