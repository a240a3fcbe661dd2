package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A node of an element tree: it hangs under its parent node and holds its child elements. An element
 * made for a holder ({@link Valuable}) knows it. Its size (itself and every element under it) is
 * counted again by {@link #refresh()}.
 */
public class Element2 extends Config3 {

    private Config3 parent;
    private final List<Element2> children = new ArrayList<Element2>();
    private Valuable holder;
    private byte state;
    private int size = 1;

    /** Makes a plain element, whatever action it is made for. */
    public static Function<Action2, Element2> defaultFactory() {
        return source -> new Element2();
    }

    public void setHolder(Valuable holder) {
        this.holder = holder;
    }

    /** Hangs the element under the node (none: it is a root); it leaves its former parent's children. */
    public void setParent(Config3 parent) {
        if (this.parent instanceof Element2) {
            ((Element2) this.parent).children.remove(this);
        }
        this.parent = parent;
        if (parent instanceof Element2 && !((Element2) parent).children.contains(this)) {
            ((Element2) parent).children.add(this);
        }
    }

    public List<Element2> getChildren() {
        return children;
    }

    public void setState(byte state) {
        this.state = state;
    }

    /** Counts the element's size again: itself and every element under it. */
    public void refresh() {
        int count = 1;
        for (Element2 child : children) {
            child.refresh();
            count += child.size;
        }
        size = count;
    }

    /** The size counted by the last {@link #refresh()}. */
    public int getSize() {
        return size;
    }
}
