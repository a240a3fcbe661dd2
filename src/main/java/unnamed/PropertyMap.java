package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Named properties passed around as event, command and configuration parameters. Keys keep
 * the order they were first put in, so entries can also be read by index. Each key can carry
 * a second value, its meta value ({@link #register}, {@link #getMeta}). Typed getters convert
 * stored texts and numbers and fall back to the given default.
 */
public class PropertyMap {

    private static Counter[] counters;

    private final LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>();

    private final LinkedHashMap<Object, Object> meta = new LinkedHashMap<Object, Object>();

    public PropertyMap() {
    }

    /** A copy of the other map (values are shared, not copied). */
    public PropertyMap(PropertyMap other) {
        if (other != null) {
            this.map.putAll(other.map);
            this.meta.putAll(other.meta);
        }
    }

    public static Counter[] takeCounters() {
        return counters;
    }

    // ---- map ----

    public Object put(Object key, Object value) {
        return this.map.put(key, value);
    }

    /** Puts the value and the meta value of the key. */
    public Object put(Object key, Object value, Object metaValue) {
        this.meta.put(key, metaValue);
        return this.map.put(key, value);
    }

    public Object register(Object key, Object value, Object metaValue) {
        return put(key, value, metaValue);
    }

    public Object set(Object key, Object value) {
        return put(key, value);
    }

    public Object setValue(String key, Object value) {
        return put(key, value);
    }

    public Object insert(String key, Object value) {
        return put(key, value);
    }

    public Object get(Object key) {
        return this.map.get(key);
    }

    public Object getValue(String key) {
        return get(key);
    }

    public Object lookup(String key) {
        return get(key);
    }

    public Object getProperty(String key) {
        return get(key);
    }

    public Object getMeta(Object key) {
        return this.meta.get(key);
    }

    public boolean containsKey(Object key) {
        return this.map.containsKey(key);
    }

    public boolean has(Object key) {
        return containsKey(key);
    }

    public boolean contains(Object key) {
        return containsKey(key);
    }

    public Object remove(Object key) {
        this.meta.remove(key);
        return this.map.remove(key);
    }

    /** Same as clear. */
    public void reset() {
        clear();
    }

    public void clear() {
        this.map.clear();
        this.meta.clear();
    }

    public int size() {
        return this.map.size();
    }

    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    /** Puts every entry of the other map, replacing the values of keys both have. */
    public void addAll(PropertyMap other) {
        if (other == null) return;
        this.map.putAll(other.map);
        this.meta.putAll(other.meta);
    }

    /** Adds the entries of the other map whose keys this map does not have yet. */
    public void merge(PropertyMap other) {
        if (other == null) return;
        for (Map.Entry<Object, Object> entry : other.map.entrySet()) {
            if (!this.map.containsKey(entry.getKey())) {
                this.map.put(entry.getKey(), entry.getValue());
                if (other.meta.containsKey(entry.getKey())) {
                    this.meta.put(entry.getKey(), other.meta.get(entry.getKey()));
                }
            }
        }
    }

    /**
     * Reads "key=value" (or "key: value") lines into this map; blank lines and lines starting
     * with # or ! are skipped. Values are kept as trimmed texts.
     */
    public void load(String text) {
        if (text == null) return;
        String[] lines = text.split("\\r?\\n|\\r");
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("!")) continue;
            int eq = line.indexOf('=');
            int colon = line.indexOf(':');
            int separator = eq < 0 ? colon : (colon < 0 ? eq : Math.min(eq, colon));
            if (separator < 0) {
                put(line, "");
            } else {
                put(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
            }
        }
    }

    // ---- order ----

    public Object keyAt(int index) {
        if (index < 0 || index >= this.map.size()) {
            throw new IndexOutOfBoundsException(index + " / " + this.map.size());
        }
        int i = 0;
        for (Object key : this.map.keySet()) {
            if (i++ == index) return key;
        }
        return null;
    }

    public Object[] keys() {
        return this.map.keySet().toArray();
    }

    public Object[] values() {
        return this.map.values().toArray();
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        return this.map.entrySet();
    }

    @SuppressWarnings("rawtypes")
    public Set entries() {
        return entrySet();
    }

    @SuppressWarnings("rawtypes")
    public Set getEntries() {
        return entries();
    }

    // ---- typed access ----

    /** The value converted to the type, or the default when it is missing or cannot be converted. */
    public <T> T get(Object key, Class<T> type, T defaultValue) {
        T value = CollectionUtil.convert(get(key), type, false);
        return value != null ? value : defaultValue;
    }

    public <T> T getOrDefault(Object key, Class<T> type, T defaultValue) {
        return get(key, type, defaultValue);
    }

    public <T> T getValue(String key, Class<T> type) {
        return get(key, type, null);
    }

    /** The value as the type of the default (its text for a text default); the default when missing. */
    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(Object key, T defaultValue) {
        if (defaultValue == null) {
            return (T) get(key);
        }
        return get(key, (Class<T>) defaultValue.getClass(), defaultValue);
    }

    public String getString(Object key, String defaultValue) {
        return get(key, String.class, defaultValue);
    }

    public String get(Object key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public boolean getBoolean(Object key, boolean defaultValue) {
        return get(key, Boolean.class, Boolean.valueOf(defaultValue)).booleanValue();
    }

    public int getInt(Object key, int defaultValue) {
        return get(key, Integer.class, Integer.valueOf(defaultValue)).intValue();
    }

    public float getFloat(Object key, float defaultValue) {
        return get(key, Float.class, Float.valueOf(defaultValue)).floatValue();
    }

    public double getDouble(Object key, double defaultValue) {
        return get(key, Double.class, Double.valueOf(defaultValue)).doubleValue();
    }

    /** The items of the stored collection or array that are of the type; null when nothing is stored. */
    public <T> List<T> getList(Object key, Class<T> type) {
        Object value = get(key);
        if (value == null) return null;
        List<T> list = new ArrayList<T>();
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                if (type.isInstance(item)) list.add(type.cast(item));
            }
        } else if (value instanceof Object[]) {
            for (Object item : (Object[]) value) {
                if (type.isInstance(item)) list.add(type.cast(item));
            }
        } else if (type.isInstance(value)) {
            list.add(type.cast(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return this.map.toString();
    }

    /** The value kept under the key, as it is kept; null for none. */
    public Object getRaw(String key) {
        return get(key);
    }

    /** The value kept under the key as text; empty for none. */
    public String getText(String key) {
        Object value = get(key);
        return value == null ? "" : value.toString();
    }
}
