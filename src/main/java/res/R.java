package res;

/**
 * The app's resources under the names this code reads; each value is the one aapt gave in
 * com.prisario.gallery.R.
 */
public final class R {

    private R() {
    }

    public static final class color {
        public static final int color_cThemeItemSelect = com.prisario.gallery.R.color.color_cThemeItemSelect;
        public static final int color_cThemeItemSelectLight = com.prisario.gallery.R.color.color_cThemeItemSelectLight;

        private color() {
        }
    }

    public static final class dimen {
        public static final int dimenA = com.prisario.gallery.R.dimen.dimenA;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_share_handle = com.prisario.gallery.R.drawable.bg_share_handle;
        public static final int bg_share_handle_alt = com.prisario.gallery.R.drawable.bg_share_handle_alt;
        public static final int ic_close_normal = com.prisario.gallery.R.drawable.ic_close_normal;
        public static final int ic_default_photo_bg_2 = com.prisario.gallery.R.drawable.ic_default_photo_bg_2;
        public static final int ic_share_more = com.prisario.gallery.R.drawable.ic_share_more;
        public static final int ic_share_more_dark = com.prisario.gallery.R.drawable.ic_share_more_dark;
        public static final int remove_ads_banner_dark = com.prisario.gallery.R.drawable.remove_ads_banner_dark;
        public static final int remove_ads_banner_light = com.prisario.gallery.R.drawable.remove_ads_banner_light;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ads_divider = com.prisario.gallery.R.id.ads_divider;
        public static final int ads_item = com.prisario.gallery.R.id.ads_item;
        public static final int animation_item = com.prisario.gallery.R.id.animation_item;
        public static final int animation_switch = com.prisario.gallery.R.id.animation_switch;
        public static final int auto_play_divider = com.prisario.gallery.R.id.auto_play_divider;
        public static final int auto_play_item = com.prisario.gallery.R.id.auto_play_item;
        public static final int auto_play_switch = com.prisario.gallery.R.id.auto_play_switch;
        public static final int bottom = com.prisario.gallery.R.id.bottom;
        public static final int cancel_btn = com.prisario.gallery.R.id.cancel_btn;
        public static final int color_item_first = com.prisario.gallery.R.id.color_item_first;
        public static final int color_item_first_select = com.prisario.gallery.R.id.color_item_first_select;
        public static final int color_item_second = com.prisario.gallery.R.id.color_item_second;
        public static final int color_item_second_select = com.prisario.gallery.R.id.color_item_second_select;
        public static final int color_item_third = com.prisario.gallery.R.id.color_item_third;
        public static final int color_item_third_select = com.prisario.gallery.R.id.color_item_third_select;
        public static final int date_format_item = com.prisario.gallery.R.id.date_format_item;
        public static final int date_format_switch = com.prisario.gallery.R.id.date_format_switch;
        public static final int detail_album_image_count = com.prisario.gallery.R.id.detail_album_image_count;
        public static final int detail_album_sub_count = com.prisario.gallery.R.id.detail_album_sub_count;
        public static final int detail_label = com.prisario.gallery.R.id.detail_label;
        public static final int detail_label_aperture_value = com.prisario.gallery.R.id.detail_label_aperture_value;
        public static final int detail_label_date = com.prisario.gallery.R.id.detail_label_date;
        public static final int detail_label_devices = com.prisario.gallery.R.id.detail_label_devices;
        public static final int detail_label_focal_length = com.prisario.gallery.R.id.detail_label_focal_length;
        public static final int detail_label_iso_value = com.prisario.gallery.R.id.detail_label_iso_value;
        public static final int detail_label_label = com.prisario.gallery.R.id.detail_label_label;
        public static final int detail_label_location = com.prisario.gallery.R.id.detail_label_location;
        public static final int detail_label_model = com.prisario.gallery.R.id.detail_label_model;
        public static final int detail_label_orientation = com.prisario.gallery.R.id.detail_label_orientation;
        public static final int detail_label_resolution = com.prisario.gallery.R.id.detail_label_resolution;
        public static final int detail_label_shutter_current = com.prisario.gallery.R.id.detail_label_shutter_current;
        public static final int detail_label_title = com.prisario.gallery.R.id.detail_label_title;
        public static final int detail_label_white_balance = com.prisario.gallery.R.id.detail_label_white_balance;
        public static final int detail_lastmodify = com.prisario.gallery.R.id.detail_lastmodify;
        public static final int detail_name = com.prisario.gallery.R.id.detail_name;
        public static final int detail_path = com.prisario.gallery.R.id.detail_path;
        public static final int detail_size = com.prisario.gallery.R.id.detail_size;
        public static final int edge_swipe_item = com.prisario.gallery.R.id.edge_swipe_item;
        public static final int edge_swipe_switch = com.prisario.gallery.R.id.edge_swipe_switch;
        public static final int exclude_album_place_holder = com.prisario.gallery.R.id.exclude_album_place_holder;
        public static final int exclude_album_progress_bar = com.prisario.gallery.R.id.exclude_album_progress_bar;
        public static final int exclude_album_recycler_view = com.prisario.gallery.R.id.exclude_album_recycler_view;
        public static final int faq_item = com.prisario.gallery.R.id.faq_item;
        public static final int feedback_item = com.prisario.gallery.R.id.feedback_item;
        public static final int file_name_item = com.prisario.gallery.R.id.file_name_item;
        public static final int file_name_switch = com.prisario.gallery.R.id.file_name_switch;
        public static final int folder_first_group = com.prisario.gallery.R.id.folder_first_group;
        public static final int folder_first_layout = com.prisario.gallery.R.id.folder_first_layout;
        public static final int folder_first_select = com.prisario.gallery.R.id.folder_first_select;
        public static final int gallery_item_play_badge = com.prisario.gallery.R.id.gallery_item_play_badge;
        public static final int gallery_share_handle = com.prisario.gallery.R.id.gallery_share_handle;
        public static final int gallery_share_targets = com.prisario.gallery.R.id.gallery_share_targets;
        public static final int gesture_item = com.prisario.gallery.R.id.gesture_item;
        public static final int gesture_switch = com.prisario.gallery.R.id.gesture_switch;
        public static final int gift_count_text = com.prisario.gallery.R.id.gift_count_text;
        public static final int group_by_date_item = com.prisario.gallery.R.id.group_by_date_item;
        public static final int group_by_date_switch = com.prisario.gallery.R.id.group_by_date_switch;
        public static final int hidden_item = com.prisario.gallery.R.id.hidden_item;
        public static final int hidden_switch = com.prisario.gallery.R.id.hidden_switch;
        public static final int icon = com.prisario.gallery.R.id.icon;
        public static final int idBack = com.prisario.gallery.R.id.idBack;
        public static final int idClose = com.prisario.gallery.R.id.idClose;
        public static final int idControlLayout = com.prisario.gallery.R.id.idControlLayout;
        public static final int idCountGrid = com.prisario.gallery.R.id.idCountGrid;
        public static final int idCountList = com.prisario.gallery.R.id.idCountList;
        public static final int idCover = com.prisario.gallery.R.id.idCover;
        public static final int idFileName = com.prisario.gallery.R.id.idFileName;
        public static final int idFlipper = com.prisario.gallery.R.id.idFlipper;
        public static final int idGroupName = com.prisario.gallery.R.id.idGroupName;
        public static final int idHiddenIcon = com.prisario.gallery.R.id.idHiddenIcon;
        public static final int idLockIcon = com.prisario.gallery.R.id.idLockIcon;
        public static final int idNameText = com.prisario.gallery.R.id.idNameText;
        public static final int idPinIcon = com.prisario.gallery.R.id.idPinIcon;
        public static final int idRecyclerView = com.prisario.gallery.R.id.idRecyclerView;
        public static final int idSearchEdit = com.prisario.gallery.R.id.idSearchEdit;
        public static final int idTitle = com.prisario.gallery.R.id.idTitle;
        public static final int idVideoView = com.prisario.gallery.R.id.idVideoView;
        public static final int image = com.prisario.gallery.R.id.image;
        public static final int input_storage = com.prisario.gallery.R.id.input_storage;
        public static final int input_text = com.prisario.gallery.R.id.input_text;
        public static final int item_grid = com.prisario.gallery.R.id.item_grid;
        public static final int item_grid_select = com.prisario.gallery.R.id.item_grid_select;
        public static final int item_hide_check = com.prisario.gallery.R.id.item_hide_check;
        public static final int item_layout = com.prisario.gallery.R.id.item_layout;
        public static final int item_layout_big_grid = com.prisario.gallery.R.id.item_layout_big_grid;
        public static final int item_layout_big_grid_select = com.prisario.gallery.R.id.item_layout_big_grid_select;
        public static final int item_layout_grid = com.prisario.gallery.R.id.item_layout_grid;
        public static final int item_layout_grid_select = com.prisario.gallery.R.id.item_layout_grid_select;
        public static final int item_layout_select = com.prisario.gallery.R.id.item_layout_select;
        public static final int item_list = com.prisario.gallery.R.id.item_list;
        public static final int item_list_select = com.prisario.gallery.R.id.item_list_select;
        public static final int item_select_cloud = com.prisario.gallery.R.id.item_select_cloud;
        public static final int item_select_container = com.prisario.gallery.R.id.item_select_container;
        public static final int item_select_count = com.prisario.gallery.R.id.item_select_count;
        public static final int item_select_cover = com.prisario.gallery.R.id.item_select_cover;
        public static final int item_select_name = com.prisario.gallery.R.id.item_select_name;
        public static final int iv_check = com.prisario.gallery.R.id.iv_check;
        public static final int iv_check_mask = com.prisario.gallery.R.id.iv_check_mask;
        public static final int iv_frame = com.prisario.gallery.R.id.iv_frame;
        public static final int keep_screen_on_item = com.prisario.gallery.R.id.keep_screen_on_item;
        public static final int keep_screen_on_switch = com.prisario.gallery.R.id.keep_screen_on_switch;
        public static final int label = com.prisario.gallery.R.id.label;
        public static final int language_item = com.prisario.gallery.R.id.language_item;
        public static final int language_text = com.prisario.gallery.R.id.language_text;
        public static final int layout_detail_album_path = com.prisario.gallery.R.id.layout_detail_album_path;
        public static final int layout_detail_album_sub_count = com.prisario.gallery.R.id.layout_detail_album_sub_count;
        public static final int layout_detail_label = com.prisario.gallery.R.id.layout_detail_label;
        public static final int layout_detail_label_aperture_value = com.prisario.gallery.R.id.layout_detail_label_aperture_value;
        public static final int layout_detail_label_devices = com.prisario.gallery.R.id.layout_detail_label_devices;
        public static final int layout_detail_label_focal_length = com.prisario.gallery.R.id.layout_detail_label_focal_length;
        public static final int layout_detail_label_iso_value = com.prisario.gallery.R.id.layout_detail_label_iso_value;
        public static final int layout_detail_label_location = com.prisario.gallery.R.id.layout_detail_label_location;
        public static final int layout_detail_label_model = com.prisario.gallery.R.id.layout_detail_label_model;
        public static final int layout_detail_label_orientation = com.prisario.gallery.R.id.layout_detail_label_orientation;
        public static final int layout_detail_label_resolution = com.prisario.gallery.R.id.layout_detail_label_resolution;
        public static final int layout_detail_label_shutter_current = com.prisario.gallery.R.id.layout_detail_label_shutter_current;
        public static final int layout_detail_label_white_balance = com.prisario.gallery.R.id.layout_detail_label_white_balance;
        public static final int loading_gif = com.prisario.gallery.R.id.loading_gif;
        public static final int loading_view = com.prisario.gallery.R.id.loading_view;
        public static final int manage_storage_item = com.prisario.gallery.R.id.manage_storage_item;
        public static final int manage_storage_switch = com.prisario.gallery.R.id.manage_storage_switch;
        public static final int max_size_layout = com.prisario.gallery.R.id.max_size_layout;
        public static final int max_size_text = com.prisario.gallery.R.id.max_size_text;
        public static final int menu_select = com.prisario.gallery.R.id.menu_select;
        public static final int min_size_item = com.prisario.gallery.R.id.min_size_item;
        public static final int min_size_text = com.prisario.gallery.R.id.min_size_text;
        public static final int mode_item = com.prisario.gallery.R.id.mode_item;
        public static final int mode_text = com.prisario.gallery.R.id.mode_text;
        public static final int overlay_item = com.prisario.gallery.R.id.overlay_item;
        public static final int overlay_text = com.prisario.gallery.R.id.overlay_text;
        public static final int preview_area = com.prisario.gallery.R.id.preview_area;
        public static final int preview_frame = com.prisario.gallery.R.id.preview_frame;
        public static final int preview_gallery = com.prisario.gallery.R.id.preview_gallery;
        public static final int privacy_policy_item = com.prisario.gallery.R.id.privacy_policy_item;
        public static final int recycle_bin_item = com.prisario.gallery.R.id.recycle_bin_item;
        public static final int recycle_bin_text = com.prisario.gallery.R.id.recycle_bin_text;
        public static final int remove_ads_card = com.prisario.gallery.R.id.remove_ads_card;
        public static final int remove_ads_image = com.prisario.gallery.R.id.remove_ads_image;
        public static final int remove_ads_title = com.prisario.gallery.R.id.remove_ads_title;
        public static final int repeat_item = com.prisario.gallery.R.id.repeat_item;
        public static final int repeat_switch = com.prisario.gallery.R.id.repeat_switch;
        public static final int resume_item = com.prisario.gallery.R.id.resume_item;
        public static final int resume_switch = com.prisario.gallery.R.id.resume_switch;
        public static final int scan_all_item = com.prisario.gallery.R.id.scan_all_item;
        public static final int scan_layout = com.prisario.gallery.R.id.scan_layout;
        public static final int scan_option_item = com.prisario.gallery.R.id.scan_option_item;
        public static final int scan_option_switch = com.prisario.gallery.R.id.scan_option_switch;
        public static final int scroll_view = com.prisario.gallery.R.id.scroll_view;
        public static final int sd_card_divider = com.prisario.gallery.R.id.sd_card_divider;
        public static final int sd_card_item = com.prisario.gallery.R.id.sd_card_item;
        public static final int sd_card_switch = com.prisario.gallery.R.id.sd_card_switch;
        public static final int share_parent = com.prisario.gallery.R.id.share_parent;
        public static final int size_filter_divider = com.prisario.gallery.R.id.size_filter_divider;
        public static final int size_filter_item = com.prisario.gallery.R.id.size_filter_item;
        public static final int size_filter_switch = com.prisario.gallery.R.id.size_filter_switch;
        public static final int size_item = com.prisario.gallery.R.id.size_item;
        public static final int size_text = com.prisario.gallery.R.id.size_text;
        public static final int sort_order_asc2 = com.prisario.gallery.R.id.sort_order_asc2;
        public static final int sort_order_asc_select2 = com.prisario.gallery.R.id.sort_order_asc_select2;
        public static final int sort_order_dec2 = com.prisario.gallery.R.id.sort_order_dec2;
        public static final int sort_order_dec_select2 = com.prisario.gallery.R.id.sort_order_dec_select2;
        public static final int sort_order_item = com.prisario.gallery.R.id.sort_order_item;
        public static final int sort_order_layout = com.prisario.gallery.R.id.sort_order_layout;
        public static final int sort_order_text = com.prisario.gallery.R.id.sort_order_text;
        public static final int sort_type_date2 = com.prisario.gallery.R.id.sort_type_date2;
        public static final int sort_type_date_select = com.prisario.gallery.R.id.sort_type_date_select;
        public static final int sort_type_item = com.prisario.gallery.R.id.sort_type_item;
        public static final int sort_type_name2 = com.prisario.gallery.R.id.sort_type_name2;
        public static final int sort_type_name_select = com.prisario.gallery.R.id.sort_type_name_select;
        public static final int sort_type_size2 = com.prisario.gallery.R.id.sort_type_size2;
        public static final int sort_type_size_select = com.prisario.gallery.R.id.sort_type_size_select;
        public static final int sort_type_text = com.prisario.gallery.R.id.sort_type_text;
        public static final int startup_dialog_item = com.prisario.gallery.R.id.startup_dialog_item;
        public static final int status_bar_item = com.prisario.gallery.R.id.status_bar_item;
        public static final int status_bar_switch = com.prisario.gallery.R.id.status_bar_switch;
        public static final int storage_dialog_divider = com.prisario.gallery.R.id.storage_dialog_divider;
        public static final int storage_dialog_item = com.prisario.gallery.R.id.storage_dialog_item;
        public static final int storage_dialog_switch = com.prisario.gallery.R.id.storage_dialog_switch;
        public static final int storage_primary = com.prisario.gallery.R.id.storage_primary;
        public static final int storage_primary_select = com.prisario.gallery.R.id.storage_primary_select;
        public static final int storage_primary_text = com.prisario.gallery.R.id.storage_primary_text;
        public static final int storage_secondary = com.prisario.gallery.R.id.storage_secondary;
        public static final int storage_secondary_select = com.prisario.gallery.R.id.storage_secondary_select;
        public static final int storage_secondary_text = com.prisario.gallery.R.id.storage_secondary_text;
        public static final int subscription_badge = com.prisario.gallery.R.id.subscription_badge;
        public static final int subscription_item = com.prisario.gallery.R.id.subscription_item;
        public static final int subscription_manager_item = com.prisario.gallery.R.id.subscription_manager_item;
        public static final int subscription_option_item = com.prisario.gallery.R.id.subscription_option_item;
        public static final int subscription_option_switch = com.prisario.gallery.R.id.subscription_option_switch;
        public static final int sure_btn = com.prisario.gallery.R.id.sure_btn;
        public static final int theme_color_item = com.prisario.gallery.R.id.theme_color_item;
        public static final int theme_color_text = com.prisario.gallery.R.id.theme_color_text;
        public static final int toolbar_layout = com.prisario.gallery.R.id.toolbar_layout;
        public static final int txt_share_title = com.prisario.gallery.R.id.txt_share_title;
        public static final int video_duration_item = com.prisario.gallery.R.id.video_duration_item;
        public static final int video_duration_switch = com.prisario.gallery.R.id.video_duration_switch;
        public static final int video_item = com.prisario.gallery.R.id.video_item;
        public static final int video_switch = com.prisario.gallery.R.id.video_switch;
        public static final int view_divider = com.prisario.gallery.R.id.view_divider;
        public static final int view_divider_two = com.prisario.gallery.R.id.view_divider_two;
        public static final int week_item1 = com.prisario.gallery.R.id.week_item1;
        public static final int week_item1_select = com.prisario.gallery.R.id.week_item1_select;
        public static final int week_item1_text = com.prisario.gallery.R.id.week_item1_text;
        public static final int week_item2 = com.prisario.gallery.R.id.week_item2;
        public static final int week_item2_select = com.prisario.gallery.R.id.week_item2_select;
        public static final int week_item2_text = com.prisario.gallery.R.id.week_item2_text;
        public static final int week_item3 = com.prisario.gallery.R.id.week_item3;
        public static final int week_item3_select = com.prisario.gallery.R.id.week_item3_select;
        public static final int week_item3_text = com.prisario.gallery.R.id.week_item3_text;
        public static final int week_item4 = com.prisario.gallery.R.id.week_item4;
        public static final int week_item4_select = com.prisario.gallery.R.id.week_item4_select;
        public static final int week_item4_text = com.prisario.gallery.R.id.week_item4_text;
        public static final int week_item5 = com.prisario.gallery.R.id.week_item5;
        public static final int week_item5_select = com.prisario.gallery.R.id.week_item5_select;
        public static final int week_item5_text = com.prisario.gallery.R.id.week_item5_text;
        public static final int week_item6 = com.prisario.gallery.R.id.week_item6;
        public static final int week_item6_select = com.prisario.gallery.R.id.week_item6_select;
        public static final int week_item6_text = com.prisario.gallery.R.id.week_item6_text;
        public static final int week_item7 = com.prisario.gallery.R.id.week_item7;
        public static final int week_item7_select = com.prisario.gallery.R.id.week_item7_select;
        public static final int week_item7_text = com.prisario.gallery.R.id.week_item7_text;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_move_to_privacy = com.prisario.gallery.R.layout.activity_move_to_privacy;
        public static final int activity_old_video_play = com.prisario.gallery.R.layout.activity_old_video_play;
        public static final int activity_setting = com.prisario.gallery.R.layout.activity_setting;
        public static final int adapter_group_item = com.prisario.gallery.R.layout.adapter_group_item;
        public static final int adapter_new_group_item = com.prisario.gallery.R.layout.adapter_new_group_item;
        public static final int adapter_new_group_item_grid = com.prisario.gallery.R.layout.adapter_new_group_item_grid;
        public static final int dialog_input = com.prisario.gallery.R.layout.dialog_input;
        public static final int dialog_layout_mode = com.prisario.gallery.R.layout.dialog_layout_mode;
        public static final int dialog_loading = com.prisario.gallery.R.layout.dialog_loading;
        public static final int dialog_share = com.prisario.gallery.R.layout.dialog_share;
        public static final int dialog_sort_private = com.prisario.gallery.R.layout.dialog_sort_private;
        public static final int dialog_theme_color = com.prisario.gallery.R.layout.dialog_theme_color;
        public static final int dialog_week = com.prisario.gallery.R.layout.dialog_week;
        public static final int gallery_activity_detail_album = com.prisario.gallery.R.layout.gallery_activity_detail_album;
        public static final int gallery_activity_detail_label = com.prisario.gallery.R.layout.gallery_activity_detail_label;
        public static final int gallery_activity_exclude_album = com.prisario.gallery.R.layout.gallery_activity_exclude_album;
        public static final int gallery_item_album_show_hide = com.prisario.gallery.R.layout.gallery_item_album_show_hide;
        public static final int item_preview_media = com.prisario.gallery.R.layout.item_preview_media;
        public static final int item_share_target = com.prisario.gallery.R.layout.item_share_target;
        public static final int layout_toolbar_search = com.prisario.gallery.R.layout.layout_toolbar_search;
        public static final int privacy_group_item_grid_b = com.prisario.gallery.R.layout.privacy_group_item_grid_b;

