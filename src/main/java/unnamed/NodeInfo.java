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

    /** Whether the node's value can be used now. */
    public boolean isValid() {
        return node != null && node.isAvailable();
    }
}
