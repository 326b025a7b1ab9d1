package app.resources;

/**
 * Type byte 0x07 marks dimension IDs. The entry indexes are sparse.
 */
public abstract class Dimens {

	public static int dimen005f = 0x7f07005f;
	public static int dimen0063 = 0x7f070063;
	public static int dimen0064 = 0x7f070064;
	public static int dimen00d7 = 0x7f0700d7;
	public static int dimen079a = 0x7f07079a;
	public static int dimen08a0 = 0x7f0708a0;
	public static int dimen08a2 = 0x7f0708a2;
	public static int dimen08b5 = 0x7f0708b5;
}
