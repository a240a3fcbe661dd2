package unnamed;

/**
 * How a view's budget rates the bounds of the items: DEFAULT by whether they reach into the view,
 * LEGACY the older way (sizes grow with the square of the scale), the others as SectorBudget rates them.
 */
public enum BoundsMode {
    /**
     * DEFAULT is also what Budget falls back to when a null mode is set.
     */
    DEFAULT,
    LEGACY,
    /** by the projected point spacing of the item against the point density */
    EINSTEIN,
    BOUNDING_SPHERE_INTERSECTS_FRUSTUM,
    BOUNDING_BOX_INTERSECTS_FRUSTUM,
    /** by the share of the view its box covers, projected */
    PROJECT_BB_BERNARD,
    INTERSECTS_FRUSTUM_ADAPTIVE,
    /** by the overlap of its bounding circle with the view */
    HYBRID,
    /** by how close a cell of the item comes to a pixel */
    CLOSE_TO_PIXEL,
    PROJECT_BB;
}
