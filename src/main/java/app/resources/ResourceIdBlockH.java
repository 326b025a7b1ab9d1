package app.resources;

/** Resource ids of one resource type; each field is named after its id. */
public abstract class ResourceIdBlockH {
        /**
         * These fields are static and not final like the other blocks. Each value matches its name
         * under the upper half 0x7f0e.
         */
        public static int id7f0e0003 = 0x7f0e0003;

        public static int id7f0e0004 = 0x7f0e0004;

        public static int id7f0e0007 = 0x7f0e0007;

}
