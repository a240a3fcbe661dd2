package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4f;

/**
 * Something placed in the scene by a matrix (its shape): it can be moved and tells its position.
 */
public interface Placeable {

	Matrix4f getShape();

	void setShape(Matrix4f shape);

	/** Moves by dx, dy, dz; true where it moved. */
	boolean move(float dx, float dy, float dz, boolean relative);

	default boolean move(double dx, double dy, double dz, boolean relative) {
		return move((float) dx, (float) dy, (float) dz, relative);
	}

	Point3 getPosition();

	/** The matrix that places it by the offset and the rotation. */
	Matrix4f buildShape(Transform3D offset, Object rotation, boolean includeScale, boolean includeRotation, boolean relative,
			boolean immediate);
}
