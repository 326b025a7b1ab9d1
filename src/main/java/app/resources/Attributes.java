/*
 * Holds attribute resource IDs as public static ints, first as fixed hex literals, then as
 * animation IDs copied from R when the class is first initialized; callers only read the fields.
 */
package app.resources;

import com.prisario.gallery.R;

/**
 * Abstract with only static members, so the compiler rejects new Attributes() and the class acts
 * as a namespace.
 */
public abstract class Attributes {

	/**
	 * The name suffix is the value's last four hex digits, so attr000c is 0x7f01000c; all literals
	 * here share the 0x7f01 prefix.
	 */
	public static int attr000c = 0x7f01000c;
	public static int attr000d = 0x7f01000d;
	public static int attr0010 = 0x7f010010;
	public static int attr0011 = 0x7f010011;
	public static int attr0012 = 0x7f010012;
	public static int attr0013 = 0x7f010013;
	public static int attr0014 = 0x7f010014;
	public static int attr0015 = 0x7f010015;
	public static int attr0016 = 0x7f010016;
	public static int attr0017 = 0x7f010017;
	public static int attr0018 = 0x7f010018;
	public static int attr0019 = 0x7f010019;
	public static int attr001d = 0x7f01001d;
	public static int attr001e = 0x7f01001e;
	public static int attr001f = 0x7f01001f;
	public static int attr0020 = 0x7f010020;
	public static int attr0021 = 0x7f010021;
	public static int attr0022 = 0x7f010022;
	public static int attr0023 = 0x7f010023;
	public static int attr0048 = 0x7f010048;
	public static int attr0049 = 0x7f010049;

	/** The fields below are read by name; each is set from the aapt-made R. */
	public static int enterAnim = R.anim.enterAnim;
	public static int exitAnim = R.anim.exitAnim;
	public static int hideAnim = R.anim.hideAnim;
	public static int showAnim = R.anim.showAnim;
}
