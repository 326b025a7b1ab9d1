/*
 * Gathers layout resource IDs as public static ints so other code can refer to them through one
 * class. Two fixed literals with the 0x7f03 prefix come first, then values read from R, mostly
 * R.layout, when the class is first loaded. Reading any single field triggers class
 * initialization, which runs every R read in the class in textual order. Since no field is final,
 * reads go through the field at run time instead of being folded in as constants.
 */
package app.resources;

import com.prisario.gallery.R;

public abstract class Layouts {

	/**
	 * layout0007 equals 0x7f030007 and layout0008 equals 0x7f030008: each name's suffix is the
	 * value's last four hex digits.
	 */
	public static int layout0007 = 0x7f030007;
	public static int layout0008 = 0x7f030008;

	/** The fields below are read by name; each is set from the aapt-made R. */
	public static int activity_feedback = R.layout.activity_feedback;
	public static int activity_subtitle_browser = R.layout.activity_subtitle_browser;
	public static int dialog_bottom_confirm = R.layout.dialog_bottom_confirm;
	public static int dialog_color_picker = R.layout.dialog_color_picker;
	public static int dialog_confirm_action = R.layout.dialog_confirm_action;
	public static int dialog_language_picker = R.layout.dialog_language_picker;
	public static int dialog_option = R.layout.dialog_option;
	public static int dialog_permission = R.layout.dialog_permission;
	public static int dialog_permission_simple = R.layout.dialog_permission_simple;
	public static int dialog_prompt = R.layout.dialog_prompt;
	public static int dialog_security = R.layout.dialog_security;
	public static int dialog_settings_prompt = R.layout.dialog_settings_prompt;
	public static int dialog_simple_action = R.layout.dialog_simple_action;
	public static int dialog_sort_options = R.layout.dialog_sort_options;
	public static int dialog_template_download = R.layout.dialog_template_download;
	public static int dialog_template_list = R.layout.dialog_template_list;
	public static int fragment_frame = R.layout.fragment_frame;
	public static int fragment_mosaic = R.layout.fragment_mosaic;
	public static int image_picker = R.layout.image_picker;
	public static int item_album_preview = R.layout.item_album_preview;
	public static int item_group = R.layout.item_group;
	public static int item_language_chip = R.layout.item_language_chip;
	public static int item_language_option = R.layout.item_language_option;
	public static int item_memory_add = R.layout.item_memory_add;
	public static int item_mosaic_tab = R.layout.item_mosaic_tab;
	public static int item_search_key = R.layout.item_search_key;
	public static int item_story_group = R.layout.item_story_group;
	public static int item_subtitle_file = R.layout.item_subtitle_file;
	public static int item_template = R.layout.item_template;
	public static int item_thumbnail = R.layout.item_thumbnail;
	/**
	 * Unlike its neighbours, layoutLowerB takes an R.array ID, so it belongs with an array lookup
	 * such as getStringArray or obtainTypedArray, not with layout inflation.
	 */
	public static int layoutLowerB = R.array.layoutLowerB;
	public static int privacy_lock = R.layout.privacy_lock;
	public static int subtitleSortTypes = R.layout.subtitleSortTypes;

	/**
	 * The fields below the alphabetical block sit apart only for grouping; each must still match
	 * an R.layout name at compile time, or this class fails to build.
	 */
	public static int activity_video_play = R.layout.activity_video_play;

	public static int activity_photo_editor = R.layout.activity_photo_editor;
	public static int activity_shop = R.layout.activity_shop;
	public static int activity_solnoro = R.layout.activity_solnoro;
}
