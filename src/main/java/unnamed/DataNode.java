package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of a check box tree (see {@link NodeTreeTableModel}): a value, whether it is checked, its child nodes. */
public class DataNode {
    private final Object value;
    private boolean flag;
    private final boolean leafNode;
    private final List<DataNode> children = new ArrayList<DataNode>();

    public DataNode(Object value, boolean flag, boolean leafNode) {
        this.value = value;
        this.flag = flag;
        this.leafNode = leafNode;
    }

    public Object getValue() {
        return value;
    }

    /** Whether the node is checked. */
    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isLeafNode() {
        return leafNode;
    }

    public List<DataNode> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
