// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A cylinder about the axis of its placement;
// u is the angle from the placement's x direction, v the height along the axis.
package cadex;

public class ModelData_CylindricalSurface extends ModelData_Surface {
    private final ModelData_Axis3Placement position;
    private final double radius;

    public ModelData_CylindricalSurface(ModelData_Axis3Placement position, double radius) {
        this.position = position;
        this.radius = radius;
    }

    public static ModelData_CylindricalSurface Cast(ModelData_Surface surface) {
        return (ModelData_CylindricalSurface) surface;
    }

    public double Radius() {
        return radius;
    }

    public ModelData_Axis3Placement Position() {
        return position;
    }

    /** The axis of the cylinder. */
    public ModelData_Direction Direction() {
        return position.Axis();
    }

    @Override
    public ModelData_SurfaceType Type() {
        return ModelData_SurfaceType.ModelData_ST_Cylinder;
    }

    @Override
    public ModelData_Point Value(double u, double v) {
        return position.Point(radius * Math.cos(u), radius * Math.sin(u), v);
    }

    @Override
    public ModelData_Direction Normal(double u, double v) {
        ModelData_Point p = position.Point(Math.cos(u), Math.sin(u), 0);
        ModelData_Point o = position.Location();
        return new ModelData_Direction(p.X() - o.X(), p.Y() - o.Y(), p.Z() - o.Z());
    }

    @Override
    public boolean IsUPeriodic() {
        return true;
    }
}
