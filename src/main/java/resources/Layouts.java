/*
 * Collects layout ids, chiefly list items and dialogs, in non-final static fields filled from R at
 * class initialization. Several item layouts come as a regular and a _compact pair, or in Grid and
 * List forms, and each member of a pair is a separate resource id.
 */
package resources;

import com.prisario.gallery.R;

/** Layout ids, read at run time from the aapt-made R. */
public abstract class Layouts {
    public static int clean_item_view = R.layout.clean_item_view;
    public static int dialogBooleanOption = R.layout.dialogBooleanOption;
    public static int dialogConfirm = R.layout.dialogConfirm;
    public static int dialogShare = R.layout.dialogShare;
    public static int dialogSortMode = R.layout.dialogSortMode;
    public static int dialogSubtitleProgress = R.layout.dialogSubtitleProgress;
    public static int dialogThemeMode = R.layout.dialogThemeMode;
    /**
     * groupCover and the two itemGroupCover ids below are three distinct layouts.
     */
    public static int groupCover = R.layout.groupCover;
    public static int item_add_album = R.layout.item_add_album;
    public static int item_add_album_compact = R.layout.item_add_album_compact;
    public static int item_album = R.layout.item_album;
    public static int item_album_compact = R.layout.item_album_compact;
    public static int item_album_group = R.layout.item_album_group;
    public static int item_album_group_compact = R.layout.item_album_group_compact;
    public static int item_collage_album = R.layout.item_collage_album;
    /**
     * item_image_group does not match its resource name: it reads R.layout.item_image_list_group,
     * so look for that file when editing this layout.
     */
    public static int item_image_group = R.layout.item_image_list_group;
    public static int item_story = R.layout.item_story;
    public static int item_uri = R.layout.item_uri;
    public static int itemAlbumGrid = R.layout.itemAlbumGrid;
    public static int itemAlbumList = R.layout.itemAlbumList;
    public static int itemGroupCoverGrid = R.layout.itemGroupCoverGrid;
    public static int itemGroupCoverList = R.layout.itemGroupCoverList;
    public static int itemMemoryPreview = R.layout.itemMemoryPreview;
    public static int itemShareApp = R.layout.itemShareApp;
    public static int welcomeLayout = R.layout.welcomeLayout;
}
