package app.resources;

/** Resource ids of one resource type; each field is named after its id. */
public abstract class ResourceIdBlockI {
        /**
         * These fields are static and not final. Each value matches its name, and both share the
         * upper half 0x7f0f.
         */
        public static int id7f0f0000 = 0x7f0f0000;

        public static int id7f0f0004 = 0x7f0f0004;

}
