package unnamed;

/**
 * A node of the program's trees (configuration elements hang under their parent node; the nodes a
 * point cloud is read in, see PointIndexNode, have bounds and a point spacing), and the number of times a failed
 * step is tried again (a setting QualityFlags reads and writes).
 */
public class SpatialTreeNode {
    /** How often a failed step is tried again. */
    public static int retryCount = 3;

    /** The box of what the node holds (with all, of the nodes below it too); a node of no place holds none. */
    public BoundingBox getBounds(boolean all) {
        // Always a new empty box, so callers may change it. The folder count of the node is
        // ignored here.
        return new BoundingBox();
    }

    /** The distance between the points the node holds; a node of no points has none. */
    public double getSpacing() {
        // Zero here; nodes holding points give their own spacing.
        return 0.0;
    }
}
