/*
 * Maps dimension names to resource IDs as public static ints: eight fixed literals with the 0x7f07
 * prefix, then fields copied from R.dimen during class initialization, in textual order.
 */
package app.resources;

import com.prisario.gallery.R;

public abstract class Dimens {

	/**
	 * dimen079a is 0x7f07079a, the suffix repeating the last four hex digits; as literals these
	 * keep their values whatever R holds.
	 */
	public static int dimen005f = 0x7f07005f;
	public static int dimen0063 = 0x7f070063;
	public static int dimen0064 = 0x7f070064;
	public static int dimen00d7 = 0x7f0700d7;
	public static int dimen079a = 0x7f07079a;
	public static int dimen08a0 = 0x7f0708a0;
	public static int dimen08a2 = 0x7f0708a2;
	public static int dimen08b5 = 0x7f0708b5;

	/** The fields below are read by name; each is set from the aapt-made R. */
	public static int a = R.dimen.a;
	/**
	 * album_item_space, item_space and itemSpace read three separate R.dimen entries, so a value
	 * set for one does not reach the others.
	 */
	public static int album_item_space = R.dimen.album_item_space;
	public static int bottomBarPadding = R.dimen.bottomBarPadding;
	public static int dimenA = R.dimen.dimenA;
	public static int dimenD = R.dimen.dimenD;
	public static int dimenLowerG = R.dimen.dimenLowerG;
	public static int dimenSectionHeader = R.dimen.dimenSectionHeader;
	public static int group_header_height = R.dimen.group_header_height;
	public static int guideTextSize = R.dimen.guideTextSize;
	public static int headerHeight = R.dimen.headerHeight;
	public static int item_space = R.dimen.item_space;
	public static int itemSpace = R.dimen.itemSpace;
	public static int sectionHeaderHeight = R.dimen.sectionHeaderHeight;
	public static int zoomCornerRadius = R.dimen.zoomCornerRadius;
}
