/*
 * Collects string and color resource IDs as public static ints for use through one class. Nineteen
 * fixed hex literals with the 0x7f06 prefix come first; the remaining fields copy values from
 * R.string or R.color at class initialization, in textual order. No field is final, so a read sees
 * whatever value was last stored rather than a constant folded into the caller.
 */
package app.resources;

import com.prisario.gallery.R;

/**
 * Abstract with only static members, so new Strings() is rejected by the compiler and the class
 * works as a namespace.
 */
public abstract class Strings {

	/**
	 * string0029 is 0x7f060029: the name's suffix is the value's last four hex digits, and all
	 * nineteen literals share the 0x7f06 prefix.
	 */
	public static int string0029 = 0x7f060029;
	public static int string0043 = 0x7f060043;
	public static int string0044 = 0x7f060044;
	public static int string0045 = 0x7f060045;
	public static int string0046 = 0x7f060046;
	public static int string005d = 0x7f06005d;
	public static int string005f = 0x7f06005f;
	public static int string006b = 0x7f06006b;
	/**
	 * string0098 through string009c are five consecutive values, 0x7f060098 up to 0x7f06009c.
	 */
	public static int string0098 = 0x7f060098;
	public static int string0099 = 0x7f060099;
	public static int string009a = 0x7f06009a;
	public static int string009b = 0x7f06009b;
	public static int string009c = 0x7f06009c;
	public static int string00a7 = 0x7f0600a7;
	public static int string0137 = 0x7f060137;
	public static int string0138 = 0x7f060138;
	public static int string0147 = 0x7f060147;
	public static int string0167 = 0x7f060167;
	public static int string016a = 0x7f06016a;

	/** The fields below are read by name; each is set from the aapt-made R. */
	public static int add_favorite = R.string.add_favorite;
	/**
	 * In this alphabetical block most fields read R.string but several read R.color, so check the
	 * R class on the right before choosing getString or getColor.
	 */
	public static int add_to_privacy_album = R.string.add_to_privacy_album;
	public static int cannot_remove_cover = R.string.cannot_remove_cover;
	/**
	 * colorLowerI and colorLowerJ hold R.color IDs, so callers resolve them with a color lookup
	 * such as ContextCompat.getColor, not getString.
	 */
	public static int colorLowerI = R.color.colorLowerI;
	public static int colorLowerJ = R.color.colorLowerJ;
	public static int copy = R.string.copy;
	public static int copy_to = R.string.copy_to;
	public static int delete_permanently = R.string.delete_permanently;
	public static int details = R.string.details;
	/**
	 * divider is an R.color ID as well, despite sitting among strings.
	 */
	public static int divider = R.color.divider;
	public static int download_complete = R.string.download_complete;
	public static int downloading = R.string.downloading;
	public static int feedback_description = R.string.feedback_description;
	public static int feedback_title = R.string.feedback_title;
	public static int file_not_found = R.string.file_not_found;
	public static int hide_file_name = R.string.hide_file_name;
	/**
	 * highlight_dark, highlight_light, highlightDark and highlightLight read four separate R.color
	 * entries; editing one color resource leaves the other three unchanged.
	 */
	public static int highlight_dark = R.color.highlight_dark;
	public static int highlight_light = R.color.highlight_light;
	public static int highlightDark = R.color.highlightDark;
	public static int highlightLight = R.color.highlightLight;
	/**
	 * loadingColor is also an R.color ID.
	 */
	public static int loadingColor = R.color.loadingColor;
	public static int lock_menu_item = R.string.lock_menu_item;
	public static int memory_limit_reached = R.string.memory_limit_reached;
	public static int memory_selected_photo_max = R.string.memory_selected_photo_max;
	public static int mosaic_classic = R.string.mosaic_classic;
	public static int mosaic_colours = R.string.mosaic_colours;
	public static int mosaic_happy = R.string.mosaic_happy;
	public static int mosaic_honey = R.string.mosaic_honey;
	public static int mosaic_patterns = R.string.mosaic_patterns;
	public static int mosaic_text = R.string.mosaic_text;
	public static int move = R.string.move;
	public static int move_to = R.string.move_to;
	public static int network_unavailable = R.string.network_unavailable;
	public static int no_slideshow_items = R.string.no_slideshow_items;
	public static int open_with = R.string.open_with;
	public static int option_dialog_title = R.string.option_dialog_title;
	public static int permission_rationale = R.string.permission_rationale;
	public static int permission_rationale_secondary = R.string.permission_rationale_secondary;
	public static int play_max_tip = R.string.play_max_tip;
	/**
	 * The four preview background fields are R.color entries, snake_case and camelCase pairs that
	 * resolve independently of each other.
	 */
	public static int preview_background = R.color.preview_background;
	public static int preview_background_dark = R.color.preview_background_dark;
	public static int previewBackground = R.color.previewBackground;
	public static int previewBackgroundDark = R.color.previewBackgroundDark;
	public static int print = R.string.print;
	public static int remove_favorite = R.string.remove_favorite;
	public static int remove_from_privacy_album = R.string.remove_from_privacy_album;
	public static int removed_count = R.string.removed_count;
	public static int rename = R.string.rename;
	public static int resource_empty_image = R.string.resource_empty_image;
	public static int restore = R.string.restore;
	public static int set_as = R.string.set_as;
	public static int share = R.string.share;
	public static int show_file_name = R.string.show_file_name;
	public static int slideshow = R.string.slideshow;
	public static int slideshow_stopped = R.string.slideshow_stopped;
	public static int string_cannot_select_cover = R.string.string_cannot_select_cover;
	/**
	 * subtitle_root_title closes the mixed block of string and color IDs.
	 */
	public static int subtitle_root_title = R.string.subtitle_root_title;

