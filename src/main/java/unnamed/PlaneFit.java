package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A plane fitted to points by least squares: through their centroid ({@link #center}), across the
 * direction in which they spread least ({@link #normal}). Its {@link #error} is the share of the
 * points' spread across the plane (0 for points that lie exactly in a plane).
 */
public class PlaneFit extends GeometricComponent {

	/** how far from the plane a point still counts as on it */
	private static final double TOLERANCE = 1.0E-6;

	PlaneFit() {
		error = Double.POSITIVE_INFINITY;
	}

	/**
	 * Fits a plane to the points.
	 *
	 * @param maxSweeps the most sweeps the eigen solver of the points' covariance makes
	 * @param upward whether the normal is turned to point up (z not negative)
	 * @return the fit; a fit of fewer than three points or of points at one place has an infinite error
	 */
	public static PlaneFit of(List<Point3d> points, int maxSweeps, boolean upward) {
		PlaneFit fit = new PlaneFit();
		if (points == null || points.size() < 3) {
			return fit;
		}
		Point3d c = new Point3d();
		for (Point3d p : points) {
			c.add(p);
		}
		c.scale(1.0 / points.size());
		double[][] a = new double[3][3];
		for (Point3d p : points) {
			double[] d = { p.x - c.x, p.y - c.y, p.z - c.z };
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					a[i][j] += d[i] * d[j];
				}
			}
		}
		double[][] v = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
		jacobi(a, v, Math.max(1, maxSweeps));
		double trace = a[0][0] + a[1][1] + a[2][2];
		if (!(trace > 0)) {
			return fit;
		}
		int k = 0;
		for (int i = 1; i < 3; i++) {
			if (a[i][i] < a[k][k]) {
				k = i;
			}
		}
		Vector3d n = new Vector3d(v[0][k], v[1][k], v[2][k]);
		n.normalize();
		if (upward && n.z < 0) {
			n.negate();
		}
		fit.center = c;
		fit.normal = n;
		fit.error = Math.max(0.0, a[k][k]) / trace;
		for (Point3d p : points) {
			fit.box.extend(p);
		}
		return fit;
	}

	/** Diagonalises the symmetric matrix a by rotations, collecting them in v (its columns: the eigenvectors). */
	private static void jacobi(double[][] a, double[][] v, int maxSweeps) {
		for (int sweep = 0; sweep < maxSweeps; sweep++) {
			double off = a[0][1] * a[0][1] + a[0][2] * a[0][2] + a[1][2] * a[1][2];
			if (off < 1.0E-30) {
				return;
			}
			for (int p = 0; p < 2; p++) {
				for (int q = p + 1; q < 3; q++) {
					if (a[p][q] == 0) {
						continue;
					}
					double theta = (a[q][q] - a[p][p]) / (2 * a[p][q]);
					double t = Math.signum(theta == 0 ? 1 : theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
					double cos = 1 / Math.sqrt(t * t + 1);
					double sin = t * cos;
					for (int r = 0; r < 3; r++) {
						double arp = a[r][p], arq = a[r][q];
						a[r][p] = cos * arp - sin * arq;
						a[r][q] = sin * arp + cos * arq;
					}
					for (int r = 0; r < 3; r++) {
						double apr = a[p][r], aqr = a[q][r];
						a[p][r] = cos * apr - sin * aqr;
						a[q][r] = sin * apr + cos * aqr;
					}
					for (int r = 0; r < 3; r++) {
						double vrp = v[r][p], vrq = v[r][q];
						v[r][p] = cos * vrp - sin * vrq;
						v[r][q] = sin * vrp + cos * vrq;
					}
				}
			}
		}
	}

	@Override
	public boolean isValid() {
		return center != null && normal != null && !Double.isInfinite(error);
	}

	/** The box stays that of the fitted points. */
	@Override
	public void updateBounds() {
		if (!isValid()) {
			box = new BoundingBox();
		}
	}

	@Override
	public boolean contains(double x, double y, double z) {
		return isValid() && Math.abs(signedDistance(x, y, z)) <= TOLERANCE;
	}

	/** The distance above (along the normal) or below the plane. */
	@Override
	public double signedDistance(double x, double y, double z) {
		if (!isValid()) {
			return Double.POSITIVE_INFINITY;
		}
		return (x - center.x) * normal.x + (y - center.y) * normal.y + (z - center.z) * normal.z;
	}
}
