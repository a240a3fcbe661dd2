package unnamed;

import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Box;
import org.jogamp.java3d.utils.geometry.Cylinder;
import org.jogamp.java3d.utils.geometry.Primitive;
import org.jogamp.java3d.utils.geometry.Sphere;

/**
 * Makes the transform nodes the shapes are drawn with: an empty one, or one holding a unit
 * primitive (box, cylinder or sphere of radius 1) that the node's transform scales and places.
 */
public final class NodeFactory {

	public static final int EMPTY = 0;
	public static final int BOX = 1;
	public static final int CYLINDER = 2;
	public static final int SPHERE = 3;

	private NodeFactory() {
	}

	/** A transform node (its transform and children may change while it is shown) of the kind. */
	public static TransformGroup create(int kind) {
		TransformGroup node = new TransformGroup();
		node.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		node.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		node.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		node.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		Node primitive = primitive(kind);
		if (primitive != null) {
			node.addChild(primitive);
		}
		return node;
	}

	private static Node primitive(int kind) {
		int flags = Primitive.GENERATE_NORMALS;
		switch (kind) {
		case BOX:
			return new Box(1.0f, 1.0f, 1.0f, flags, null);
		case CYLINDER:
			return new Cylinder(1.0f, 2.0f, flags, null);
		case SPHERE:
			return new Sphere(1.0f, flags, 32);
		default:
			return null;
		}
	}
}
