package unnamed;

/**
 * A value whose properties can be read by name (the cells of a tree table row, the fields a filter or an
 * expression reads); the arguments narrow a property where it needs them.
 */
public interface NamedPropertySource {

    Object getProperty(String key, String... args);

    /** Same as getProperty without arguments. */
    default Object lookup(String key) {
        // Passes an empty argument array.
        return getProperty(key);
    }

    /** Same as getProperty. */
    default Object resolve(String key, String... args) {
        return getProperty(key, args);
    }
}
