package unnamed;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

/**
 * Makes the groups of the scene, named by their user data, that can be changed while the scene is
 * shown; finds the branch that shows an object.
 */
public final class Nodes {

	private Nodes() {
	}

	private static <G extends Group> G prepare(G group, String name, boolean pickable) {
		group.setUserData(name);
		group.setPickable(pickable);
		group.setCapability(Group.ALLOW_CHILDREN_READ);
		group.setCapability(Group.ALLOW_CHILDREN_WRITE);
		group.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		group.setCapability(Node.ALLOW_PICKABLE_WRITE);
		return group;
	}

	public static TransformGroup createTransformGroup(String name, boolean pickable) {
		TransformGroup group = prepare(new TransformGroup(), name, pickable);
		group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		return group;
	}

	public static BranchGroup createBranchGroup(String name, boolean pickable) {
		BranchGroup group = prepare(new BranchGroup(), name, pickable);
		group.setCapability(BranchGroup.ALLOW_DETACH);
		return group;
	}

	/** The branch of the view's scene that shows the object; null where it shows none. */
	public static NodeRef findNode(Object object, SceneController scene) {
		BranchGroup branch = scene != null ? scene.find(object) : null;
		return branch != null ? new NodeRef(object, branch) : null;
	}
}
