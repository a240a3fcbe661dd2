// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A wire: a chain of edges.
package cadex;

public class ModelData_Wire extends ModelData_Shape {

    @Override
    public ModelData_ShapeType Type() {
        return ModelData_ShapeType.ModelData_ST_Wire;
    }

    public void Append(ModelData_Edge edge) {
        super.Append(edge);
    }
}
