// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A vector of floats (a normal of a mesh).
package cadex;

public class ModelData_Vectorf {
    private final float x, y, z;

    public ModelData_Vectorf(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float X() {
        return x;
    }

    public float Y() {
        return y;
    }

    public float Z() {
        return z;
    }
}
