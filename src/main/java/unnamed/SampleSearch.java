package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import Jama.Matrix;

/**
 * Searches circles in slices across an axis: the samples are cut into thin slices perpendicular to
 * the axis of a frame (its X axis, starting at its origin), and a circle is fitted by least squares
 * (Kasa) to the samples of each slice. A sphere cut this way gives one circle a slice.
 */
public final class SampleSearch {

	private SampleSearch() {
	}

	/**
	 * The circles found, one list a slice (empty where the slice holds no circle).
	 *
	 * @param frame      origin and axis (X) of the search
	 * @param depth      how far along the axis slices are cut
	 * @param width      the width of the searched region across the axis (a square around it)
	 * @param samples    the points searched
	 * @param kind       what the circles are searched for (kept as the circles' tag)
	 * @param start      where along the axis the first slice lies
	 * @param reach      how far from the axis a sample may lie
	 * @param bounds     a box the samples must lie in; null for none
	 * @param filter     a test the samples must pass; null for none
	 * @param tolerance  the largest rms distance of a slice's samples from its circle; 0 for no limit
	 * @param label      the name of the searched shape (for the log)
	 * @param mode       the search mode (0: all slices; else stop at the first slice without a circle)
	 * @param step       the distance between slices
	 * @param thickness  the thickness of a slice
	 * @param minSpacing samples of a slice closer than this to one taken are left out
	 * @param divisions  the most slices cut
	 * @param minRadius  the smallest radius of a circle
	 * @param maxRadius  the largest radius of a circle
	 * @param minPoints  the fewest samples a circle is fitted to (at least 3)
	 */
	public static List<List<Sample>> search(Orientation frame, double depth, double width, List<Candidate> samples,
			String kind, double start, double reach, BoundingBox bounds, Predicate<Candidate> filter, double tolerance,
			String label, int mode, double step, double thickness, double minSpacing, int divisions, double minRadius,
			double maxRadius, int minPoints) {
		List<List<Sample>> slices = new ArrayList<>();
		if (frame == null || samples == null || step <= 0.0) {
			return slices;
		}
		double half = Math.max(0.5 * thickness, 1e-12);
		double halfWidth = 0.5 * width;
		int needed = Math.max(3, minPoints);
		Vector3d axis = new Vector3d(frame.getAxisX());
		Vector3d across = new Vector3d(frame.getAxisY());
		for (int k = 0; k <= divisions; k++) {
			double t = start + k * step;
			if (t > depth) {
				break;
			}
			List<Integer> indices = new ArrayList<>();
			List<double[]> plane = new ArrayList<>();
			for (int i = 0; i < samples.size(); i++) {
				Candidate c = samples.get(i);
				double x = c.getX();
				double y = c.getY();
				double z = c.getZ();
				if (Math.abs(frame.localX(x, y, z) - t) > half) {
					continue;
				}
				double u = frame.localY(x, y, z);
				double v = frame.localZ(x, y, z);
				if (Math.hypot(u, v) > reach || Math.abs(u) > halfWidth || Math.abs(v) > halfWidth) {
					continue;
				}
				if ((bounds != null && !bounds.contains(x, y, z)) || (filter != null && !filter.test(c))) {
					continue;
				}
				if (minSpacing > 0.0 && tooClose(plane, u, v, minSpacing)) {
					continue;
				}
				indices.add(i);
				plane.add(new double[] { u, v });
			}
			List<Sample> found = new ArrayList<>();
			Sample circle = indices.size() >= needed ? fitCircle(plane, indices, tolerance) : null;
			if (circle != null && circle.radius >= minRadius && circle.radius <= maxRadius) {
				Orientation slice = new Orientation();
				Point3d origin = frame.toWorld(t, 0.0, 0.0);
				slice.setAxes(across, axis, false, false);
				slice.setOrigin(origin);
				circle.setSurface(slice);
				circle.tag = kind;
				found.add(circle);
			} else if (mode != 0) {
				slices.add(found);
				break;
			}
			slices.add(found);
		}
		return slices;
	}

	private static boolean tooClose(List<double[]> plane, double u, double v, double spacing) {
		double s2 = spacing * spacing;
		for (double[] p : plane) {
			double du = p[0] - u;
			double dv = p[1] - v;
			if (du * du + dv * dv < s2) {
				return true;
			}
		}
		return false;
	}

	/** The circle u^2 + v^2 + a u + b v + c = 0 nearest to the points by least squares; null if none. */
	private static Sample fitCircle(List<double[]> plane, List<Integer> indices, double tolerance) {
		int n = plane.size();
		double[][] a = new double[n][3];
		double[][] b = new double[n][1];
		for (int i = 0; i < n; i++) {
			double u = plane.get(i)[0];
			double v = plane.get(i)[1];
			a[i][0] = u;
			a[i][1] = v;
			a[i][2] = 1.0;
			b[i][0] = -(u * u + v * v);
		}
		Matrix solution;
		try {
			solution = new Matrix(a).solve(new Matrix(b));
		} catch (RuntimeException singular) {
			return null;
		}
		double cu = -0.5 * solution.get(0, 0);
		double cv = -0.5 * solution.get(1, 0);
		double r2 = cu * cu + cv * cv - solution.get(2, 0);
		if (!(r2 > 0.0)) {
			return null;
		}
		double radius = Math.sqrt(r2);
		double sum = 0.0;
		for (double[] p : plane) {
			double d = Math.hypot(p[0] - cu, p[1] - cv) - radius;
			sum += d * d;
		}
		if (tolerance > 0.0 && Math.sqrt(sum / n) > tolerance) {
			return null;
		}
		Sample circle = new Sample();
		circle.radius = radius;
		circle.length = 2.0 * Math.PI * radius;
		circle.originX = cu;
		circle.originY = cv;
		circle.indices = new ArrayList<>(indices);
		return circle;
	}
}
