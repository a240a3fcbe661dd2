package unnamed;

/**
 * Packs unit directions (normals) into an int: each component in [-1, 1] quantised to the given
 * number of bits, x in the lowest bits.
 */
public final class Directions {

	private Directions() {
	}

	/** The direction (nx, ny, nz) (normalised first) packed with bits bits a component (at most 10). */
	public static int fromVector(double nx, double ny, double nz, int bits) {
		double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
		if (length > 0.0) {
			nx /= length;
			ny /= length;
			nz /= length;
		}
		int max = (1 << bits) - 1;
		int qx = quantize(nx, max);
		int qy = quantize(ny, max);
		int qz = quantize(nz, max);
		return qx | (qy << bits) | (qz << (2 * bits));
	}

	private static int quantize(double v, int max) {
		double clamped = Math.max(-1.0, Math.min(1.0, v));
		return (int) Math.round((clamped + 1.0) * 0.5 * max);
	}
}
