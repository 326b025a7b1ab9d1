package app.resources;

/**
 * The app's resources under the names this code reads; each value is the one aapt gave in
 * com.prisario.gallery.R.
 */
public final class R {

    private R() {
    }

    public static final class dimen {
        public static final int spacing_size = com.prisario.gallery.R.dimen.spacing_size;

        private dimen() {
        }
    }

    public static final class id {
        public static final int album_list_share = com.prisario.gallery.R.id.album_list_share;
        public static final int app_list_share_bottom = com.prisario.gallery.R.id.app_list_share_bottom;
        public static final int app_list_share_top = com.prisario.gallery.R.id.app_list_share_top;
        public static final int bar_add_to_album = com.prisario.gallery.R.id.bar_add_to_album;
        public static final int bar_delete = com.prisario.gallery.R.id.bar_delete;
        public static final int bar_more = com.prisario.gallery.R.id.bar_more;
        public static final int bar_rename = com.prisario.gallery.R.id.bar_rename;
        public static final int bar_share = com.prisario.gallery.R.id.bar_share;
        public static final int clean_header_menu = com.prisario.gallery.R.id.clean_header_menu;
        public static final int cover_confirm = com.prisario.gallery.R.id.cover_confirm;
        public static final int cover_container = com.prisario.gallery.R.id.cover_container;
        public static final int cover_go_back = com.prisario.gallery.R.id.cover_go_back;
        public static final int cover_image = com.prisario.gallery.R.id.cover_image;
        public static final int cover_marker = com.prisario.gallery.R.id.cover_marker;
        public static final int cover_reset = com.prisario.gallery.R.id.cover_reset;
        public static final int cover_select_ready = com.prisario.gallery.R.id.cover_select_ready;
        public static final int cover_select_view = com.prisario.gallery.R.id.cover_select_view;
        public static final int cover_thumb_container = com.prisario.gallery.R.id.cover_thumb_container;
        public static final int cover_track_view = com.prisario.gallery.R.id.cover_track_view;
        public static final int empty_text = com.prisario.gallery.R.id.empty_text;
        public static final int item_layout_frame = com.prisario.gallery.R.id.item_layout_frame;
        public static final int item_shot_badge = com.prisario.gallery.R.id.item_shot_badge;
        public static final int layout_flipper = com.prisario.gallery.R.id.layout_flipper;
        public static final int memory_header_layout = com.prisario.gallery.R.id.memory_header_layout;
        public static final int memory_header_menu = com.prisario.gallery.R.id.memory_header_menu;
        public static final int memory_recycler = com.prisario.gallery.R.id.memory_recycler;
        public static final int op_sort = com.prisario.gallery.R.id.op_sort;
        public static final int recycler_sliding = com.prisario.gallery.R.id.recycler_sliding;
        public static final int recycler_view = com.prisario.gallery.R.id.recycler_view;
        public static final int refresh_layout = com.prisario.gallery.R.id.refresh_layout;
        public static final int scroll_view = com.prisario.gallery.R.id.scroll_view;
        public static final int scroll_view_header = com.prisario.gallery.R.id.scroll_view_header;
        public static final int select_folder_pic_confirm = com.prisario.gallery.R.id.select_folder_pic_confirm;
        public static final int select_folder_pic_pager = com.prisario.gallery.R.id.select_folder_pic_pager;
        public static final int select_folder_pic_select_all = com.prisario.gallery.R.id.select_folder_pic_select_all;
        public static final int select_folder_pic_select_all_icon = com.prisario.gallery.R.id.select_folder_pic_select_all_icon;
        public static final int select_folder_pic_tabs = com.prisario.gallery.R.id.select_folder_pic_tabs;
        public static final int select_folder_pic_title = com.prisario.gallery.R.id.select_folder_pic_title;
        public static final int selected_count = com.prisario.gallery.R.id.selected_count;
        public static final int share_back = com.prisario.gallery.R.id.share_back;
        public static final int share_icon = com.prisario.gallery.R.id.share_icon;
        public static final int share_label = com.prisario.gallery.R.id.share_label;
        public static final int share_shot_bottom = com.prisario.gallery.R.id.share_shot_bottom;
        public static final int share_shot_image = com.prisario.gallery.R.id.share_shot_image;
        public static final int share_shot_select = com.prisario.gallery.R.id.share_shot_select;
        public static final int subscription_manage_bottom_pro = com.prisario.gallery.R.id.subscription_manage_bottom_pro;
        public static final int subscription_manage_buy = com.prisario.gallery.R.id.subscription_manage_buy;
        public static final int subscription_manage_first = com.prisario.gallery.R.id.subscription_manage_first;
        public static final int subscription_manage_first_content = com.prisario.gallery.R.id.subscription_manage_first_content;
        public static final int subscription_manage_second = com.prisario.gallery.R.id.subscription_manage_second;
        public static final int subscription_manage_second_content = com.prisario.gallery.R.id.subscription_manage_second_content;
        public static final int subscription_manage_third = com.prisario.gallery.R.id.subscription_manage_third;
        public static final int subscription_manage_third_content = com.prisario.gallery.R.id.subscription_manage_third_content;
        public static final int subscription_manage_toolbar = com.prisario.gallery.R.id.subscription_manage_toolbar;
        public static final int title = com.prisario.gallery.R.id.title;
        public static final int title_bar = com.prisario.gallery.R.id.title_bar;
        public static final int video_surface = com.prisario.gallery.R.id.video_surface;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_address_album_toolbar = com.prisario.gallery.R.layout.activity_address_album_toolbar;
        public static final int activity_albums = com.prisario.gallery.R.layout.activity_albums;
        public static final int activity_live_photo_change_cover = com.prisario.gallery.R.layout.activity_live_photo_change_cover;
        public static final int activity_select_folder_picture = com.prisario.gallery.R.layout.activity_select_folder_picture;
        public static final int activity_select_photo_album = com.prisario.gallery.R.layout.activity_select_photo_album;
        public static final int activity_share = com.prisario.gallery.R.layout.activity_share;
        public static final int activity_subscription_manager = com.prisario.gallery.R.layout.activity_subscription_manager;
        public static final int item_share_app = com.prisario.gallery.R.layout.item_share_app;
        public static final int item_share_grid = com.prisario.gallery.R.layout.item_share_grid;
        public static final int layout_select_folder_picture = com.prisario.gallery.R.layout.layout_select_folder_picture;

