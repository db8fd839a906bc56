package cn.com.wali.basetool;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide key-value store; get gives null for a key never put.
 */
public class ValueStore {

    /**
     * Created with the class, so getInstance needs no lock and every caller shares one map.
     */
    private static final ValueStore instance = new ValueStore();
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static ValueStore getInstance() {
        return instance;
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
