package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A node of an element tree: it hangs under its parent node and holds its child elements. An element
 * made for a holder ({@link Valuable}) knows it. Its size (itself and every element under it) is
 * counted again by {@link #refresh()}.
 */
public class PlantElement extends SpatialTreeNode {

    private SpatialTreeNode parent;
    private final List<PlantElement> children = new ArrayList<PlantElement>();
    private Valuable holder;
    private byte state;
    private int size = 1;

    /** Makes a plain element, whatever action it is made for. */
    public static Function<NavigationBarAction, PlantElement> defaultFactory() {
        return source -> new PlantElement();
    }

    public void setHolder(Valuable holder) {
        this.holder = holder;
    }

    /** Hangs the element under the node (none: it is a root); it leaves its former parent's children. */
    public void setParent(SpatialTreeNode parent) {
        if (this.parent instanceof PlantElement) {
            ((PlantElement) this.parent).children.remove(this);
        }
        this.parent = parent;
        if (parent instanceof PlantElement && !((PlantElement) parent).children.contains(this)) {
            ((PlantElement) parent).children.add(this);
        }
    }

    public List<PlantElement> getChildren() {
        return children;
    }

    public void setState(byte state) {
        this.state = state;
    }

    /** Counts the element's size again: itself and every element under it. */
    public void refresh() {
        int count = 1;
        for (PlantElement child : children) {
            child.refresh();
            count += child.size;
        }
        size = count;
    }

    /** The size counted by the last {@link #refresh()}. */
    public int getSize() {
        return size;
    }

    // ---- the elements of an imported plant project ----

    private String name = "";
    private boolean group;
    private org.jogamp.java3d.Transform3D transform = new org.jogamp.java3d.Transform3D();
    private final List<Attribute> attributes = new ArrayList<Attribute>();
    private final PropertyMap properties = new PropertyMap();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /** Whether the element is shown as a group of its children. */
    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    /** The element's placement in its parent. */
    public org.jogamp.java3d.Transform3D getTransform() {
        return transform;
    }

    public void setTransform(org.jogamp.java3d.Transform3D transform) {
        this.transform = new org.jogamp.java3d.Transform3D(transform);
    }

    /** The results attached to the element (items that stand for parts of it). */
    public List<Attribute> getAttributes() {
        return attributes;
    }

    /** The element's own properties (those its file gives it). */
    public PropertyMap getProperties() {
        return properties;
    }

    /** The names from the root down to the element, '/' between them. */
    public String getPath() {
        return parent instanceof PlantElement ? ((PlantElement) parent).getPath() + "/" + name : name;
    }

    public PlantElement getParentElement() {
        return parent instanceof PlantElement ? (PlantElement) parent : null;
    }
}