	/**
	 * From here to the end every field reads R.string, so getString or getText resolves any of
	 * them.
	 */
	public static int empty_photos = R.string.empty_photos;
	public static int empty_places = R.string.empty_places;
	public static int empty_private = R.string.empty_private;
	public static int empty_search = R.string.empty_search;
	public static int empty_trash = R.string.empty_trash;
	/**
	 * Each exif_ and faq_ field is its own R.string entry; a faq title and its answer are paired
	 * only by name, with no link between them in this class.
	 */
	public static int exif_flash_off = R.string.exif_flash_off;
	public static int exif_flash_on = R.string.exif_flash_on;
	public static int exif_program_aperture = R.string.exif_program_aperture;
	public static int exif_program_manual = R.string.exif_program_manual;
	public static int exif_program_normal = R.string.exif_program_normal;
	public static int exif_program_scene = R.string.exif_program_scene;
	public static int exif_program_shutter = R.string.exif_program_shutter;
	public static int exif_white_balance_auto = R.string.exif_white_balance_auto;
	public static int exif_white_balance_manual = R.string.exif_white_balance_manual;
	public static int faq_deleted_photos_answer = R.string.faq_deleted_photos_answer;
	public static int faq_deleted_photos_title = R.string.faq_deleted_photos_title;
	public static int faq_forgot_password_answer = R.string.faq_forgot_password_answer;
	public static int faq_forgot_password_title = R.string.faq_forgot_password_title;
	public static int faq_hide_photos_answer = R.string.faq_hide_photos_answer;
	public static int faq_hide_photos_title = R.string.faq_hide_photos_title;
	public static int faq_missing_photos_answer = R.string.faq_missing_photos_answer;
	public static int faq_missing_photos_title = R.string.faq_missing_photos_title;
	public static int faq_remove_ads_answer = R.string.faq_remove_ads_answer;
	public static int faq_remove_ads_title = R.string.faq_remove_ads_title;

	/**
	 * This group mixes adjust_, sort_, theme_mode_ and video_mode_ names; blank lines only group
	 * the fields and have no effect on initialization, which still runs top to bottom.
	 */
	public static int adjust_brightness = R.string.adjust_brightness;
	public static int adjust_contrast = R.string.adjust_contrast;
	public static int adjust_highlight = R.string.adjust_highlight;
	public static int adjust_saturation = R.string.adjust_saturation;
	public static int adjust_shadow = R.string.adjust_shadow;
	public static int adjust_sharpen = R.string.adjust_sharpen;
	public static int adjust_vignette = R.string.adjust_vignette;
	public static int adjust_warmth = R.string.adjust_warmth;
	public static int sort_order_ascending = R.string.sort_order_ascending;
	public static int sort_order_descending = R.string.sort_order_descending;
	public static int sort_type_date_modified = R.string.sort_type_date_modified;
	public static int sort_type_date_taken = R.string.sort_type_date_taken;
	public static int sort_type_name = R.string.sort_type_name;
	public static int sort_type_size = R.string.sort_type_size;
	public static int theme_mode_dark = R.string.theme_mode_dark;
	public static int theme_mode_light = R.string.theme_mode_light;
	public static int theme_mode_system = R.string.theme_mode_system;
	public static int video_mode_fill = R.string.video_mode_fill;
	public static int video_mode_fit = R.string.video_mode_fit;
	public static int video_mode_stretch = R.string.video_mode_stretch;

	/**
	 * Adding a field in any group requires a matching R.string name at compile time, or the class
	 * fails to build.
	 */
	public static int download_failed = R.string.download_failed;

	/**
	 * Like every field, these store only an ID; the text, with whatever placeholders it holds, is
	 * fetched from resources when it is needed.
	 */
	public static int editor_load_failed = R.string.editor_load_failed;
	public static int editor_save_failed = R.string.editor_save_failed;
	public static int expand_item_count = R.string.expand_item_count;
	public static int expand_selected_count = R.string.expand_selected_count;
	public static int lock_confirm_password = R.string.lock_confirm_password;
	public static int lock_enter_new_password = R.string.lock_enter_new_password;
	public static int lock_enter_password = R.string.lock_enter_password;
	public static int lock_password_mismatch = R.string.lock_password_mismatch;
	public static int lock_try_again_in = R.string.lock_try_again_in;
	public static int lock_wrong_password = R.string.lock_wrong_password;
	/**
	 * The five subtitle_color_ fields are separate strings; their order here carries no meaning to
	 * the code in this class.
	 */
	public static int subtitle_color_blue = R.string.subtitle_color_blue;
	public static int subtitle_color_green = R.string.subtitle_color_green;
	public static int subtitle_color_red = R.string.subtitle_color_red;
	public static int subtitle_color_white = R.string.subtitle_color_white;
	public static int subtitle_color_yellow = R.string.subtitle_color_yellow;

	/**
	 * The last three fields, like all since the mixed block, read R.string when the class is
	 * initialized.
	 */
	public static int adjust_hue = R.string.adjust_hue;
	public static int all_photos = R.string.all_photos;
	public static int image_not_supported = R.string.image_not_supported;
}
