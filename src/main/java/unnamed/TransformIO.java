package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.jogamp.java3d.Transform3D;

/**
 * Writes and reads a coordinate transformation as its 16 matrix elements (row by row, 8 bytes each).
 */
public class TransformIO {

	/** number of bytes of a written transformation */
	public static final int SIZE = 16 * 8;

	private TransformIO() {
	}

	/**
	 * Writes the transformation; <code>null</code> is written as the identity.
	 *
	 * @return the number of bytes written
	 */
	public static int write(DataOutputStream dos, Transform3D value) throws IOException {
		double[] matrix = new double[16];
		(value == null ? new Transform3D() : value).get(matrix);
		for (double element : matrix) {
			dos.writeDouble(element);
		}
		return SIZE;
	}

	/** Reads a transformation written by {@link #write(DataOutputStream, Transform3D)}. */
	public static Transform3D read(DataInputStream dis) throws IOException {
		double[] matrix = new double[16];
		for (int i = 0; i < matrix.length; i++) {
			matrix[i] = dis.readDouble();
		}
		return new Transform3D(matrix);
	}
}
