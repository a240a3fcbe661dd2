// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A triangle mesh: vertices, normals and
// texture coordinates, and three indices into each a triangle.
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_IndexedTriangleSet extends ModelData_PolyVertexSet {
    private final List<ModelData_Point> coordinates;
    private final int[] coordinateIndices;
    private final List<ModelData_Vectorf> normals;
    private final int[] normalIndices;
    private final List<ModelData_Point2d> uvCoordinates = new ArrayList<>();
    private int[] uvIndices;

    /** A mesh of the vertices, triangles given as three indices each, and the normals with theirs. */
    public ModelData_IndexedTriangleSet(ModelData_PointList coordinates, int[] coordinateIndices, ModelData_VectorfList normals,
            int[] normalIndices) {
        if (coordinateIndices.length % 3 != 0 || normalIndices.length != coordinateIndices.length) {
            throw new IllegalArgumentException("three indices of vertices and of normals a triangle");
        }
        this.coordinates = new ArrayList<>(coordinates);
        this.coordinateIndices = coordinateIndices.clone();
        this.normals = new ArrayList<>(normals);
        this.normalIndices = normalIndices.clone();
    }

    /** Gives the mesh texture coordinates, three indices a triangle. */
    public void SetUVCoordinates(List<ModelData_Point2d> uv, int[] indices) {
        if (indices.length != coordinateIndices.length) {
            throw new IllegalArgumentException("three indices of texture coordinates a triangle");
        }
        uvCoordinates.clear();
        uvCoordinates.addAll(uv);
        uvIndices = indices.clone();
    }

    public static int GetTypeId() {
        return ModelData_IndexedTriangleSet.class.getName().hashCode();
    }

    public static ModelData_IndexedTriangleSet Cast(ModelData_PolyVertexSet set) {
        return (ModelData_IndexedTriangleSet) set;
    }

    public int NumberOfVertices() {
        return coordinates.size();
    }

    public ModelData_Point Coordinate(int index) {
        return coordinates.get(index);
    }

    public int NumberOfNormals() {
        return normals.size();
    }

    public ModelData_Vectorf Normal(int index) {
        return normals.get(index);
    }

    public boolean HasUVCoordinates() {
        return uvIndices != null;
    }

    public int NumberOfUVCoordinates() {
        return uvCoordinates.size();
    }

    public ModelData_Point2d UVCoordinate(int index) {
        return uvCoordinates.get(index);
    }

    public int NumberOfFaces() {
        return coordinateIndices.length / 3;
    }

    public int CoordinateIndex(int face, int corner) {
        return coordinateIndices[3 * face + corner];
    }

    public int NormalIndex(int face, int corner) {
        return normalIndices[3 * face + corner];
    }

    public int UVCoordinateIndex(int face, int corner) {
        return uvIndices[3 * face + corner];
    }
}
