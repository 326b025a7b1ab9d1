package app.resources;

/**
 * Type byte 0x06 marks these as strings. For example, 0x7f060029 splits into package 0x7f, type
 * 0x06 and entry 0x0029, which is 41.
 */
public abstract class Strings {

	public static int string0029 = 0x7f060029;
	public static int string0043 = 0x7f060043;
	public static int string0044 = 0x7f060044;
	public static int string0045 = 0x7f060045;
	public static int string0046 = 0x7f060046;
	/**
	 * Indexes jump from 0046 to 005d, so consecutive fields do not hold consecutive IDs.
	 */
	public static int string005d = 0x7f06005d;
	public static int string005f = 0x7f06005f;
	public static int string006b = 0x7f06006b;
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
}
