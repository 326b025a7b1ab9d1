package app.resources;

/**
 * Type byte 0x03 marks these IDs as layouts. Each name ends in its entry index.
 */
public abstract class Layouts {

	public static int layout0007 = 0x7f030007;
	public static int layout0008 = 0x7f030008;
}
