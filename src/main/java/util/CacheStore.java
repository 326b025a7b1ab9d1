package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects between screens in one process (lists too large for an Intent).
 */
public class CacheStore {
    private static final Map<String, Object> store = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        store.put(key, value);
    }

    /**
     * With remove set, the entry is taken out as it is read.
     */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? store.remove(key) : store.get(key);
    }

    public static synchronized void remove(String key) {
        store.remove(key);
    }
}
