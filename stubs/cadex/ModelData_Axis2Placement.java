// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A placement in space: a location, a main
// axis and an x direction (made square to the axis); the y direction completes them.
package cadex;

public class ModelData_Axis2Placement {
    private final ModelData_Point location;
    private final ModelData_Direction axis;
    private final ModelData_Direction xDirection;

    public ModelData_Axis2Placement(ModelData_Point location, ModelData_Direction axis, ModelData_Direction xDirection) {
        this.location = location;
        this.axis = axis;
        double d = xDirection.X() * axis.X() + xDirection.Y() * axis.Y() + xDirection.Z() * axis.Z();
        this.xDirection = new ModelData_Direction(xDirection.X() - d * axis.X(), xDirection.Y() - d * axis.Y(),
                xDirection.Z() - d * axis.Z());
    }

    public ModelData_Point Location() {
        return location;
    }

    public ModelData_Direction Axis() {
        return axis;
    }

    public ModelData_Direction XDirection() {
        return xDirection;
    }

    public ModelData_Direction YDirection() {
        return new ModelData_Direction(axis.Y() * xDirection.Z() - axis.Z() * xDirection.Y(),
                axis.Z() * xDirection.X() - axis.X() * xDirection.Z(), axis.X() * xDirection.Y() - axis.Y() * xDirection.X());
    }

    /** The point at a, b along the x and y directions and c along the axis. */
    ModelData_Point Point(double a, double b, double c) {
        ModelData_Direction y = YDirection();
        return new ModelData_Point(location.X() + a * xDirection.X() + b * y.X() + c * axis.X(),
                location.Y() + a * xDirection.Y() + b * y.Y() + c * axis.Y(),
                location.Z() + a * xDirection.Z() + b * y.Z() + c * axis.Z());
    }
}
