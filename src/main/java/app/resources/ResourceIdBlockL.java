package app.resources;

/** Resource ids of one resource type; each field is named after its id. */
public abstract class ResourceIdBlockL {
    /**
     * These fields are static and not final. Each value matches its name under the shared upper
     * half 0x7f13.
     */
    public static int id7f13000e = 0x7f13000e;

    public static int id7f13000f = 0x7f13000f;

    public static int id7f130018 = 0x7f130018;

    public static int id7f130019 = 0x7f130019;

    public static int id7f13001b = 0x7f13001b;

    /**
     * The ids jump here from 0x7f13001b to 0x7f1300fa, and every id between has no field.
     */
    public static int id7f1300fa = 0x7f1300fa;

    public static int id7f130264 = 0x7f130264;

    public static int id7f130340 = 0x7f130340;

    public static int id7f13034e = 0x7f13034e;

    public static int id7f13034f = 0x7f13034f;

}
