// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A curve in space, of a parameter.
package cadex;

public abstract class ModelData_Curve {

    public abstract ModelData_CurveType Type();

    /** The point of the curve at the parameter. */
    public abstract ModelData_Point Value(double parameter);
}
