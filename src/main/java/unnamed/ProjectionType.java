package unnamed;

/**
 * How a view projects its scene: in perspective, orthographically, or as a panorama around its eye.
 */
public enum ProjectionType {
	PERSPECTIVE,
	ORTHOGRAPHIC,
	PANORAMIC;

	/** The camera projection: a panorama is seen in perspective. */
	public Projection toProjection() {
		return this == ORTHOGRAPHIC ? Projection.ORTHOGRAPHIC : Projection.PERSPECTIVE;
	}
}
