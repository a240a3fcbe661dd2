package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

/**
 * Fits a cylinder to the scan points around a seed point: the points within the search radius
 * (taken from the spatial index of the seed's folder, without the excluded ones) give the axis
 * (their main direction) and, seen along the axis, a circle (centre and radius). The fit can be
 * followed along the axis from piece to piece; a run of several pieces becomes a LinearModel,
 * a single piece a ResultSource.
 */
public class ShapeFitter {

    /** Largest angle (as cosine) between the axes of two pieces of one run. */
    private static final double MIN_AXIS_COSINE = 0.9;

    /** Largest relative change of the radius between two pieces of one run. */
    private static final double MAX_RADIUS_CHANGE = 0.3;

    /** One fitted piece: its axis from start to end and its radius, with the fit's error. */
    static final class Piece {
        final Point3d start;
        final Point3d end;
        final double radius;
        final double rms;
        final int count;

        Piece(Point3d start, Point3d end, double radius, double rms, int count) {
            this.start = start;
            this.end = end;
            this.radius = radius;
            this.rms = rms;
            this.count = count;
        }

        Vector3d axis() {
            Vector3d axis = new Vector3d();
            axis.sub(end, start);
            if (axis.lengthSquared() > 0.0) {
                axis.normalize();
            }
            return axis;
        }
    }

    /**
     * Fits the component at the seed point of the search settings.
     *
     * @param context the search: seed point and folder, radius, tolerance, filter
     * @param excludedItems entries whose points are left out (with useMask)
     * @param reverse also follow the run backwards from the first piece
     * @param maxModels most pieces of one run
     * @param file the record of the scan, whose folder holds the points (else the seed's folder)
     * @param filter a further filter on the points, or null
     * @param itemId number of the search, for the label
     * @param useMask leave out the points of the excluded entries
     * @param addModel add the component to the session of its folder
     * @param checkItem refuse a fit whose error is above the tolerance
     * @param allowRuntime follow the run along the axis
     * @param allowTimed stop following after the time limit of the search
     * @return the component, or null where no cylinder fits
     */
    public static GeometricComponent createItem(SearchSettings context, List<SelectionEntry> excludedItems, boolean reverse, int maxModels,
            FileRecord file, Predicate<Candidate> filter, int itemId, boolean useMask, boolean addModel, boolean checkItem,
            boolean allowRuntime, boolean allowTimed) {
        // Without a seed point there is nothing to search around, so the caller gets null, the
        // same as for a failed fit.
        if (context == null || context.startPoint == null) {
            return null;
        }
        // The scan's folder is preferred over the seed's folder. When both are null, collect
        // returns no points and the checks below return null.
        BaseFolder folder = file != null && file.getFolder() != null ? file.getFolder() : context.startFolder;
        // Entries are left out only with useMask; a null list means no point is left out.
        List<Candidate> points = collect(context, folder, useMask ? excludedItems : null, filter);
        if (points.size() < context.minPoints) {
            Log.logger.debug("Seed " + context.startPoint + ": " + points.size() + " points, too few to fit");
            return null;
        }

        // Only the first piece leaves out points nearer than minDistance to the seed. Later
        // pieces, searched around a tip, use a minimum of 0.
        Piece first = fit(near(points, context.startPoint, context.radius, context.minDistance), context, checkItem);
        if (first == null) {
            return null;
        }

        // The axis polyline of the run. Forward pieces are appended and backward pieces are
        // prepended, so the first and last elements are always the two ends and the list never has
        // fewer than two points.
        List<Point3d> line = new ArrayList<>();
        line.add(first.start);
        line.add(first.end);
        // The radius is averaged weighted by point count. For example, radius 0.10 over 200 points
        // and 0.12 over 100 points give (20 + 12) / 300 ≈ 0.107.
        double radiusSum = first.radius * first.count;
        int countSum = first.count;

        if (allowRuntime && maxModels > 1) {
            // Without allowTimed the deadline never passes, and only maxModels ends the loop.
            long deadline = allowTimed ? System.currentTimeMillis() + context.timeLimit : Long.MAX_VALUE;
            // This counter is shared by both directions, so maxModels bounds the whole run, not
            // each side.
            int pieces = 1;
            // forwards from the end, then (reverse) backwards from the start
            for (int direction = 0; direction < (reverse ? 2 : 1); direction++) {
                // The backward pass starts again from the first piece, so each radius is compared
                // with its neighbour on that side.
                Piece last = first;
                boolean forward = direction == 0;
                while (pieces < maxModels && System.currentTimeMillis() < deadline) {
                    Point3d tip = forward ? line.get(line.size() - 1) : line.get(0);
                    Vector3d heading = new Vector3d();
                    // The heading is the direction of the end segment at this tip.
                    heading.sub(tip, forward ? line.get(line.size() - 2) : line.get(1));
                    heading.normalize();
                    // The search is centred on the tip with no inner cut-off, so its points
                    // overlap those of the previous piece.
                    Piece next = fit(near(points, tip, context.radius, 0.0), context, checkItem);
                    // This is a relative radius check: after a radius of 0.10, a radius outside
                    // 0.07..0.13 ends the run.
                    if (next == null || Math.abs(next.radius - last.radius) > MAX_RADIUS_CHANGE * last.radius) {
                        break;
                    }
                    Vector3d axis = next.axis();
                    // An eigenvector's sign is arbitrary, hence the absolute value. A cosine of
                    // 0.9 allows a bend of about 25.8 degrees.
                    if (Math.abs(axis.dot(heading)) < MIN_AXIS_COSINE) {
                        break;
                    }
                    // the far end of the new piece, seen in the heading
                    Point3d far = axis.dot(heading) >= 0.0 ? next.end : next.start;
                    Vector3d step = new Vector3d();
                    step.sub(far, tip);
                    // Each piece must reach at least half its radius past the tip (0.05 for radius
                    // 0.1); otherwise the loop would refit the same points until maxModels or the
                    // deadline.
                    if (step.dot(heading) < 0.5 * next.radius) {
                        break; // the run ends here: nothing new beyond the tip
                    }
                    if (forward) {
                        line.add(far);
                    } else {
                        line.add(0, far);
                    }
                    radiusSum += next.radius * next.count;
                    countSum += next.count;
                    last = next;
                    pieces++;
                }
            }
        }

        GeometricComponent result;
        // countSum is at least the first piece's count, which is at least 5, so this never divides
        // by zero.
        double radius = radiusSum / countSum;
        // More than two points means at least one further piece. A single piece keeps its own
        // radius, which equals the mean here.
        if (line.size() > 2) {
            LinearModel model = new LinearModel(null, folder);
            // The polyline model receives twice the mean radius, while the single cylinder below
            // receives the radius itself.
            model.setRange(line, 2.0 * radius);
            result = model;
        } else {
            ResultSource cylinder = new ResultSource(null, folder);
            cylinder.setRange(line.get(0), line.get(1), first.radius);
            result = cylinder;
        }
        result.setLabel(Messages2.get("Model") + " " + itemId, false);
        // The component is returned whether or not it was added to a session.
        if (addModel && folder != null) {
            folder.getSession().add(result);
        }
        return result;
    }

