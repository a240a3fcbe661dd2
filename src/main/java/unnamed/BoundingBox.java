package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * An axis-aligned box given by its lower and upper corner. A new box is empty (lower above upper)
 * until a point is added with {@link #extend}.
 */
public class BoundingBox implements ClipRegion {

    private final Point3d min = new Point3d(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

    private final Point3d max = new Point3d(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

    public BoundingBox() {
    }

    public BoundingBox(final Tuple3d lower, final Tuple3d upper) {
        extend(lower);
        extend(upper);
    }

    public BoundingBox(final BoundingBox other) {
        if (other != null) {
            this.min.set(other.min);
            this.max.set(other.max);
        }
    }

    /** True for a box that holds at least one point. */
    /** A box of its own with the same corners. */
    public BoundingBox copy() {
        return new BoundingBox(this);
    }

    public static boolean isValid(final BoundingBox box) {
        return box != null && !box.isEmpty();
    }

    public static boolean isUsable(final BoundingBox box) {
        return isValid(box);
    }

    public static boolean isValidBox(final BoundingBox box) {
        return isValid(box);
    }

    /** True for a box that holds at least one point. */
    public boolean isValid() {
        return !isEmpty();
    }

    public boolean isEmpty() {
        return min.x > max.x || min.y > max.y || min.z > max.z;
    }

    /** Copies the lower and the upper corner into min and max. */
    public void getBounds(final Point3d lower, final Point3d upper) {
        lower.set(min);
        upper.set(max);
    }

    /** Same as extend: the box grows to hold the point. */
    public void set(final double x, final double y, final double z) {
        extend(x, y, z);
    }

    public Point3d getMin() {
        return new Point3d(min);
    }

    public Point3d getMax() {
        return new Point3d(max);
    }

    public Point3d getCenter() {
        return new Point3d(0.5 * (min.x + max.x), 0.5 * (min.y + max.y), 0.5 * (min.z + max.z));
    }

    public Vector3d getSize() {
        if (isEmpty()) {
            return new Vector3d();
        }
        return new Vector3d(max.x - min.x, max.y - min.y, max.z - min.z);
    }

    public double getDiagonal() {
        return getSize().length();
    }

    public void extend(final double x, final double y, final double z) {
        min.x = Math.min(min.x, x);
        min.y = Math.min(min.y, y);
        min.z = Math.min(min.z, z);
        max.x = Math.max(max.x, x);
        max.y = Math.max(max.y, y);
        max.z = Math.max(max.z, z);
    }

    /** Adds a point, see {@link #extend(double, double, double)}. */
    public void setVector(final double x, final double y, final double z) {
        extend(x, y, z);
    }

    public void extend(final Tuple3d p) {
        if (p != null) {
            extend(p.x, p.y, p.z);
        }
    }

    /** Same as extend. */
    public void add(final Tuple3d p) {
        extend(p);
    }

    /** Same as extend. */
    /** Makes the box hold the other box too. */
    public void include(final BoundingBox other) {
        extend(other);
    }

    public void include(final Tuple3d p) {
        extend(p);
    }

    public void extend(final BoundingBox other) {
        if (isValid(other)) {
            extend(other.min);
            extend(other.max);
        }
    }

    /** Moves every side outwards by the distance. */
    public void grow(final double distance) {
        if (isEmpty()) {
            return;
        }
        min.x -= distance;
        min.y -= distance;
        min.z -= distance;
        max.x += distance;
        max.y += distance;
        max.z += distance;
    }

    /** Moves the sides outwards by a distance along each axis. */
    public void grow(final double dx, final double dy, final double dz) {
        if (isEmpty()) {
            return;
        }
        min.x -= dx;
        min.y -= dy;
        min.z -= dz;
        max.x += dx;
        max.y += dy;
        max.z += dz;
    }

    /** Size along X. */
    public double getX() {
        return getSize().x;
    }

    /** Size along Y. */
    public double getY() {
        return getSize().y;
    }

    /** Size along Z. */
    public double getZ() {
        return getSize().z;
    }

    /** Distance of a point from the box, 0 inside (infinity for an empty box). */
    public double distanceTo(final double x, final double y, final double z) {
        if (isEmpty()) {
            return Double.POSITIVE_INFINITY;
        }
        final double dx = Math.max(0.0, Math.max(min.x - x, x - max.x));
        final double dy = Math.max(0.0, Math.max(min.y - y, y - max.y));
        final double dz = Math.max(0.0, Math.max(min.z - z, z - max.z));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Extends the box to the positions of the candidates. */
    public void includeAll(final java.util.List<? extends Candidate> candidates) {
        if (candidates == null) {
            return;
        }
        for (final Candidate c : candidates) {
            if (c != null) {
                extend(c.getX(), c.getY(), c.getZ());
            }
        }
    }

    public boolean contains(final double x, final double y, final double z) {
        return x >= min.x && x <= max.x && y >= min.y && y <= max.y && z >= min.z && z <= max.z;
    }

    /** Whether the point, moved by the transform where one is given, lies in the box. */
    public boolean contains(final Tuple3d p, final org.jogamp.java3d.Transform3D transform) {
        final Point3d q = new Point3d(p);
        if (transform != null) {
            transform.transform(q);
        }
        return contains(q.x, q.y, q.z);
    }

    /** The eight corners (none for an empty box), taken relative to the origin where relative. */
    public java.util.List<Point3d> corners(final Point3d origin, final boolean relative) {
        final java.util.List<Point3d> corners = new java.util.ArrayList<>(8);
        if (isEmpty()) {
            return corners;
        }
        for (int i = 0; i < 8; i++) {
            final Point3d c = new Point3d((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
            if (relative) {
                c.sub(origin);
            }
            corners.add(c);
        }
        return corners;
    }

    @Override
    public boolean contains(final Point3d p) {
        return contains(p.x, p.y, p.z);
    }

    /** Same as extend: the box grows to hold the point. */
    public void set(final Tuple3d p) {
        extend(p);
    }

    /** The longest edge. */
    public double getMaxExtent() {
        final Vector3d size = getSize();
        return Math.max(size.x, Math.max(size.y, size.z));
    }

    /** Moves the box so that its lower corner lies at p (an empty box becomes the point p). */
    public void setPosition(final Tuple3d p) {
        final Vector3d size = getSize();
        min.set(p);
        max.set(p.x + size.x, p.y + size.y, p.z + size.z);
    }

    /** Makes the box a cube of edge 2 * halfEdge above its lower corner. */
    public void setSize(final double halfEdge) {
        if (isEmpty()) {
            min.set(0, 0, 0);
        }
        max.set(min.x + 2 * halfEdge, min.y + 2 * halfEdge, min.z + 2 * halfEdge);
    }

    /** True where a bounds file (see {@link #write}) exists. */
    public static boolean isCached(final File file) {
        return file != null && file.isFile();
    }

    /** Writes the box as two lines, "min x y z" and "max x y z". */
    public void write(final File file) throws IOException {
        try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
            writer.printf(Locale.ROOT, "min %s %s %s%n", min.x, min.y, min.z);
            writer.printf(Locale.ROOT, "max %s %s %s%n", max.x, max.y, max.z);
        }
    }

    /** Reads a box written by {@link #write}; an empty box where the file cannot be read. */
    public static BoundingBox read(final File file) {
        final BoundingBox box = new BoundingBox();
        try {
            for (final String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                final String[] parts = line.trim().split("\\s+");
                if (parts.length == 4 && (parts[0].equals("min") || parts[0].equals("max"))) {
                    box.extend(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
                }
            }
        } catch (IOException | RuntimeException ex) {
            Log.logger.error("Cannot read bounds " + file + ": " + ex.getMessage());
        }
        return box;
    }

    @Override
    public String toString() {
        return "[" + min + " - " + max + "]";
    }

    /** Same as grow: every side moves outwards by the distance. */
    public void expand(final double distance) {
        grow(distance);
    }
}
