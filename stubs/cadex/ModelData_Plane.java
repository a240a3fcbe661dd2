// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A plane through the location of its placement,
// square to its axis; u and v run along the placement's x and y directions.
package cadex;

public class ModelData_Plane extends ModelData_Surface {
    private final ModelData_Axis3Placement position;

    public ModelData_Plane(ModelData_Axis3Placement position) {
        this.position = position;
    }

    public static ModelData_Plane Cast(ModelData_Surface surface) {
        return (ModelData_Plane) surface;
    }

    public ModelData_Axis3Placement Position() {
        return position;
    }

    /** The normal of the plane. */
    public ModelData_Direction Direction() {
        return position.Axis();
    }

    @Override
    public ModelData_SurfaceType Type() {
        return ModelData_SurfaceType.ModelData_ST_Plane;
    }

    @Override
    public ModelData_Point Value(double u, double v) {
        return position.Point(u, v, 0);
    }

    @Override
    public ModelData_Direction Normal(double u, double v) {
        return position.Axis();
    }
}
