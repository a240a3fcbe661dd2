package unnamed;

/** A value bound to an item of a set (a Descriptor): its properties are the item's values, formatted by name. */
public interface DescriptorBinding extends NamedPropertySource {

    /** The item the value is bound to. */
    Descriptor getFile();

    /** The item's value of the name as text. */
    Object format(String key, String... args);

    /**
     * Properties read through this binding are the item's formatted values: getProperty passes the
     * key and arguments unchanged to format.
     */
    @Override
    default Object getProperty(String key, String... args) {
        return format(key, args);
    }
}
