// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. The placement of a surface (see
// ModelData_Axis2Placement).
package cadex;

public class ModelData_Axis3Placement extends ModelData_Axis2Placement {

    public ModelData_Axis3Placement(ModelData_Point location, ModelData_Direction axis, ModelData_Direction xDirection) {
        super(location, axis, xDirection);
    }
}
