/*
 * Holds layout resource ids in public static fields that are not final, so they are not
 * compile-time constants: each is copied from R when the class is first initialized, and every use
 * reads whatever value the field holds at that moment.
 */
package res;

import com.prisario.gallery.R;

/** Layout ids, read at run time from the aapt-made R. */
public abstract class ResourceLayouts {
    public static int A3 = R.layout.A3;
    public static int activity_set_story_cover = R.layout.activity_set_story_cover;
    public static int activity_set_wallpaper = R.layout.activity_set_wallpaper;
    public static int activity_trash = R.layout.activity_trash;
    public static int activity_verify_email_code = R.layout.activity_verify_email_code;
    public static int activity_video_album = R.layout.activity_video_album;
    public static int activityFaq = R.layout.activityFaq;
    public static int activityGroupList = R.layout.activityGroupList;
    public static int K = R.layout.K;
    public static int layout_video_album_toolbar = R.layout.layout_video_album_toolbar;
    public static int O = R.layout.O;
    public static int Q = R.layout.Q;
    public static int Y = R.layout.Y;
}
