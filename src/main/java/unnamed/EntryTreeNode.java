/*
 * Builds a tree of nodes that may each hold a ShotEntry, share the NodeType given at creation and
 * keep a parent link, then serializes it into an XmlNode tree through build. evaluate and
 * evaluateToString compute values from a node's entry, routing to NamedPropertySource.resolve or
 * to Evaluator. Children join through addChild, which sets the parent link that removeDescendant
 * relies on.
 */
package unnamed;

import annotations.UsedReflectively;

import java.util.ArrayList;

public class EntryTreeNode implements NodeValue {

    private ShotEntry data = null;
    private NodeType type;
    private EntryTreeNode parent;
    /**
     * Null until the first addChild, so callers of getChildren must handle null as well as an
     * empty list.
     */
    private ArrayList<EntryTreeNode> children;
    private static final String[] strings;

    public NodeType getType() {
        return type;
    }

    @UsedReflectively
    public Object evaluate(String code) {
        if (data == null)
            return null;
        // split("") breaks code into one string per character, so "ab" becomes ["a", "b"], passed
        // along with the strings[0] entry.
        if (data instanceof NamedPropertySource)
            return ((NamedPropertySource) data).resolve(strings[0], code.split(""));
        return Evaluator.evaluate(code, data);
    }

    @UsedReflectively
    public Object evaluateToString(String code) {
        Object o = evaluate(code);
        // A null result becomes an empty string, so this method never returns null.
        if (o == null)
            return new String("");
        return o.toString();
    }

    public boolean isLeaf() {
        if (children == null || children.size() <= 0)
            return true;
        return false;
    }

    public EntryTreeNode getParent() {
        return parent;
    }

    public ArrayList<EntryTreeNode> getChildren() {
        return children;
    }

    public void setData(ShotEntry data) {
        this.data = data;
    }

    public void setParent(EntryTreeNode parent) {
        this.parent = parent;
    }

    public ShotEntry getData() {
        return data;
    }

    public EntryTreeNode(NodeType type) {
        children = null;
        parent = null;
        this.type = type;
    }

    public void addChild(ShotEntry data) {
        // The new child inherits this node's type.
        EntryTreeNode child = new EntryTreeNode(this.type);
        child.setData(data);
        addChild(child);
    }

    public void addChild(EntryTreeNode child) {
        if (children == null)
            children = new ArrayList<EntryTreeNode>();
        children.add(child);
        child.setParent(this);
    }

    // Returns the direct child holding the data, or the direct child whose subtree holds it
    public EntryTreeNode findDescendant(ShotEntry data) {
        String[] names = NodeType.names();
        if (children == null)
            return null;
        // Matching is by reference, and all direct children are checked before any recursion, so a
        // shallow match wins. Example: root, then A, then B holding the data; the first loop
        // misses, the second finds it inside A and returns A.
        for (EntryTreeNode child : children) {
            if (child.getData() == data) {
                return child;
            }
        }
        for (EntryTreeNode child : children) {
            if (child.findDescendant(data) != null) {
                return child;
            }
        }
        return null;
    }

    public void removeDescendant(ShotEntry data) {
        if (children == null)
            return;
        // findDescendant returns the direct child on the path, so for a deeper match the node
        // removed here is the child heading that branch, and the whole branch leaves this node's
        // list.
        EntryTreeNode nodeToRemove = findDescendant(data);
        if (nodeToRemove != null) {
            EntryTreeNode parent = nodeToRemove.getParent();
            if (parent == null || parent.getChildren() == null)
                return;
            parent.getChildren().remove(nodeToRemove);
        }
    }

    @Override
    public XmlNode build(boolean isRoot) {
        String[] names = NodeType.names();
        XmlNode node = new XmlNode();
        NodeInfo info = new NodeInfo(this);
        node.setInfo(info);

        if (children != null) {
            // Children build with isRoot false, so only the outermost call adds a declaration; a
            // child that throws is logged and skipped while its siblings are still built.
            for (NodeValue value : children) {
                try {
                    node.add(value.build(false));
                } catch (Exception e) {
                    Log.logger.error(strings[1]);
                    Log.logger.error(Log.stackTraceOf(e));
                }
            }
        }

        // The declaration is added after all children are attached.
        if (isRoot)
            node.addDeclaration();
        return node;
    }
    static {
        // Decodes the string table: length-prefixed chunks XORed with key 119
        String[] decoded = new String[2];
        // This table reads a single literal, starting with chunk length 5, into exactly two
        // entries.
        int count = 0;
        String value = "grQr\013)P3Sh\012\033\004~u\035s\006\033\004eaXbN\035Kd\u007fY'\000\021P1qX'\031\014MegXiT^";
        int len = "grQr\013)P3Sh\012\033\004~u\035s\006\033\004eaXbN\035Kd\u007fY'\000\021P1qX'\031\014MegXiT^".length();
        int chunkLength = 5;
        int index = -1;
        while (true) {
            index++;
            char[] chars = value.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (119 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < len) {
                chunkLength = value.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
