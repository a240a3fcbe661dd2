package unnamed;

/**
 * How a view is driven: AUTOMATIC follows the program's selection, MANUAL is moved by the user only;
 * TOP_VIEW, POV and LOOKAT are the camera modes of a 3D view; NOP turns the view mode setting off.
 */
public enum ViewMode {
    AUTOMATIC,
    MANUAL,
    TOP_VIEW,
    POV,
    LOOKAT,
    NOP
}
