// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A polygonal representation of a part: meshes
// and polylines.
package cadex;

public class ModelData_PolyRepresentation {
    private final ModelData_PolyShapeList shapes = new ModelData_PolyShapeList();

    public void Add(ModelData_PolyVertexSet set) {
        shapes.Append(set);
    }

    public ModelData_PolyShapeList Get() {
        return shapes;
    }
}
