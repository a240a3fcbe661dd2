package unnamed;

/**
 * Where a plant project is placed in the scene: at the scene's origin (DEFAULT), or at the origin its
 * own file gives (FILE).
 */
public enum PlantProjectOrigin {
    /**
     * DEFAULT ignores any origin the project file gives.
     */
    DEFAULT,
    FILE
}
