// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A surface of two parameters (u, v).
package cadex;

public abstract class ModelData_Surface {

    public abstract ModelData_SurfaceType Type();

    /** The point of the surface at the parameters. */
    public abstract ModelData_Point Value(double u, double v);

    /** The unit normal of the surface at the parameters. */
    public abstract ModelData_Direction Normal(double u, double v);

    /** Whether u is an angle (the surface closes on itself around its axis). */
    public boolean IsUPeriodic() {
        return false;
    }
}
