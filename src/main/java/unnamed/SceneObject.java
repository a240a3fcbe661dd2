package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

/**
 * An object placed in the scene (an imported model, a marker): its name, its values, and where its
 * transform puts it; its box is its own box moved by the transform.
 */
public abstract class SceneObject {

	/** The key the matrix of the transform is kept under in an object's values. */
	public static final String MATRIX_KEY = "matrix";

	protected String name = "";
	private final PropertyMap properties = new PropertyMap();
	private final Transform3D transform = new Transform3D();
	private BoundingBox ownBox = new BoundingBox();

	public String getName() {
		return name;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/** The object's own box, before its transform. */
	public void setOwnBounds(BoundingBox box) {
		ownBox = new BoundingBox(box);
	}

	public Transform3D getTransform() {
		return new Transform3D(transform);
	}

	/**
	 * Places the object by the transform; the matrix is kept in the values given (with store), and with
	 * notify the views hear of it.
	 */
	public void setTransform(Transform3D t, PropertyMap values, boolean store, boolean notify, boolean update, boolean refresh) {
		transform.set(t);
		if (store && values != null) {
			Matrix4d m = new Matrix4d();
			t.get(m);
			values.put(MATRIX_KEY, m);
		}
		if (notify && EventBus.getInstance() != null) {
			EventBus.getInstance().post(this);
		}
	}

	/** The object's box where its transform puts it. */
	public BoundingBox getBounds() {
		BoundingBox box = new BoundingBox();
		if (!BoundingBox.isValid(ownBox)) {
			Point3d origin = new Point3d();
			transform.transform(origin);
			box.include(origin);
			return box;
		}
		Point3d lo = ownBox.getMin();
		Point3d hi = ownBox.getMax();
		for (int i = 0; i < 8; i++) {
			Point3d c = new Point3d((i & 1) == 0 ? lo.x : hi.x, (i & 2) == 0 ? lo.y : hi.y, (i & 4) == 0 ? lo.z : hi.z);
			transform.transform(c);
			box.include(c);
		}
		return box;
	}
}
