/*
 * Holds a Model, an arbitrary value and an int index in final fields, set once by a constructor
 * and read back through getters.
 */
package unnamed;

public class ModelValue {
    final Model target;
    final Object value;
    final int index;

    public ModelValue(Model target, Object value, int index) {
        this.target = target;
        this.value = value;
        this.index = index;
    }

    /**
     * Sets the index to -1 when the caller gives none.
     */
    public ModelValue(Model target, Object value) {
        this(target, value, -1);
    }

    public Model getTarget() {
        return this.target;
    }

    public Object getValue() {
        return this.value;
    }

    public int getIndex() {
        return this.index;
    }
}
