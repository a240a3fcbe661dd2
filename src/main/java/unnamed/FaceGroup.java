package unnamed;

import java.util.ArrayList;

/**
 * A named group of the faces of a mesh (see {@link MeshBuilder}).
 */
public class FaceGroup extends ArrayList<FaceVertex> {
	public final String name;

	public FaceGroup(String name) {
		this.name = name;
	}
}
