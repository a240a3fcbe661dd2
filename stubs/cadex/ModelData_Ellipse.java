// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. An ellipse about the axis of its placement.
package cadex;

public class ModelData_Ellipse extends ModelData_Curve {
    private final ModelData_Axis2Placement position;
    private final double majorRadius, minorRadius;

    public ModelData_Ellipse(ModelData_Axis2Placement position, double majorRadius, double minorRadius) {
        this.position = position;
        this.majorRadius = majorRadius;
        this.minorRadius = minorRadius;
    }

    public static ModelData_Ellipse Cast(ModelData_Curve curve) {
        return (ModelData_Ellipse) curve;
    }

    @Override
    public ModelData_CurveType Type() {
        return ModelData_CurveType.ModelData_CT_Ellipse;
    }

    @Override
    public ModelData_Point Value(double angle) {
        return position.Point(majorRadius * Math.cos(angle), minorRadius * Math.sin(angle), 0);
    }
}
