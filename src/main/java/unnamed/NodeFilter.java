package unnamed;

public interface NodeFilter {
    boolean accept(Event2 event);

    default void apply(Constraint constraint) {}
}
