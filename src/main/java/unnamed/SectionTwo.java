package unnamed;

/**
 * The section of a fit whose model is a direction given by two angles (polar angle theta from +Z,
 * azimuth phi from +X): the helpers give the unit direction of two angles with its derivatives, and
 * the angles of a direction.
 */
public class SectionTwo extends ConfigSection {

	public static final int TYPE_ID = 100002;

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	/**
	 * The direction of the angles and its derivatives: [0..2] the unit direction n, [3..5] dn/dtheta,
	 * [6..8] the unit azimuth direction (dn/dphi divided by sin theta), [9..11] d2n/dtheta2 (= -n),
	 * [12] cos theta, [13] sin theta, [14] cos phi, [15] sin phi.
	 */
	public static double[] pointAt(double theta, double phi) {
		double[] v = new double[16];
		double ct = Math.cos(theta);
		double st = Math.sin(theta);
		double cp = Math.cos(phi);
		double sp = Math.sin(phi);
		v[0] = st * cp;
		v[1] = st * sp;
		v[2] = ct;
		v[3] = ct * cp;
		v[4] = ct * sp;
		v[5] = -st;
		v[6] = -sp;
		v[7] = cp;
		v[8] = 0.0;
		v[9] = -v[0];
		v[10] = -v[1];
		v[11] = -v[2];
		v[12] = ct;
		v[13] = st;
		v[14] = cp;
		v[15] = sp;
		return v;
	}

	/**
	 * The values of {@link #pointAt} for the direction (x, y, z) (made unit; +Z for a zero vector),
	 * followed by its angles: [16] theta, [17] phi.
	 */
	public static double[] frame(double x, double y, double z) {
		double length = Math.sqrt(x * x + y * y + z * z);
		double theta = 0.0;
		double phi = 0.0;
		if (length > 0.0) {
			theta = Math.acos(Math.max(-1.0, Math.min(1.0, z / length)));
			phi = Math.atan2(y, x);
		}
		double[] v = new double[18];
		System.arraycopy(pointAt(theta, phi), 0, v, 0, 16);
		v[16] = theta;
		v[17] = phi;
		return v;
	}
}
