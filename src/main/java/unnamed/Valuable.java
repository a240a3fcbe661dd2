package unnamed;

/**
 * What holds an element ({@link PlantElement}) in the context of a folder and measures it: its measure is
 * the element's size, converted to the holder's unit.
 */
public interface Valuable {

    PlantElement getElement();

    /** Makes an element for the action; the element knows its holder. */
    PlantElement createElement(NavigationBarAction source);

    void setContext(BaseFolder folder);

    BaseFolder getContext();

    /** Takes the node as the holder's element; the element is returned. */
    SpatialTreeNode attach(SpatialTreeNode owner);

    double measure();

    /** The element's own measure: its size (0 for none). */
    static double baseValue(PlantElement element) {
        // A null element measures 0.
        return element == null ? 0.0 : element.getSize();
    }

    /** A measure in the holder's unit: elements are counted, one for each. */
    default double convert(double value) {
        // By default the value is returned unchanged, one per element.
        return value;
    }
}
