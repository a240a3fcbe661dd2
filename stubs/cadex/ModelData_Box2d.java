// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A box in a surface's parameter plane.
package cadex;

public class ModelData_Box2d {
    private ModelData_Point2d min = new ModelData_Point2d(0, 0);
    private ModelData_Point2d max = new ModelData_Point2d(0, 0);

    void Set(double uMin, double vMin, double uMax, double vMax) {
        min = new ModelData_Point2d(uMin, vMin);
        max = new ModelData_Point2d(uMax, vMax);
    }

    public ModelData_Point2d MinCorner() {
        return min;
    }

    public ModelData_Point2d MaxCorner() {
        return max;
    }
}
