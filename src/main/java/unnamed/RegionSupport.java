package unnamed;

import java.awt.Polygon;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Samples the outline of a region (see {@link DataRegion}) and reads the samples back. The samples are
 * five floats each (amplitude, phase, slope, offset, width), kept as floats or packed as bytes (four
 * big-endian bytes a float).
 */
public class RegionSupport {

	/** The keys of decode's map. */
	static final String CAMERA = "camera";
	static final String VALUES = "values";
	static final String BOUNDS = "bounds";
	static final String INDICES = "indices";
	static final String BYTES = "bytes";
	static final String OUTLINE = "outline";

	/** Floats a sample. */
	static final int STRIDE = 5;

	/** The outline's coordinates are kept in this many parts of a unit. */
	static final double OUTLINE_SCALE = 10_000.0;

	private RegionSupport() {
	}

	/**
	 * Samples the outline given by the points (Tuple3f or Tuple3d, in order) in the plane that fits them
	 * (through their centre, across Newell's normal): the camera looking down at the plane, the box of
	 * the outline in the plane's coordinates, the indexes {count, stride, turn (1 counter-clockwise,
	 * -1 clockwise), the sample nearest to phase 0}, the samples as floats and (packed) as bytes, and
	 * the outline as a polygon of the plane's coordinates in 1/10000 units.
	 *
	 * @param packed whether the samples are to be read from the bytes
	 * @param checks whether an outline that encloses no area is refused
	 * @return the map, null without points (or, with checks, for fewer than three or no area)
	 */
	public static Map<String, Object> decode(List<?> elements, boolean packed, boolean checks) {
		List<Point3d> points = new ArrayList<Point3d>();
		for (Object e : elements) {
			if (e instanceof Tuple3d) {
				points.add(new Point3d((Tuple3d) e));
			} else if (e instanceof Tuple3f) {
				Tuple3f t = (Tuple3f) e;
				points.add(new Point3d(t.x, t.y, t.z));
			}
		}
		int n = points.size();
		if (n == 0) {
			return null;
		}
		Point3d centre = new Point3d();
		Vector3d normal = new Vector3d();
		for (int i = 0; i < n; i++) {
			Point3d p = points.get(i);
			Point3d q = points.get((i + 1) % n);
			centre.add(p);
			normal.x += (p.y - q.y) * (p.z + q.z);
			normal.y += (p.z - q.z) * (p.x + q.x);
			normal.z += (p.x - q.x) * (p.y + q.y);
		}
		centre.scale(1.0 / n);
		double area = 0.5 * normal.length();
		if (checks && (n < 3 || area <= 0.0)) {
			return null;
		}
		if (normal.length() == 0.0) {
			normal.set(0.0, 0.0, 1.0);
		}
		normal.normalize();
		Vector3d axis = Math.abs(normal.x) < 0.9 ? new Vector3d(1.0, 0.0, 0.0) : new Vector3d(0.0, 1.0, 0.0);
		axis.scaleAdd(-axis.dot(normal), normal, axis);
		axis.normalize();
		Orientation plane = new Orientation();
		plane.setAxes(axis, normal, false, false);
		plane.setOrigin(centre);

		double[] u = new double[n];
		double[] v = new double[n];
		double[] h = new double[n];
		BoundingBox bounds = new BoundingBox();
		Polygon outline = new Polygon();
		double extent = 0.0;
		for (int i = 0; i < n; i++) {
			Point3d p = points.get(i);
			u[i] = plane.localX(p.x, p.y, p.z);
			v[i] = plane.localY(p.x, p.y, p.z);
			h[i] = plane.localZ(p.x, p.y, p.z);
			bounds.extend(u[i], v[i], h[i]);
			outline.addPoint((int) Math.round(OUTLINE_SCALE * u[i]), (int) Math.round(OUTLINE_SCALE * v[i]));
			extent = Math.max(extent, Math.hypot(u[i], v[i]));
		}
		float[] values = new float[STRIDE * n];
		int first = 0;
		for (int i = 0; i < n; i++) {
			int prev = (i + n - 1) % n;
			int next = (i + 1) % n;
			double r = Math.hypot(u[i], v[i]);
			double phase = Math.atan2(v[i], u[i]);
			double turn = wrap(Math.atan2(v[next], u[next]) - Math.atan2(v[prev], u[prev]));
			double slope = turn == 0.0 ? 0.0 : (Math.hypot(u[next], v[next]) - Math.hypot(u[prev], v[prev])) / turn;
			values[STRIDE * i] = (float) r;
			values[STRIDE * i + 1] = (float) phase;
			values[STRIDE * i + 2] = (float) slope;
			values[STRIDE * i + 3] = (float) h[i];
			values[STRIDE * i + 4] = (float) points.get(i).distance(points.get(next));
			if (Math.abs(phase) < Math.abs(values[STRIDE * first + 1])) {
				first = i;
			}
		}
		ByteBuffer bytes = ByteBuffer.allocate(4 * values.length);
		for (float f : values) {
			bytes.putFloat(f);
		}
		Camera camera = new Camera();
		Point3d eye = new Point3d(normal);
		eye.scaleAdd(Math.max(extent, 1.0), normal, centre);
		camera.setPosition(eye);
		Orientation view = new Orientation();
		Vector3d down = new Vector3d(normal);
		down.negate();
		view.setAxes(down, axis, false, false);
		camera.setView(view, 0.0, false, false);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put(CAMERA, camera);
		map.put(BOUNDS, bounds);
		map.put(INDICES, new int[] { n, STRIDE, signedArea(u, v) >= 0.0 ? 1 : -1, first });
		map.put(VALUES, values);
		map.put(BYTES, bytes.array());
		map.put(OUTLINE, outline);
		return map;
	}