        private layout() {
        }
    }

    public static final class string {
        public static final int album_empty = com.prisario.gallery.R.string.album_empty;
        public static final int choose_item = com.prisario.gallery.R.string.choose_item;
        public static final int country_or_region = com.prisario.gallery.R.string.country_or_region;
        public static final int cover_load_failed = com.prisario.gallery.R.string.cover_load_failed;
        public static final int cover_save_failed = com.prisario.gallery.R.string.cover_save_failed;
        public static final int cover_save_success = com.prisario.gallery.R.string.cover_save_success;
        public static final int folder = com.prisario.gallery.R.string.folder;
        public static final int image_move_private_album_tip_more = com.prisario.gallery.R.string.image_move_private_album_tip_more;
        public static final int image_move_private_album_tip_one = com.prisario.gallery.R.string.image_move_private_album_tip_one;
        public static final int media_no_selected = com.prisario.gallery.R.string.media_no_selected;
        public static final int menu_item_edit = com.prisario.gallery.R.string.menu_item_edit;
        public static final int menu_item_select_all = com.prisario.gallery.R.string.menu_item_select_all;
        public static final int no_album_selected = com.prisario.gallery.R.string.no_album_selected;
        public static final int picture = com.prisario.gallery.R.string.picture;
        public static final int private_already_exists = com.prisario.gallery.R.string.private_already_exists;
        public static final int select_item_tips = com.prisario.gallery.R.string.select_item_tips;
        public static final int selected_count = com.prisario.gallery.R.string.selected_count;
        public static final int sort_by_more = com.prisario.gallery.R.string.sort_by_more;
        public static final int toast_max_share = com.prisario.gallery.R.string.toast_max_share;

        private string() {
        }
    }
}