    /**
     * The points of the folder's spatial index that the excluded entries leave, passing the search
     * filter and the further filter.
     */
    static List<Candidate> collect(SearchSettings context, BaseFolder folder, List<SelectionEntry> excluded, Predicate<Candidate> filter) {
        List<Candidate> result = new ArrayList<>();
        // A missing folder, handle or index each yields an empty list with a debug line, not an
        // exception.
        IndexHandle handle = folder != null ? folder.getIndexHandle() : null;
        IndexBase index = handle != null ? handle.getIndex() : null;
        if (index == null) {
            Log.logger.debug("No spatial index in " + (folder != null ? folder.getName() : "no folder"));
            return result;
        }
        List<Candidate> found = new ArrayList<>();
        // A null exclusion list is replaced by an empty one, so populate always gets a list.
        index.populate(new ArrayList<>(), excluded != null ? excluded : new ArrayList<>(), found, context.exact,
                IndexBase.PRIORITY_MEDIUM, Point3Meta::new, context.limit);
        for (Candidate c : found) {
            // Both filters must pass; a null filter lets every point through.
            if ((context.filter == null || context.filter.test(c)) && (filter == null || filter.test(c))) {
                result.add(c);
            }
        }
        return result;
    }

    /** The points whose distance to the centre lies between the minimum and the radius. */
    static List<Candidate> near(List<Candidate> points, Point3d center, double radius, double minimum) {
        List<Candidate> result = new ArrayList<>();
        // Squared distances avoid a square root per point. Both bounds are inclusive, and a
        // minimum of 0 keeps the centre point itself.
        double r2 = radius * radius;
        double m2 = minimum * minimum;
        for (Candidate c : points) {
            double dx = c.getX() - center.x, dy = c.getY() - center.y, dz = c.getZ() - center.z;
            double d2 = dx * dx + dy * dy + dz * dz;
            if (d2 <= r2 && d2 >= m2) {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * Fits one cylinder piece: the axis is the main direction of the points, the circle is fitted
     * (least squares) to the points seen along the axis; the piece spans the points along the axis.
     * Null for too few points, a degenerate spread, or (with check) an error above the tolerance.
     */
    static Piece fit(List<Candidate> points, SearchSettings context, boolean check) {
        int n = points.size();
        // Never fewer than five points, even when minPoints is lower.
        if (n < Math.max(context.minPoints, 5)) {
            return null;
        }
        double cx = 0, cy = 0, cz = 0;
        for (Candidate c : points) {
            cx += c.getX();
            cy += c.getY();
            cz += c.getZ();
        }
        cx /= n;
        cy /= n;
        cz /= n;
        // Dividing by n only scales the matrix; the eigenvectors, which give the axis, do not
        // depend on it.
        double[][] cov = new double[3][3];
        for (Candidate c : points) {
            double[] d = { c.getX() - cx, c.getY() - cy, c.getZ() - cz };
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    cov[i][j] += d[i] * d[j] / n;
                }
            }
        }
        EigenvalueDecomposition eig = new EigenvalueDecomposition(new Matrix(cov));
        double[] values = eig.getRealEigenvalues();
        // The largest eigenvalue is found by search, so the order in which they are returned does
        // not matter.
        int main = 0;
        for (int i = 1; i < 3; i++) {
            if (values[i] > values[main]) {
                main = i;
            }
        }
        // When all points coincide, every eigenvalue is zero and there is no direction.
        if (values[main] <= 0.0) {
            return null;
        }
        Matrix vectors = eig.getV();
        Vector3d axis = new Vector3d(vectors.get(0, main), vectors.get(1, main), vectors.get(2, main));
        axis.normalize();

        // two directions across the axis
        Vector3d u = new Vector3d();
        // The helper vector must not be parallel to the axis. The x unit is used unless the axis
        // lies mostly along x (|x| ≥ 0.9), in which case y is used, so the cross product never
        // nears zero.
        u.cross(axis, Math.abs(axis.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0));
        u.normalize();
        Vector3d v = new Vector3d();
        // axis and u are perpendicular unit vectors, so v is a unit vector without normalising,
        // and (u, v, axis) is right-handed.
        v.cross(axis, u);

        // circle x^2 + y^2 + a x + b y + c = 0 through the points seen along the axis
        Matrix a = new Matrix(n, 3);
        Matrix b = new Matrix(n, 1);
        double[] xs = new double[n];
        double[] ys = new double[n];
        double[] ts = new double[n];
        for (int k = 0; k < n; k++) {
            Candidate c = points.get(k);
            double dx = c.getX() - cx, dy = c.getY() - cy, dz = c.getZ() - cz;
            xs[k] = dx * u.x + dy * u.y + dz * u.z;
            ys[k] = dx * v.x + dy * v.y + dz * v.z;
            ts[k] = dx * axis.x + dy * axis.y + dz * axis.z;
            a.set(k, 0, xs[k]);
            a.set(k, 1, ys[k]);
            a.set(k, 2, 1.0);
            b.set(k, 0, -(xs[k] * xs[k] + ys[k] * ys[k]));
        }
        Matrix solution;
        try {
            // For a non-square matrix Jama solves by least squares, and it throws when the columns
            // are rank deficient.
            solution = a.solve(b);
        } catch (RuntimeException e) {
            return null; // all points on one line across the axis
        }
        // The centre is (-a/2, -b/2) and r² = |centre|² - c. For example, x² + y² - 2x - 3 = 0
        // gives centre (1, 0) and r² = 1 + 3 = 4.
        double ox = -0.5 * solution.get(0, 0);
        double oy = -0.5 * solution.get(1, 0);
        double r2 = ox * ox + oy * oy - solution.get(2, 0);
        // The negated test also rejects a NaN r².
        if (!(r2 > 0.0)) {
            return null;
        }
        double radius = Math.sqrt(r2);
        double sum = 0.0;
        double tMin = Double.POSITIVE_INFINITY, tMax = Double.NEGATIVE_INFINITY;
        for (int k = 0; k < n; k++) {
            // The error is the radial distance from the fitted circle. The spread of the
            // projections along the axis gives the piece's length.
            double e = Math.hypot(xs[k] - ox, ys[k] - oy) - radius;
            sum += e * e;
            tMin = Math.min(tMin, ts[k]);
            tMax = Math.max(tMax, ts[k]);
        }
        double rms = Math.sqrt(sum / n);
        // The check also refuses circles larger than maxRadius, not only poor fits.
        if (check && (rms > context.tolerance || radius > context.maxRadius)) {
            Log.logger.debug("Fit refused: radius " + radius + ", error " + rms);
            return null;
        }
        // The circle's centre is mapped back to world coordinates. It lies on the axis line at the
        // centroid, and start and end are centre + t·axis.
        Point3d center = new Point3d(cx + ox * u.x + oy * v.x, cy + ox * u.y + oy * v.y, cz + ox * u.z + oy * v.z);
        Point3d start = new Point3d(center);
        start.scaleAdd(tMin, axis, center);
        Point3d end = new Point3d(center);
        end.scaleAdd(tMax, axis, center);
        return new Piece(start, end, radius, rms, n);
    }
}