	private static double wrap(double angle) {
		while (angle > Math.PI) {
			angle -= 2.0 * Math.PI;
		}
		while (angle < -Math.PI) {
			angle += 2.0 * Math.PI;
		}
		return angle;
	}

	private static double signedArea(double[] u, double[] v) {
		double sum = 0.0;
		for (int i = 0; i < u.length; i++) {
			int j = (i + 1) % u.length;
			sum += u[i] * v[j] - u[j] * v[i];
		}
		return 0.5 * sum;
	}

	/** The number of samples the values hold. */
	public static int count(Object values, boolean packed) {
		if (packed && values instanceof byte[]) {
			return ((byte[]) values).length / (4 * STRIDE);
		}
		return values instanceof float[] ? ((float[]) values).length / STRIDE : 0;
	}

	/** Field k of sample i; NaN where the values hold no such sample. */
	private static float field(Object values, boolean packed, int i, int k) {
		if (i < 0 || i >= count(values, packed)) {
			return Float.NaN;
		}
		if (packed && values instanceof byte[]) {
			return ByteBuffer.wrap((byte[]) values).getFloat(4 * (STRIDE * i + k));
		}
		return ((float[]) values)[STRIDE * i + k];
	}

	/** The distance of sample i from the centre; with no such sample, that of the outline's vertex i. */
	public static float amplitude(int i, Object values, int[] indices, boolean packed, Polygon outline) {
		float value = field(values, packed, i, 0);
		if (Float.isNaN(value) && outline != null && i >= 0 && i < outline.npoints) {
			value = (float) (Math.hypot(outline.xpoints[i], outline.ypoints[i]) / OUTLINE_SCALE);
		}
		return Float.isNaN(value) ? 0.0f : value;
	}

	/** The direction of sample i; with no such sample, that of the outline's vertex i. */
	public static float phase(int i, Object values, int[] indices, boolean packed, Polygon outline) {
		float value = field(values, packed, i, 1);
		if (Float.isNaN(value) && outline != null && i >= 0 && i < outline.npoints) {
			value = (float) Math.atan2(outline.ypoints[i], outline.xpoints[i]);
		}
		return Float.isNaN(value) ? 0.0f : value;
	}

	public static float slope(int i, Object values, int[] indices, boolean packed) {
		float value = field(values, packed, i, 2);
		return Float.isNaN(value) ? 0.0f : value;
	}

	public static float offset(int i, Object values, int[] indices, boolean packed) {
		float value = field(values, packed, i, 3);
		return Float.isNaN(value) ? 0.0f : value;
	}

	public static float width(int i, Object values, int[] indices, boolean packed) {
		float value = field(values, packed, i, 4);
		return Float.isNaN(value) ? 0.0f : value;
	}

	/** The smallest amplitude (0 without samples). */
	public static float minimum(Object values, int[] indices, boolean packed) {
		int n = count(values, packed);
		float min = Float.POSITIVE_INFINITY;
		for (int i = 0; i < n; i++) {
			min = Math.min(min, field(values, packed, i, 0));
		}
		return n == 0 ? 0.0f : min;
	}

	/** The largest amplitude (0 without samples). */
	public static float maximum(Object values, int[] indices, boolean packed) {
		int n = count(values, packed);
		float max = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < n; i++) {
			max = Math.max(max, field(values, packed, i, 0));
		}
		return n == 0 ? 0.0f : max;
	}

	/** The mean amplitude (0 without samples). */
	public static float mean(Object values, int[] indices, boolean packed) {
		int n = count(values, packed);
		double sum = 0.0;
		for (int i = 0; i < n; i++) {
			sum += field(values, packed, i, 0);
		}
		return n == 0 ? 0.0f : (float) (sum / n);
	}

	/** The standard deviation of the amplitudes (0 without samples). */
	public static float deviation(Object values, int[] indices, boolean packed) {
		int n = count(values, packed);
		if (n == 0) {
			return 0.0f;
		}
		double mean = mean(values, indices, packed);
		double sum = 0.0;
		for (int i = 0; i < n; i++) {
			double d = field(values, packed, i, 0) - mean;
			sum += d * d;
		}
		return (float) Math.sqrt(sum / n);
	}
}
