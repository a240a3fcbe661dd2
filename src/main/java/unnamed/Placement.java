package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

/**
 * Where a project file's data stands in the scene: its position and an offset added to it,
 * both in scene coordinates.
 */
public class Placement {
	private final Point3f position = new Point3f();
	private final Vector3f offset = new Vector3f();

	public Placement() {
	}

	/** Sets the position. */
	public void setVector(float x, float y, float z) {
		position.set(x, y, z);
	}

	public void setOffset(float x, float y, float z) {
		offset.set(x, y, z);
	}

	public Point3f getPosition() {
		return position;
	}

	public Vector3f getOffset() {
		return offset;
	}
}
