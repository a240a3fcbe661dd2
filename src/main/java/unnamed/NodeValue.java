package unnamed;

/**
 * A value of a node of the program's trees, which may be there or not.
 */
public interface NodeValue {

    /** True when the value can be used now. */
    boolean isAvailable();
}
