package res;

import com.prisario.gallery.R;

/** View ids, read at run time from the aapt-made R. */
public abstract class Ids {
    public static int back = R.id.back;
    public static int delete = R.id.delete;
    public static int empty_image_view = R.id.empty_image_view;
    public static int empty_text_view = R.id.empty_text_view;
    public static int empty_view = R.id.empty_view;
    public static int loadingAnimation = R.id.loadingAnimation;
    public static int preview_action_bar = R.id.preview_action_bar;
    public static int preview_back = R.id.preview_back;
    public static int preview_bottom_bar = R.id.preview_bottom_bar;
    public static int preview_bottom_panel = R.id.preview_bottom_panel;
    public static int preview_date = R.id.preview_date;
    public static int preview_delete = R.id.preview_delete;
    public static int preview_favorite = R.id.preview_favorite;
    public static int preview_favorite_icon = R.id.preview_favorite_icon;
    public static int preview_favorite_text = R.id.preview_favorite_text;
    public static int preview_header = R.id.preview_header;
    public static int preview_image_edit = R.id.preview_image_edit;
    public static int preview_info = R.id.preview_info;
    public static int preview_location = R.id.preview_location;
    public static int preview_more = R.id.preview_more;
    public static int preview_navigation_space = R.id.preview_navigation_space;
    public static int preview_pager = R.id.preview_pager;
    public static int preview_recycle = R.id.preview_recycle;
    public static int preview_remove_from_memory = R.id.preview_remove_from_memory;
    public static int preview_rotate = R.id.preview_rotate;
    public static int preview_select = R.id.preview_select;
    public static int preview_select_bg = R.id.preview_select_bg;
    public static int preview_slide_layout = R.id.preview_slide_layout;
    public static int preview_slide_up = R.id.preview_slide_up;
    public static int preview_slideshow = R.id.preview_slideshow;
    public static int preview_status_bar = R.id.preview_status_bar;
    public static int preview_time = R.id.preview_time;
    public static int preview_title = R.id.preview_title;
    public static int preview_title_placeholder = R.id.preview_title_placeholder;
    public static int preview_tools_bar = R.id.preview_tools_bar;
    public static int preview_top_bar = R.id.preview_top_bar;
    public static int preview_unhide = R.id.preview_unhide;
    public static int preview_video_edit = R.id.preview_video_edit;
    public static int recycler_view = R.id.recycler_view;
    public static int select_all = R.id.select_all;
    public static int select_all_layout = R.id.select_all_layout;
    public static int selected_count = R.id.selected_count;
    public static int sliding_select_layout = R.id.sliding_select_layout;
}
