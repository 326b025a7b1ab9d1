package gallery;

/**
 * The app's resources under the names this code reads; each value is the one aapt gave in
 * com.prisario.gallery.R.
 */
public final class R {

    private R() {
    }

    public static final class color {
        public static final int highlight_day = com.prisario.gallery.R.color.highlight_day;
        public static final int highlight_night = com.prisario.gallery.R.color.highlight_night;

        private color() {
        }
    }

    public static final class drawable {
        public static final int dialog_action_bg_dark = com.prisario.gallery.R.drawable.dialog_action_bg_dark;
        public static final int dialog_action_bg_light = com.prisario.gallery.R.drawable.dialog_action_bg_light;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_no = com.prisario.gallery.R.id.action_no;
        public static final int action_yes = com.prisario.gallery.R.id.action_yes;
        public static final int dialog_apply = com.prisario.gallery.R.id.dialog_apply;
        public static final int dialog_cancel = com.prisario.gallery.R.id.dialog_cancel;
        public static final int dialog_content = com.prisario.gallery.R.id.dialog_content;
        public static final int dialog_download = com.prisario.gallery.R.id.dialog_download;
        public static final int fl_one = com.prisario.gallery.R.id.fl_one;
        public static final int fl_three = com.prisario.gallery.R.id.fl_three;
        public static final int fl_two = com.prisario.gallery.R.id.fl_two;
        public static final int input_et = com.prisario.gallery.R.id.input_et;
        public static final int iv_apply = com.prisario.gallery.R.id.iv_apply;
        public static final int iv_one = com.prisario.gallery.R.id.iv_one;
        public static final int iv_three = com.prisario.gallery.R.id.iv_three;
        public static final int iv_two = com.prisario.gallery.R.id.iv_two;
        public static final int layout_title = com.prisario.gallery.R.id.layout_title;
        public static final int rl_apply = com.prisario.gallery.R.id.rl_apply;
        public static final int rl_cancel = com.prisario.gallery.R.id.rl_cancel;
        public static final int sub_et_name = com.prisario.gallery.R.id.sub_et_name;
        public static final int sub_tv_langs = com.prisario.gallery.R.id.sub_tv_langs;
        public static final int sub_tv_site = com.prisario.gallery.R.id.sub_tv_site;
        public static final int tv_make_true = com.prisario.gallery.R.id.tv_make_true;
        public static final int update_message = com.prisario.gallery.R.id.update_message;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_action = com.prisario.gallery.R.layout.dialog_action;
        public static final int layout_dialog_add_subtitle = com.prisario.gallery.R.layout.layout_dialog_add_subtitle;
        public static final int layout_dialog_input_name = com.prisario.gallery.R.layout.layout_dialog_input_name;
        public static final int layout_dialog_play_mode = com.prisario.gallery.R.layout.layout_dialog_play_mode;
        public static final int layout_dialog_update_message = com.prisario.gallery.R.layout.layout_dialog_update_message;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_input_empty = com.prisario.gallery.R.string.common_input_empty;
        public static final int dialog_new = com.prisario.gallery.R.string.dialog_new;
        public static final int edit_text_length_limit = com.prisario.gallery.R.string.edit_text_length_limit;
        public static final int float_play_mode = com.prisario.gallery.R.string.float_play_mode;
        public static final int name_blank_invalid = com.prisario.gallery.R.string.name_blank_invalid;
        public static final int photo_albums_rename = com.prisario.gallery.R.string.photo_albums_rename;
        public static final int subtitle_language = com.prisario.gallery.R.string.subtitle_language;
        public static final int subtitle_link = com.prisario.gallery.R.string.subtitle_link;
        public static final int subtitle_site_detail = com.prisario.gallery.R.string.subtitle_site_detail;

        private string() {
        }
    }
}
