package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Fits the principal axes to a set of points (eigenvectors of their covariance).
 */
public class PointMatcher {

    /** Spread ratio below which the largest axis does not stand out from the next one. */
    private static final double LINE_RATIO = 1.0E-12;

    private PointMatcher() {
    }

    /** Principal axes of points given as Tuple3f or Tuple3d; the weights may be null (all 1). */
    public static PrincipalAxes fit(final List<?> points, final double[] weights) {
        // Fewer than two points, or a null list, give null.
        if (points == null || points.size() < 2) {
            return null;
        }
        final int n = points.size();
        final double[][] xyz = new double[n][];
        double sw = 0.0;
        double cx = 0.0;
        double cy = 0.0;
        double cz = 0.0;
        for (int i = 0; i < n; i++) {
            xyz[i] = coordinates(points.get(i));
            // An element that is neither Tuple3d nor Tuple3f makes the whole fit null.
            if (xyz[i] == null) {
                return null;
            }
            // When weights are given they need at least one entry per point.
            final double w = weights != null ? weights[i] : 1.0;
            cx += w * xyz[i][0];
            cy += w * xyz[i][1];
            cz += w * xyz[i][2];
            sw += w;
        }
        // A total weight of zero or less gives null, since the centroid would divide by it.
        if (sw <= 0.0) {
            return null;
        }
        cx /= sw;
        cy /= sw;
        cz /= sw;
        final double[][] cov = new double[3][3];
        for (int i = 0; i < n; i++) {
            final double w = weights != null ? weights[i] : 1.0;
            final double[] d = {xyz[i][0] - cx, xyz[i][1] - cy, xyz[i][2] - cz};
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    // This is the weighted covariance about the weighted centroid, normalised by
                    // the total weight.
                    cov[r][c] += w * d[r] * d[c] / sw;
                }
            }
        }
        final EigenvalueDecomposition evd = new Matrix(cov).eig();
        final double[] values = evd.getRealEigenvalues();
        final Matrix vectors = evd.getV();
        // order the axes by spread, smallest first
        final Integer[] order = {0, 1, 2};
        // Sorting by eigenvalue makes index 0 the smallest spread and index 2 the largest,
        // whatever order eig returns them in.
        java.util.Arrays.sort(order, (a, b) -> Double.compare(values[a], values[b]));
        final Vector3d[] axes = new Vector3d[3];
        final double[] spreads = new double[3];
        for (int k = 0; k < 3; k++) {
            final int col = order[k];
            axes[k] = new Vector3d(vectors.get(0, col), vectors.get(1, col), vectors.get(2, col));
            axes[k].normalize();
            // Slightly negative eigenvalues from rounding become 0.
            spreads[k] = Math.max(0.0, values[col]);
        }
        // The result is 2 only when the largest spread is above 1e-12 and exceeds the second by
        // more than that fraction of itself. For example (0, 1, 4) gives 2, while two equal
        // largest spreads give 0.
        final int axisIndex = spreads[2] > LINE_RATIO && spreads[2] - spreads[1] > LINE_RATIO * spreads[2] ? 2 : 0;
        return new PrincipalAxes(new Point3d(cx, cy, cz), axes, spreads, axisIndex);
    }

    /** Same as fit. */
    public static PrincipalAxes match(final List<?> points, final double[] weights) {
        return fit(points, weights);
    }

    private static double[] coordinates(final Object p) {
        if (p instanceof Tuple3d) {
            final Tuple3d t = (Tuple3d) p;
            return new double[]{t.x, t.y, t.z};
        }
        if (p instanceof Tuple3f) {
            final Tuple3f t = (Tuple3f) p;
            return new double[]{t.x, t.y, t.z};
        }
        return null;
    }

    // ---- snapping a picked point (see PickState)

    /** Snaps the point to the candidate where it lies within the radius: the candidate becomes the state's start. */
    public static boolean matchPoint(final Point3d point, final Point3d candidate, final org.jogamp.java3d.Canvas3D clip,
            final double radius, final PickState state) {
        if (point == null || candidate == null || point.distance(candidate) > radius) {
            return false;
        }
        // Copied, so later changes to the candidate do not move the state's start.
        state.start = new Point3d(candidate);
        return true;
    }

    /**
     * Snaps the point to the nearest of the points of the list, or with segments to the nearest point of
     * the line through them in turn, where that lies within the radius.
     */
    public static boolean matchList(final Point3d point, final List<Point3d> points, final Object unused, final boolean segments,
            final org.jogamp.java3d.Canvas3D clip, final Point3d eye, final double radius, final PickState state) {
        Point3d best = null;
        // Starting from radius admits only points within it. With <=, a later point at the same
        // distance wins.
        double bestDistance = radius;
        for (int i = 0; i < points.size(); i++) {
            Point3d p = points.get(i);
            // With segments, each point after the first is replaced by the nearest point on the
            // segment from the previous one, endpoints included.
            if (segments && i > 0) {
                p = nearestOnLine(point, points.get(i - 1), p, true);
            }
            final double d = point.distance(p);
            if (d <= bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        if (best == null) {
            return false;
        }
        state.start = new Point3d(best);
        return true;
    }

    /** Snaps the point to the segment from a to b where it lies within the radius of it. */
    public static boolean matchRange(final Point3d point, final Point3d a, final Point3d b, final Object unused, final boolean clamp,
            final org.jogamp.java3d.Canvas3D clip, final Point3d eye, final double radius, final PickState state) {
        return snapToLine(point, a, b, clamp, radius, state);
    }

    /** Snaps the point to the whole line through a and b (the segment where clamped) within the radius. */
    public static boolean matchRangeAlt(final Point3d point, final Point3d a, final Point3d b, final Object unused, final boolean clamp,
            final org.jogamp.java3d.Canvas3D clip, final Point3d eye, final double radius, final PickState state) {
        return snapToLine(point, a, b, clamp, radius, state);
    }

    private static boolean snapToLine(final Point3d point, final Point3d a, final Point3d b, final boolean clamp,
            final double radius, final PickState state) {
        if (point == null) {
            return false;
        }
        final Point3d p = nearestOnLine(point, a, b, clamp);
        if (point.distance(p) > radius) {
            return false;
        }
        state.start = p;
        return true;
    }

    private static Point3d nearestOnLine(final Point3d point, final Point3d a, final Point3d b, final boolean clamp) {
        final Vector3d ab = new Vector3d();
        ab.sub(b, a);
        final double len2 = ab.lengthSquared();
        // When a and b coincide the line has no direction, so a is returned.
        if (len2 == 0.0) {
            return new Point3d(a);
        }
        final Vector3d ap = new Vector3d();
        ap.sub(point, a);
        // t is the projection along a→b. For a=(0,0,0), b=(2,0,0) and point (3,1,0), t=1.5, which
        // clamps to 1 and gives (2,0,0).
        double t = ap.dot(ab) / len2;
        if (clamp) {
            t = Math.max(0.0, Math.min(1.0, t));
        }
        final Point3d p = new Point3d(a);
        p.scaleAdd(t, ab, p);
        return p;
    }
}
