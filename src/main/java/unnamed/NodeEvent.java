package unnamed;

import java.util.EventObject;

/**
 * An event about a node of the project (a data page, a file): the node is the event's source.
 */
public class NodeEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public NodeEvent(Object node) {
        super(node);
    }

    /** An event about the node; the second argument names what of it changed (none: the node as a whole). */
    public NodeEvent(Object node, Object part) {
        this(node);
    }

    /** The node the event is about (the source). */
    public Object getSubject() {
        return getSource();
    }
}
