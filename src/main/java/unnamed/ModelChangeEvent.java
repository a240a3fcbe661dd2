package unnamed;

/**
 * A change in the model: its kind and the object it is about.
 */
public class ModelChangeEvent {
    private final ChangeType type;
    private final Object source;
    /**
     * Starts false; consume() sets it and nothing clears it.
     */
    private boolean consumed;

    public ModelChangeEvent(ChangeType type, Object source) {
        this.type = type;
        this.source = source;
    }

    /** The component the change is about; null where its source is none. */
    public GeometricComponent getComponent() {
        // Null also where the source is of another type.
        return source instanceof GeometricComponent ? (GeometricComponent) source : null;
    }

    public ChangeType getType() {
        return type;
    }

    public Object getSource() {
        return source;
    }

    /** The accessor the change is about; null where its source is none. */
    public Accessor getAccessor() {
        // Null also where the source is of another type.
        return source instanceof Accessor ? (Accessor) source : null;
    }

    /** True once a handler took the change: the others leave it. */
    /** Same as isConsumed. */
    public boolean isHandled() {
        return isConsumed();
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void consume() {
        // One way: once consumed, an event stays consumed.
        consumed = true;
    }
}
