// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A circle about the axis of its placement;
// its parameter is the angle from the placement's x direction.
package cadex;

public class ModelData_Circle extends ModelData_Curve {
    private final ModelData_Axis2Placement position;
    private final double radius;

    public ModelData_Circle(ModelData_Axis2Placement position, double radius) {
        this.position = position;
        this.radius = radius;
    }

    public static ModelData_Circle Cast(ModelData_Curve curve) {
        return (ModelData_Circle) curve;
    }

    public double Radius() {
        return radius;
    }

    public ModelData_Axis2Placement Position() {
        return position;
    }

    @Override
    public ModelData_CurveType Type() {
        return ModelData_CurveType.ModelData_CT_Circle;
    }

    @Override
    public ModelData_Point Value(double angle) {
        return position.Point(radius * Math.cos(angle), radius * Math.sin(angle), 0);
    }
}
