package unnamed;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Vector3d;

/**
 * A tool that moves a shape with handles drawn in its frame (see AxisHandle): the frame, the handles'
 * size, finding the handle a drag grabs and the start of a turn.
 */
public abstract class TransformHandleTool {

	private final Orientation orientation;
	private final float scale;

	protected TransformHandleTool(Orientation orientation, float scale) {
		this.orientation = orientation;
		this.scale = scale;
	}

	/** The frame the handles are drawn in. */
	public Orientation getOrientation() {
		return orientation;
	}

	/** The size of the handles. */
	public float getScale() {
		return scale;
	}

	/**
	 * The move of the drag from the pivot to the head (pixels): the handle grabbed goes into the measure's
	 * state (its anchors, angle and label) and the move into its shape.
	 */
	public abstract ShapeRef findSnap(TransformMeasureOverlay measure, CameraCanvas camera, Point2d pivot, Point2d head,
			boolean scalable, boolean rotatable, boolean translatable);

	/**
	 * Moves the blueprint by the amount along the axis (a length), or turns it by the amount (an angle)
	 * around the axis where the measure's mode is ROTATE: the move goes into the measure's shape.
	 */
	public void applyTransform(Blueprint blueprint, Vector3d axis, double amount, TransformMeasureOverlay state) {
		// A turn is left wholly to initState; the steps below only make a move.
		if (state.mode == ShapeTransformMode.ROTATE) {
			initState(blueprint, axis, amount, state);
			return;
		}
		Vector3d d = new Vector3d(axis);
		// Normalizing makes the amount the move's length: axis (0,2,0) and amount 3 give (0,3,0).
		// A zero axis gives NaN.
		d.normalize();
		d.scale(amount);
		org.jogamp.java3d.Transform3D move = new org.jogamp.java3d.Transform3D();
		move.setTranslation(d);
		state.shape = move;
		// The overlay draws the move from the anchor to the anchor moved by the shape, so the
		// anchor is the blueprint's position.
		state.anchor = blueprint.getPosition(false);
	}

	/** Starts a turn of the blueprint by the angle around the axis: the measure's state. */
	public abstract void initState(Blueprint blueprint, Vector3d axis, double angle, TransformMeasureOverlay state);
}
