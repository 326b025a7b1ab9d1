package util;

/**
 * Class checks by name.
 */
public class ClassUtil {

    /**
     * True when the named class is type or a subclass of it.
     */
    public static boolean isClassOf(String className, Class<?> type) {
        if (className == null) {
            return false;
        }
        try {
            return type.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
