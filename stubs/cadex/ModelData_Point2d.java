// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A point in a surface's parameter plane.
package cadex;

public class ModelData_Point2d {
    private final double x, y;

    public ModelData_Point2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double X() {
        return x;
    }

    public double Y() {
        return y;
    }
}
