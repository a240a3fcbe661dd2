package unnamed;

/**
 * The root of a tree of elements read from a project file (see ElementTreeFile): the element the file's
 * top-level elements hang under.
 */
public class Tree extends PlantElement {

    public Tree(String name) {
        // Only the name is set; the root holds nothing else.
        setName(name);
    }
}
