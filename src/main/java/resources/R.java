package resources;

/**
 * The app's resources under the names this code reads; each value is the one aapt gave in
 * com.prisario.gallery.R.
 */
public final class R {

    private R() {
    }

    public static final class id {
        public static final int action_camera = com.prisario.gallery.R.id.action_camera;
        public static final int action_copy_to = com.prisario.gallery.R.id.action_copy_to;
        public static final int action_delete = com.prisario.gallery.R.id.action_delete;
        public static final int action_more = com.prisario.gallery.R.id.action_more;
        public static final int action_move_to = com.prisario.gallery.R.id.action_move_to;
        public static final int action_purchase_normal = com.prisario.gallery.R.id.action_purchase_normal;
        public static final int action_save = com.prisario.gallery.R.id.action_save;
        public static final int action_theme_extra = com.prisario.gallery.R.id.action_theme_extra;
        public static final int fastscroller_space = com.prisario.gallery.R.id.fastscroller_space;
        public static final int header_view = com.prisario.gallery.R.id.header_view;
        public static final int image_gallery_recycler_view = com.prisario.gallery.R.id.image_gallery_recycler_view;
        public static final int loading_animation = com.prisario.gallery.R.id.loading_animation;
        public static final int main_content = com.prisario.gallery.R.id.main_content;
        public static final int menu_cancel = com.prisario.gallery.R.id.menu_cancel;
        public static final int menu_folder = com.prisario.gallery.R.id.menu_folder;
        public static final int menu_search = com.prisario.gallery.R.id.menu_search;
        public static final int menu_select_all = com.prisario.gallery.R.id.menu_select_all;
        public static final int menu_select_all_icon = com.prisario.gallery.R.id.menu_select_all_icon;
        public static final int no_permission = com.prisario.gallery.R.id.no_permission;
        public static final int picker_select_sub_title = com.prisario.gallery.R.id.picker_select_sub_title;
        public static final int prompt_btn = com.prisario.gallery.R.id.prompt_btn;
        public static final int recycler_expand_layout = com.prisario.gallery.R.id.recycler_expand_layout;
        public static final int recycler_view_frame = com.prisario.gallery.R.id.recycler_view_frame;
        public static final int toolbar_flipper = com.prisario.gallery.R.id.toolbar_flipper;

        private id() {
        }
    }

    public static final class layout {
        public static final int bottom_action_bar_for_gallery_home = com.prisario.gallery.R.layout.bottom_action_bar_for_gallery_home;
        public static final int layout_gallery_home = com.prisario.gallery.R.layout.layout_gallery_home;

        private layout() {
        }
    }

    public static final class string {
        public static final int action_collage = com.prisario.gallery.R.string.action_collage;
        public static final int action_settings = com.prisario.gallery.R.string.action_settings;
        public static final int ad_free = com.prisario.gallery.R.string.ad_free;
        public static final int menu_copy_to_album = com.prisario.gallery.R.string.menu_copy_to_album;
        public static final int menu_details = com.prisario.gallery.R.string.menu_details;
        public static final int menu_image_move_off = com.prisario.gallery.R.string.menu_image_move_off;
        public static final int menu_image_move_on = com.prisario.gallery.R.string.menu_image_move_on;
        public static final int menu_mark = com.prisario.gallery.R.string.menu_mark;
        public static final int menu_move_to_album = com.prisario.gallery.R.string.menu_move_to_album;
        public static final int menu_preview = com.prisario.gallery.R.string.menu_preview;
        public static final int menu_rename = com.prisario.gallery.R.string.menu_rename;
        public static final int menu_select = com.prisario.gallery.R.string.menu_select;
        public static final int menu_set_as_wallpaper = com.prisario.gallery.R.string.menu_set_as_wallpaper;
        public static final int menu_unmark = com.prisario.gallery.R.string.menu_unmark;
        public static final int more_apps = com.prisario.gallery.R.string.more_apps;
        public static final int no_image_selected = com.prisario.gallery.R.string.no_image_selected;
        public static final int no_permission_prompt = com.prisario.gallery.R.string.no_permission_prompt;
        public static final int scrapbook_photo_empty = com.prisario.gallery.R.string.scrapbook_photo_empty;
        public static final int select_about = com.prisario.gallery.R.string.select_about;
        public static final int select_count = com.prisario.gallery.R.string.select_count;
        public static final int select_date_view = com.prisario.gallery.R.string.select_date_view;
        public static final int switch_layout_mode = com.prisario.gallery.R.string.switch_layout_mode;

        private string() {
        }
    }
}
