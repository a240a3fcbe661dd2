package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * An object placed in the scene as one canvas shows it: the canvas, the branch that holds the object's
 * shapes, and the values the object keeps with it (the shapes it changes later, say).
 */
public class ObjectNode {

	public final SceneObject object;
	public final CameraCanvas constraint;
	public final BranchGroup branchGroup;
	private Object properties;

	public ObjectNode(SceneObject object, CameraCanvas constraint) {
		this.object = object;
		this.constraint = constraint;
		this.branchGroup = new BranchGroup();
		// Java 3D capabilities must be set before the branch is live; setting them afterwards
		// throws RestrictedAccessException.
		branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
		branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		// The object is stored as user data, so code that finds this branch in the scene can get
		// the object back.
		branchGroup.setUserData(object);
	}

	public Object getProperties() {
		return properties;
	}

	public void setProperties(Object properties) {
		this.properties = properties;
	}
}
