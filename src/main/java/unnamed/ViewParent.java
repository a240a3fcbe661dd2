package unnamed;

/**
 * The view a recorded view (see ViewBase) belongs to: whether it can show it, and how it projects.
 */
public interface ViewParent {

	boolean isReady();

	ProjectionType getProjectionType();

	/** Whether the view shows a sphere around its eye (a panorama). */
	boolean isSpherical();
}
