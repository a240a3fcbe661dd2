package unnamed;

import java.awt.datatransfer.DataFlavor;

/**
 * A node of the program's trees as it is dragged and shown: it carries the node's value.
 */
public class NodeInfo {

    /** The flavour a dragged node travels under, inside the program. */
    public static final DataFlavor FLAVOR = new DataFlavor(NodeInfo.class, "Program tree node");

    private final NodeValue node;

    public NodeInfo(NodeValue node) {
        this.node = node;
    }

    public NodeValue getNode() {
        return node;
    }

    /** The node's value (as a tree table row binds it). */
    public NodeValue getValue() {
        return node;
    }

    /** The value's property of that name (the cell of the column of that name); null where it has none. */
    public Object get(String key) {
        // Also null when the node itself is null, since instanceof fails on null.
        return node instanceof NamedPropertySource ? ((NamedPropertySource) node).getProperty(key) : null;
    }

    /** The node's value as the holder of its item (see ItemHolder). */
    public NodeValue getHolder() {
        return node;
    }

    /** The container the node's value is (a container of entries, a link); null where it is none. */
    public NodeContainer getContainer() {
        // Null for a null node as well as for values that are not containers.
        return node instanceof NodeContainer ? (NodeContainer) node : null;
    }

    /** Same as get. */
    public Object getAttribute(String key) {
        return get(key);
    }

    /** Whether the node's value can be used now. */
    public boolean isValid() {
        // Checks for null first, so a NodeInfo without a value is simply invalid.
        return node != null && node.isAvailable();
    }
}
