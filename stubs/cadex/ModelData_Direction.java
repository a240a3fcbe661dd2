// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A unit vector (made unit on construction).
package cadex;

public class ModelData_Direction {
    private final double x, y, z;

    public ModelData_Direction(double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length == 0) {
            throw new IllegalArgumentException("a direction of zero length");
        }
        this.x = x / length;
        this.y = y / length;
        this.z = z / length;
    }

    public double X() {
        return x;
    }

    public double Y() {
        return y;
    }

    public double Z() {
        return z;
    }
}
