// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A line: its point at parameter t lies t
// along the direction from its origin.
package cadex;

public class ModelData_Line extends ModelData_Curve {
    private final ModelData_Point origin;
    private final ModelData_Direction direction;

    public ModelData_Line(ModelData_Point origin, ModelData_Direction direction) {
        this.origin = origin;
        this.direction = direction;
    }

    public static ModelData_Line Cast(ModelData_Curve curve) {
        return (ModelData_Line) curve;
    }

    public ModelData_Direction Direction() {
        return direction;
    }

    @Override
    public ModelData_CurveType Type() {
        return ModelData_CurveType.ModelData_CT_Line;
    }

    @Override
    public ModelData_Point Value(double t) {
        return new ModelData_Point(origin.X() + t * direction.X(), origin.Y() + t * direction.Y(), origin.Z() + t * direction.Z());
    }
}
