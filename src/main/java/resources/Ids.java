/*
 * Holds view ids for the resources package in non-final static fields set from R when the class
 * initializes. Each name matches its R id one for one. Because the fields are not final, they are
 * read at each use instead of inlined, and none of them can be a switch case label.
 */
package resources;

import com.prisario.gallery.R;

/** View ids, read at run time from the aapt-made R. */
public abstract class Ids {
    public static int album_count = R.id.album_count;
    public static int album_name = R.id.album_name;
    public static int badge_icon = R.id.badge_icon;
    public static int badge_tint = R.id.badge_tint;
    public static int count_text = R.id.count_text;
    public static int cover_view = R.id.cover_view;
    public static int group_cover = R.id.group_cover;
    public static int label_view = R.id.label_view;
    public static int lock_icon = R.id.lock_icon;
    public static int name_text = R.id.name_text;
    public static int pin_icon = R.id.pin_icon;
    public static int pin_tint = R.id.pin_tint;
    public static int size_text = R.id.size_text;
    public static int story_card = R.id.story_card;
    public static int story_thumb = R.id.story_thumb;
    public static int thumb_view = R.id.thumb_view;
    public static int time_text = R.id.time_text;
    public static int title_text = R.id.title_text;
}
