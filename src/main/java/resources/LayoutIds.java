/*
 * Layout ids under camel-case names, each set from the R.layout field of the same name when the
 * class initializes and read from the field, not inlined, at each use.
 */
package resources;

import com.prisario.gallery.R;

/** Layout ids, read at run time from the aapt-made R. */
public abstract class LayoutIds {
    public static int activityPhotoPreviewTrash = R.layout.activityPhotoPreviewTrash;
    public static int activityPickImage = R.layout.activityPickImage;
    public static int activityPickPhoto = R.layout.activityPickPhoto;
    public static int itemAlbum = R.layout.itemAlbum;
    public static int itemImageGroup = R.layout.itemImageGroup;
    public static int itemSectionHeader = R.layout.itemSectionHeader;
}
