package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple3d;

/**
 * The convex hull of points of a plane (their x and y): what a box or a view's opening covers once
 * projected onto the image plane. Points are added one by one; the hull is made again when it is read.
 */
public class ConvexHull2D {

	/** The corners of the circle the hull is grown by (see grow). */
	private static final int GROW_STEPS = 16;

	private final List<Point2d> points = new ArrayList<>();
	private List<Point2d> hull;

	public void addPoint(final double x, final double y) {
		points.add(new Point2d(x, y));
		hull = null;
	}

	/** Adds the point's x and y. */
	public void add(final Tuple3d p) {
		addPoint(p.x, p.y);
	}

	/** The corners of the hull, counter-clockwise (Andrew's monotone chain). */
	public List<Point2d> getCorners() {
		if (hull == null) {
			hull = build(points);
		}
		return hull;
	}

	private static List<Point2d> build(final List<Point2d> input) {
		final List<Point2d> sorted = new ArrayList<>(input);
		sorted.sort(Comparator.<Point2d>comparingDouble(p -> p.x).thenComparingDouble(p -> p.y));
		if (sorted.size() < 3) {
			return sorted;
		}
		final List<Point2d> result = new ArrayList<>();
		for (int pass = 0; pass < 2; pass++) {
			final int start = result.size();
			for (int i = 0; i < sorted.size(); i++) {
				final Point2d p = sorted.get(pass == 0 ? i : sorted.size() - 1 - i);
				while (result.size() >= start + 2 && cross(result.get(result.size() - 2), result.get(result.size() - 1), p) <= 0) {
					result.remove(result.size() - 1);
				}
				result.add(p);
			}
			result.remove(result.size() - 1);
		}
		return result;
	}

	private static double cross(final Point2d o, final Point2d a, final Point2d b) {
		return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
	}

	/** Grows the hull by the distance all around (the corners become arcs of 16 steps). */
	public void grow(final double distance) {
		final List<Point2d> corners = new ArrayList<>(getCorners().isEmpty() ? points : getCorners());
		for (final Point2d c : corners) {
			for (int i = 0; i < GROW_STEPS; i++) {
				final double a = 2 * Math.PI * i / GROW_STEPS;
				points.add(new Point2d(c.x + distance * Math.cos(a), c.y + distance * Math.sin(a)));
			}
		}
		hull = null;
	}

	/** The area the hull covers (none for fewer than three corners). */
	public double area() {
		final List<Point2d> c = getCorners();
		double sum = 0;
		for (int i = 0; i < c.size(); i++) {
			final Point2d a = c.get(i);
			final Point2d b = c.get((i + 1) % c.size());
			sum += a.x * b.y - b.x * a.y;
		}
		return Math.abs(sum) / 2;
	}

	/** Whether the hull covers an area. */
	public static boolean isValid(final ConvexHull2D hull) {
		return hull != null && hull.getCorners().size() >= 3 && hull.area() > 0;
	}

	/** The hull both hulls cover (the first clipped by each edge of the second). */
	public static ConvexHull2D intersect(final ConvexHull2D a, final ConvexHull2D b) {
		List<Point2d> out = new ArrayList<>(a.getCorners());
		final List<Point2d> clip = b.getCorners();
		for (int i = 0; i < clip.size() && !out.isEmpty(); i++) {
			final Point2d e0 = clip.get(i);
			final Point2d e1 = clip.get((i + 1) % clip.size());
			final List<Point2d> in = out;
			out = new ArrayList<>();
			for (int j = 0; j < in.size(); j++) {
				final Point2d p = in.get(j);
				final Point2d q = in.get((j + 1) % in.size());
				final double sp = cross(e0, e1, p);
				final double sq = cross(e0, e1, q);
				if (sp >= 0) {
					out.add(p);
				}
				if ((sp >= 0) != (sq >= 0)) {
					final double t = sp / (sp - sq);
					out.add(new Point2d(p.x + t * (q.x - p.x), p.y + t * (q.y - p.y)));
				}
			}
		}
		final ConvexHull2D result = new ConvexHull2D();
		for (final Point2d p : out) {
			result.addPoint(p.x, p.y);
		}
		return result;
	}

	/** The area both hulls cover. */
	public static double overlapArea(final ConvexHull2D a, final ConvexHull2D b) {
		return intersect(a, b).area();
	}
}
