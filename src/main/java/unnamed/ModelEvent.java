package unnamed;

import java.util.EventObject;

/** An event of a model: the node that was added, removed, changed, selected or closed (see {@link ModelNodeListener}). */
public class ModelEvent extends EventObject {

    /**
     * Transient: an event that is serialized and read back has a null node.
     */
    private final transient Object node;

    public ModelEvent(Object source, Object node) {
        super(source);
        this.node = node;
    }

    /** The node the event is about. */
    public Object getNode() {
        return node;
    }
}
