/*
 * Copies string resource ids into non-final static fields, so they are set from R when the class
 * initializes and read from the field on each use instead of being inlined. The same simple name
 * StringIds also exists in package resources, and both classes declare albumsTitle from the same
 * R.string.albumsTitle, so the import decides which class is meant but not which value it yields.
 */
package res;

import com.prisario.gallery.R;

/** String ids, read at run time from the aapt-made R. */
public abstract class StringIds {
    public static int albumsTitle = R.string.albumsTitle;
    public static int allSkipped = R.string.allSkipped;
    public static int camera = R.string.camera;
    public static int collage = R.string.collage;
    public static int copySuccessCount = R.string.copySuccessCount;
    public static int countFormat = R.string.countFormat;
    public static int groupsTitle = R.string.groupsTitle;
    public static int imagesTitle = R.string.imagesTitle;
    public static int moveSuccessCount = R.string.moveSuccessCount;
    public static int operationFailed = R.string.operationFailed;
    public static int privacy_empty = R.string.privacy_empty;
    public static int privacy_policy = R.string.privacy_policy;
    public static int scan_count_format = R.string.scan_count_format;
    public static int scan_empty_message = R.string.scan_empty_message;
    public static int scan_empty_title = R.string.scan_empty_title;
    public static int scan_exit_message = R.string.scan_exit_message;
    /**
     * Exit message ids come in an unprefixed form and in mode1 and mode2 forms, with no mode0
     * form, unlike the three mode titles that cover modes 0, 1 and 2.
     */
    public static int scan_exit_mode1_message = R.string.scan_exit_mode1_message;
    public static int scan_exit_mode2_message = R.string.scan_exit_mode2_message;
    public static int scan_exit_title = R.string.scan_exit_title;
    /**
     * The unprefixed finishing pair sits beside a mode1 finishing pair; mode2 has scanning strings
     * but no finishing pair of its own.
     */
    public static int scan_finishing = R.string.scan_finishing;
    public static int scan_finishing_tip = R.string.scan_finishing_tip;
    public static int scan_mode0_title = R.string.scan_mode0_title;
    public static int scan_mode1_finishing = R.string.scan_mode1_finishing;
    public static int scan_mode1_finishing_tip = R.string.scan_mode1_finishing_tip;
    public static int scan_mode1_scanning = R.string.scan_mode1_scanning;
    public static int scan_mode1_scanning_tip = R.string.scan_mode1_scanning_tip;
    public static int scan_mode1_title = R.string.scan_mode1_title;
    public static int scan_mode2_scanning = R.string.scan_mode2_scanning;
    public static int scan_mode2_scanning_tip = R.string.scan_mode2_scanning_tip;
    public static int scan_mode2_title = R.string.scan_mode2_title;
    public static int security_setting = R.string.security_setting;
    public static int setting = R.string.setting;
    public static int showLess = R.string.showLess;
    public static int showMore = R.string.showMore;
    public static int subGroupsTitle = R.string.subGroupsTitle;
    public static int terms_of_service = R.string.terms_of_service;
}
