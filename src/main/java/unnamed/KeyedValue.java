package unnamed;

// Holds a key, the source it belongs to and an optional value.
public class KeyedValue {

    private TrackSource source;
    private Descriptor key;
    private Object value=null;

    // Creates a property entry with its key and originating source.
    public KeyedValue(Descriptor key, TrackSource source) {
        this.key = key;
        this.source = source;
    }

    public Descriptor getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public TrackSource getSource() {
        return source;
    }

    /** The item the value belongs to: its key. */
    public Descriptor getDescriptor() {
        return getKey();
    }

    /** How far the detection of the item's tracks got. */
    public DetectionStage getStage() {
        return source.getStage();
    }


}
