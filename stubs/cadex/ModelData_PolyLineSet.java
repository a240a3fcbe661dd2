// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A set of polylines, each a list of points.
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_PolyLineSet extends ModelData_PolyVertexSet {
    private final List<List<ModelData_Point>> lines = new ArrayList<>();

    public void AddPolyLine(List<ModelData_Point> points) {
        lines.add(new ArrayList<>(points));
    }

    public static int GetTypeId() {
        return ModelData_PolyLineSet.class.getName().hashCode();
    }

    public static ModelData_PolyLineSet Cast(ModelData_PolyVertexSet set) {
        return (ModelData_PolyLineSet) set;
    }

    public int NumberOfPolyLines() {
        return lines.size();
    }

    public int NumberOfVertices(int line) {
        return lines.get(line).size();
    }

    public ModelData_Point Coordinate(int line, int vertex) {
        return lines.get(line).get(vertex);
    }
}
