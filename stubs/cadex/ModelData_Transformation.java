// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A placement: a 3x4 matrix of a rotation
// and a translation; points are moved by both, vectors only turned.
package cadex;

public class ModelData_Transformation {
    private final double[][] m = new double[3][4];

    /** The identity. */
    public ModelData_Transformation() {
        m[0][0] = m[1][1] = m[2][2] = 1;
    }

    /** A move by the vector. */
    public ModelData_Transformation(ModelData_Vector translation) {
        this();
        m[0][3] = translation.X();
        m[1][3] = translation.Y();
        m[2][3] = translation.Z();
    }

    public double Data(int row, int column) {
        return m[row][column];
    }

    /** Moves the point given as x[0], y[0], z[0] in place. */
    public void Transform(double[] x, double[] y, double[] z) {
        double nx = m[0][0] * x[0] + m[0][1] * y[0] + m[0][2] * z[0] + m[0][3];
        double ny = m[1][0] * x[0] + m[1][1] * y[0] + m[1][2] * z[0] + m[1][3];
        double nz = m[2][0] * x[0] + m[2][1] * y[0] + m[2][2] * z[0] + m[2][3];
        x[0] = nx;
        y[0] = ny;
        z[0] = nz;
    }

    /** This transformation after the other one (this times other). */
    public ModelData_Transformation Multiplied(ModelData_Transformation other) {
        ModelData_Transformation result = new ModelData_Transformation();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                double sum = j == 3 ? m[i][3] : 0;
                for (int k = 0; k < 3; k++) {
                    sum += m[i][k] * other.m[k][j];
                }
                result.m[i][j] = sum;
            }
        }
        return result;
    }
}
