package unnamed;

import org.jogamp.vecmath.Point3d;

/**
 * What a click resolves to (see PickResolver): the pick's state with what the edited shape's handles,
 * edges and vertices were hit by, and the radius and eye a shape snaps the picked point within.
 */
public class PickOutcome extends PickState {

	/** The parts of the edited shape that were hit. */
	public final PickSet hits = state;

	/** How far (scene units) a shape may move the picked point to snap it. */
	public double radius;

	/** Where the pick was seen from. */
	public Point3d viewPoint;
}
