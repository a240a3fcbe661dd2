/*
 * Its constructor takes a value but stores nothing, so instances hold no state.
 */
package unnamed;

public class ObjectHolder {
    public ObjectHolder(Object value) {}
}
