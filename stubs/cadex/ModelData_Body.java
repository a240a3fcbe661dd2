// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A body: a solid, a sheet or a wireframe,
// made of faces (or, a wireframe, of wires).
package cadex;

public class ModelData_Body extends ModelData_Shape {
    private final ModelData_BodyType bodyType;

    public ModelData_Body(ModelData_BodyType bodyType) {
        this.bodyType = bodyType;
    }

    public ModelData_BodyType BodyType() {
        return bodyType;
    }

    @Override
    public ModelData_ShapeType Type() {
        return ModelData_ShapeType.ModelData_ST_Body;
    }

    /** Adds a face (or a wire, to a wireframe). */
    @Override
    public void Append(ModelData_Shape shape) {
        super.Append(shape);
    }
}
