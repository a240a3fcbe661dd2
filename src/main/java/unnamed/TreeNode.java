package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class TreeNode {
    /** Name of this node. */
    private String name = "";

    /** Property map for this node. */
    private PropertyMap props = new PropertyMap();

    /** Attribute map (string to object). */
    private Settings attributes = new Settings();

    protected TreeNode parent = null;

    /**
     * Get child node at given index.
     */
    public TreeNode getChild(int index) {
        if (children == null) {
            return null;
        }
        return children.get(index);
    }
    @NotNull
    private final List<TreeNode> children = new ArrayList<>();

    private String label = "";
    @Nullable
    private String title = null;

    protected List<GeometricComponent> pages;
    /** Sets a name identifier for this node. */
    public void setName(String name) {
        this.name = name;
    }

    /** Returns the name of this node. */
    public String getName() {
        return name;
    }

    /** Sets the title of this node. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Returns the title of this node. */
    public String getTitle() {
        return title;
    }

    /** Sets the property map. */
    public void setProps(PropertyMap props) {
        this.props = props;
    }

    /** Returns the property map. */
    public PropertyMap getProps() {
        return props;
    }

    /** Returns the attribute map. */
    public Settings getAttributes() {
        return attributes;
    }

    /** Adds or updates an attribute. */
    public void setAttribute(String key, Object value) {
        if (attributes == null) attributes = new Settings();
        attributes.put(key, value);
    }

    public void mergeAttributes(Settings newAttributes) {
        if (newAttributes == null) return;
        if (attributes == null) attributes = new Settings();
        attributes.addAll(newAttributes);
    }

    /** Returns the children list. */
    @NotNull
    public List<TreeNode> getChildren() {
        return children;
    }

    /** Checks whether this node has any children. */
    public boolean hasChildren() {
        return !CollectionUtil.isEmpty(getChildren());
    }

    /** Checks if this node contains exactly one child. */
    public boolean hasOnlyChild() {
        return getChildren() != null && getChildren().size() == 1;
    }

    /** Returns the parent of this node, or null if root. */
    public TreeNode getParent() {
        return parent;
    }

    /** Whether the node has a parent. */
    public boolean hasParent() {
        return parent != null;
    }

    /** Returns the root node of this tree. */
    public TreeNode getRoot() {
        return (parent != null) ? parent.getRoot() : this;
    }

    /** Assigns parent reference. Does NOT add to children list. */
    private void setParent(TreeNode parent) {
        this.parent = parent;
    }

    /** Reparents this node to a new location. */
    public void reparentTo(@Nullable TreeNode newLocation) {
        if (this.getParent() != null) {
            this.getParent().removeChild(this);
        }
        newLocation.addChild(this);
    }

    /** Returns all pages tracked by this node. */
    public List<GeometricComponent> getPages() {
        return pages;
    }

    /** Replaces the internal pages list. */
    public void setPages(List<GeometricComponent> pages) {
        this.pages = pages;
    }

    private List<Attribute> items = null;

    /** Pattern matched against node, page and item names. */
    public static Pattern namePattern;




    public List<Attribute> getItems() {
        return items;
    }

    public void setItems(List<Attribute> items) {
        this.items = items;
    }

    public void addChild(TreeNode value) {
        this.children.add(value);
        value.setParent(this);
    }

    public void removeChildAt(int index) {
        removeChild(children.get(index));
    }


    public void removeAllChildren() {
        for (TreeNode child : new ArrayList<>(children)) {
            removeChild(child);
        }
    }

    public void removeChild(TreeNode value) {
        value.setParent(null);
        children.remove(value);
    }

    public TreeNode findByName(String value, boolean descent) {
        for (TreeNode child : children) {
            if (child.getName().equals(value)) {
                return child;
            }
            if (!descent) {
                continue;
            }
            TreeNode result = child.findByName(value, true);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public TreeNode findByTitle(String value, boolean descent) {
        for (TreeNode child : children) {
            if (child.getIdAttribute().equals(value)) {
                return child;
            }
            if (!descent) {
                continue;
            }
            TreeNode result = child.findByTitle(value, true);
            if (result != null) {
                return result;
            }
        }
        return null;
    }



    public List<TreeNode> getDescendants() {
        List<TreeNode> list = new ArrayList<>();
        list.addAll(children);
        for (TreeNode child : children) {
            list.addAll(child.getDescendants());
        }
        return list;
    }

    public void forEachNode(Consumer<TreeNode> handler) {
        children.forEach(child -> child.forEachNode(handler));
        handler.accept(this);
    }

    public String buildPath(String separator) {
        if (parent == null) {
            return getName();
        }
        return parent.buildPath(separator) + separator + getName();
    }

    public String getPath() {
        return buildPath("/");
    }

    public String getQualifiedPath() {
        return buildPath("");
    }

    /** Names from the topmost non-root ancestor down to this node; the root's name is not included. */
    public List<String> getAncestorNames() {
        List<String> result = new ArrayList<>();
        TreeNode current = this;
        while (current.getParent() != null) {
            result.add(current.getName());
            current = current.getParent();
        }
        Collections.reverse(result);
        return result;
    }

    public void apply(boolean includeChildren) {
        applyRecursive(includeChildren, null, null);
    }

    private void applyRecursive(boolean includeChildren, String prefixPath, String idAttr) {
        if (props == null) {
            setProps(new PropertyMap());
        }

        if (prefixPath == null) {
            prefixPath = getPath().replaceAll("", "");
        } else {
            prefixPath = prefixPath + getName().replace("", "");
        }

        props.put((Object) stringTable[2], (Object) prefixPath);

        List<Attribute> childItems = getItems();
        List<GeometricComponent> pageList = props.getList(stringTable[6], GeometricComponent.class);

        if (namePattern.matcher(this.name).matches()) {
            idAttr = this.name;
        }
        props.put((Object) stringTable[5], (Object) idAttr);

        if (pageList != null) {
            for (GeometricComponent page : pageList) {
                page.setProperty(stringTable[0], prefixPath, false);
                if (namePattern.matcher(page.getName()).matches()) {
                    page.setProperty(stringTable[12], page.getName(), false);
                } else if (idAttr != null) {
                    page.setProperty(stringTable[12], idAttr, false);
                }
            }
        }

        if (childItems != null) {
            for (Attribute value : childItems) {
                value.properties.put(stringTable[0], (Object) prefixPath);
                if (namePattern.matcher(value.getName()).matches()) {
                    value.properties.put(stringTable[12], (Object) value.getName());
                } else if (idAttr != null) {
                    value.properties.put(stringTable[12], (Object) idAttr);
                }
            }
        }

        if (includeChildren) {
            String combinedPath = prefixPath + "/";
            for (TreeNode child : children) {
                child.applyRecursive(true, combinedPath, idAttr);
            }
        }
    }

    public List<Attribute> getAllItems() {
        List<Attribute> result = new ArrayList<>();
        List<Attribute> current = getItems();
        if (current != null) {
            result.addAll(current);
        }
        for (TreeNode child : children) {
            result.addAll(child.getAllItems());
        }
        return result;
    }

    public boolean hasItems() {
        return getItems() != null && !getItems().isEmpty();
    }

    public List<TreeNode> collectNodes(boolean includeSelf) {
        List<TreeNode> collected = new ArrayList<>();
        if (includeSelf) {
            collected.add(this);
        }
        for (TreeNode child : children) {
            collected.addAll(child.collectNodes(true));
        }
        return collected;
    }

    public void flatten() {
        this.setItems(this.getAllItems());
        children.clear();
    }

    public void dump() {
        System.out.println(
                stringTable[3]
                        + attributes.getString(stringTable[16])
                        + stringTable[10]
                        + (getName() == null ? "" : getName())
                        + stringTable[17]
                        + (getChildren() == null ? 0 : getChildren().size())
                        + stringTable[14]
                        + stringTable[9]
                        + attributes.values().length
                        + stringTable[4]
                        + formatAttributes()
        );

        if (getChildren() == null) {
            return;
        }

        for (TreeNode child : getChildren()) {
            if (child != null) {
                child.dump();
            } else {
                Log.logger.error(stringTable[13]);
            }
        }
    }

    public String formatAttributes() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
            builder.append(
                    stringTable[11]
                            + entry.getKey().toString()
                            + stringTable[1]
                            + (entry.getValue() == null ? stringTable[18] : entry.getValue().toString())
            );
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return stringTable[15] + getName() + stringTable[7] + children.size();
    }

    public String getAttribute(String key) {
        return attributes != null ? attributes.getString(key) : "";
    }

    public String getIdAttribute() {
        return getAttribute(stringTable[8]);
    }

    public String getTypeAttribute() {
        return getAttribute(stringTable[19]);
    }

    private static final String[] stringTable;
    static {
        String[] table = new String[21];
        int count = decodeBlock("NL\u007f>\001\003\004NL\u007f>\005pBo3T\001\036\013WIJ\"\000!\021\\X\u007f3\005NLl3\007\014\022\015h>\035?\034LHelT\002WI\014_Y\u007f$\0351\015JHxlT", '\u0004', 18, table, 0);
        decodeBlock("i4\035Lf@/\001i\003=;\033\027\010z\022NgA/!;\017\001b\004a<6\020\001`Lf%>\002ez\005\0075\030D#\004=#\014D\014ez\037IjHk;?\022\033#\004'/\020M\004=#\014D\012\022\033Q{^\017\"\025>W", '\u0007', 101, table, count);
        stringTable = table;
        namePattern = Pattern.compile(stringTable[20]);
    }

    /**
     * Decodes a block of length-prefixed segments into {@code out} starting at {@code count};
     * returns the next free index.
     */
    private static int decodeBlock(String packed, char firstLength, int key, String[] out, int count) {
        int length = packed.length();
        char segmentLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= length) {
                return count;
            }
            segmentLength = packed.charAt(pos);
        }
    }
}
