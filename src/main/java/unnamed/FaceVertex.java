package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A face of a mesh: the indices of its corners into the mesh's vertices, normals and texture
 * coordinates, and the name of its material (null for none).
 */
public class FaceVertex {
	public String material;
	public final List<Integer> vertices = new ArrayList<>();
	public final List<Integer> normals = new ArrayList<>();
	public final List<Integer> texCoords = new ArrayList<>();

	public void addVertex(int index) {
		vertices.add(index);
	}

	public void addNormal(int index) {
		normals.add(index);
	}

	public void addTexCoord(int index) {
		texCoords.add(index);
	}
}
