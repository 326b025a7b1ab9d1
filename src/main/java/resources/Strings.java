/*
 * String ids in non-final static fields set from R when the class initializes. The same simple
 * name Strings also exists in package res with different fields, so the import decides which class
 * a bare Strings.NAME refers to.
 */
package resources;

import com.prisario.gallery.R;

/** String ids, read at run time from the aapt-made R. */
public abstract class Strings {
    public static int album_count_format = R.string.album_count_format;
    public static int clean_empty_tip = R.string.clean_empty_tip;
    public static int clean_type0_title = R.string.clean_type0_title;
    public static int clean_type1_title = R.string.clean_type1_title;
    public static int clean_type2_title = R.string.clean_type2_title;
    public static int clean_type3_title = R.string.clean_type3_title;
    /**
     * Confirm messages come in four forms, each a separate id: plain, checked, plural and checked
     * plural.
     */
    public static int confirmMessage = R.string.confirmMessage;
    public static int confirmMessageChecked = R.string.confirmMessageChecked;
    public static int confirmMessageCheckedPlural = R.string.confirmMessageCheckedPlural;
    public static int confirmMessagePlural = R.string.confirmMessagePlural;
    public static int confirmTitle = R.string.confirmTitle;
    public static int guideText = R.string.guideText;
    /**
     * Option labels are not paired the same way: optionOff pairs with optionOffTypeTwo, and
     * optionOn with optionOnTypeOne.
     */
    public static int optionOff = R.string.optionOff;
    public static int optionOffTypeTwo = R.string.optionOffTypeTwo;
    public static int optionOn = R.string.optionOn;
    public static int optionOnTypeOne = R.string.optionOnTypeOne;
    public static int shareEmpty = R.string.shareEmpty;
    public static int shareTooMany = R.string.shareTooMany;
    public static int subtitleDownloadFailed = R.string.subtitleDownloadFailed;
    public static int subtitleDownloadSuccess = R.string.subtitleDownloadSuccess;
    public static int subtitleNetworkError = R.string.subtitleNetworkError;
    public static int subtitleNotFound = R.string.subtitleNotFound;
}