        private layout() {
        }
    }

    public static final class menu {
        public static final int activity_setting = com.prisario.gallery.R.menu.activity_setting;
        public static final int menu_privacy = com.prisario.gallery.R.menu.menu_privacy;

        private menu() {
        }
    }

    public static final class string {
        public static final int album_name_hint = com.prisario.gallery.R.string.album_name_hint;
        public static final int already_exist = com.prisario.gallery.R.string.already_exist;
        public static final int copy_failed = com.prisario.gallery.R.string.copy_failed;
        public static final int day = com.prisario.gallery.R.string.day;
        public static final int details_images_and_videos_counts = com.prisario.gallery.R.string.details_images_and_videos_counts;
        public static final int details_resolution = com.prisario.gallery.R.string.details_resolution;
        public static final int devices = com.prisario.gallery.R.string.devices;
        public static final int exceed_length = com.prisario.gallery.R.string.exceed_length;
        public static final int exclude_point = com.prisario.gallery.R.string.exclude_point;
        public static final int gallery_detail_title = com.prisario.gallery.R.string.gallery_detail_title;
        public static final int gallery_exclude_album = com.prisario.gallery.R.string.gallery_exclude_album;
        public static final int gallery_rename_hint = com.prisario.gallery.R.string.gallery_rename_hint;
        public static final int image = com.prisario.gallery.R.string.image;
        public static final int images = com.prisario.gallery.R.string.images;
        public static final int inclued_character = com.prisario.gallery.R.string.inclued_character;
        public static final int input_file_folder = com.prisario.gallery.R.string.input_file_folder;
        public static final int mega_tips = com.prisario.gallery.R.string.mega_tips;
        public static final int move_to_private_album = com.prisario.gallery.R.string.move_to_private_album;
        public static final int move_to_target_many = com.prisario.gallery.R.string.move_to_target_many;
        public static final int move_to_target_one = com.prisario.gallery.R.string.move_to_target_one;
        public static final int name_empty = com.prisario.gallery.R.string.name_empty;
        public static final int name_exists = com.prisario.gallery.R.string.name_exists;
        public static final int new_album = com.prisario.gallery.R.string.new_album;
        public static final int new_string = com.prisario.gallery.R.string.new_string;
        public static final int no_data = com.prisario.gallery.R.string.no_data;
        public static final int number_value = com.prisario.gallery.R.string.number_value;
        public static final int privacy_policy = com.prisario.gallery.R.string.privacy_policy;
        public static final int recycle_bin_close_message = com.prisario.gallery.R.string.recycle_bin_close_message;
        public static final int recycle_bin_close_title = com.prisario.gallery.R.string.recycle_bin_close_title;
        public static final int recycle_bin_day = com.prisario.gallery.R.string.recycle_bin_day;
        public static final int recycle_bin_days = com.prisario.gallery.R.string.recycle_bin_days;
        public static final int recycle_bin_forever = com.prisario.gallery.R.string.recycle_bin_forever;
        public static final int recycle_bin_off = com.prisario.gallery.R.string.recycle_bin_off;
        public static final int scan_album_name = com.prisario.gallery.R.string.scan_album_name;
        public static final int settings = com.prisario.gallery.R.string.settings;
        public static final int settings_header_title = com.prisario.gallery.R.string.settings_header_title;
        public static final int share_title_media = com.prisario.gallery.R.string.share_title_media;
        public static final int share_title_media_photo = com.prisario.gallery.R.string.share_title_media_photo;
        public static final int share_title_multi_photo = com.prisario.gallery.R.string.share_title_multi_photo;
        public static final int share_title_multi_video = com.prisario.gallery.R.string.share_title_multi_video;
        public static final int share_title_single_photo = com.prisario.gallery.R.string.share_title_single_photo;
        public static final int share_title_single_video = com.prisario.gallery.R.string.share_title_single_video;
        public static final int storage_card = com.prisario.gallery.R.string.storage_card;
        public static final int text_more = com.prisario.gallery.R.string.text_more;
        public static final int toast_select_share_item = com.prisario.gallery.R.string.toast_select_share_item;
        public static final int top_search_hint = com.prisario.gallery.R.string.top_search_hint;
        public static final int video = com.prisario.gallery.R.string.video;
        public static final int videos = com.prisario.gallery.R.string.videos;

        private string() {
        }
    }

    public static final class style {
        public static final int LoadingDialog = com.prisario.gallery.R.style.LoadingDialog;

        private style() {
        }
    }
}
