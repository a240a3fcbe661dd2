package unnamed;

/**
 * Where a selected element lives: in no layer, in the overlay drawn over the scene, or in the scene itself.
 */
public enum Layer {
    /**
     * The element is in neither the overlay nor the scene.
     */
    NONE,
    OVERLAY,
    SCENE
}
