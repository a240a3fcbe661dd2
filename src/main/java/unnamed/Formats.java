package unnamed;

import org.jogamp.vecmath.Tuple3f;

/**
 * The page formats of a project: the tree of its data pages, from its root node; and how points are
 * written in the project's files (the coordinates split by single spaces, as Sheet reads them).
 */
public class Formats {
    private final DataFile rootNode;

    public Formats(DataFile rootNode) {
        this.rootNode = rootNode;
    }

    public DataFile getRootNode() {
        return rootNode;
    }

    /** The first item of the page named so; null where no page of that name has items. */
    public Item find(String pageName) {
        final Item[] found = new Item[1];
        visit(page -> {
            if (found[0] == null && pageName != null && pageName.equals(page.getName()) && !page.getItems().isEmpty()) {
                found[0] = page.getItems().get(0);
            }
        });
        return found[0];
    }

    /** Calls the action on every page of the tree, the root first, each page before its children. */
    public void visit(java.util.function.Consumer<? super DataFile> action) {
        if (rootNode != null) {
            visit(rootNode, action);
        }
    }

    /** The kinds of pages of the tree (see ContentSource): the tree's pages, by their names. */
    public Pages getDefinitions() {
        return new Pages();
    }

    /** The pages of the tree. */
    public Pages getInstances() {
        return new Pages();
    }

    /** The pages of the tree, walked with a visitor that says whether to go below each page. */
    public class Pages {
        /** Calls the visitor on the pages of the tree, each before its children; below a page it answers false for, it goes no further. */
        public void visit(java.util.function.Predicate<? super DataFile> visitor) {
            if (rootNode != null) {
                visitWhile(rootNode, visitor);
            }
        }
    }

    private static void visitWhile(DataFile node, java.util.function.Predicate<? super DataFile> visitor) {
        if (visitor.test(node)) {
            for (DataFile child : new java.util.ArrayList<DataFile>(node.getChildren())) {
                visitWhile(child, visitor);
            }
        }
    }

    private static void visit(DataFile node, java.util.function.Consumer<? super DataFile> action) {
        action.accept(node);
        for (DataFile child : new java.util.ArrayList<DataFile>(node.getChildren())) {
            visit(child, action);
        }
    }

    private final java.util.List<org.jogamp.java3d.Transform3D> systems = new java.util.ArrayList<org.jogamp.java3d.Transform3D>();

    /** Adds a coordinate system (its transform to the project's coordinates); gives its number. */
    public int addSystem(org.jogamp.java3d.Transform3D transform) {
        systems.add(new org.jogamp.java3d.Transform3D(transform));
        return systems.size() - 1;
    }

    /** The transform of the numbered coordinate system to the project's coordinates (identity for an unknown one). */
    public org.jogamp.java3d.Transform3D get(int system) {
        return system >= 0 && system < systems.size() ? new org.jogamp.java3d.Transform3D(systems.get(system))
                : new org.jogamp.java3d.Transform3D();
    }

    /** The point as "x y z". */
    public static String format(org.jogamp.vecmath.Tuple3d point) {
        return point.x + " " + point.y + " " + point.z;
    }

    /** The point of a text "x y z" (split by spaces or commas), moved by the transform when one is given. */
    public static org.jogamp.vecmath.Point3d parse(String text, org.jogamp.java3d.Transform3D transform) {
        String[] parts = text.trim().split("[\\s,]+");
        org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(Double.parseDouble(parts[0]),
                Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
        if (transform != null) {
            transform.transform(p);
        }
        return p;
    }

    /** The point as "x y z". */
    public static String format(Tuple3f point) {
        return point.x + " " + point.y + " " + point.z;
    }
    /** What is known of the site: these formats while the site has pages; null while it has none. */
    public Formats getSiteInfo() {
        return rootNode != null ? this : null;
    }

    /** Whether the site has local areas: coordinate systems of its own beside the project's. */
    public boolean hasLocalAreas() {
        return !systems.isEmpty();
    }
}
