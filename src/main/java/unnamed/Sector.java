package unnamed;

import java.util.Objects;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * What a camera sees: the part of space in front of its origin, along its direction, within the half
 * opening angles across (x) and up (y) and between the near and the far distance. Points are projected
 * onto its image plane, one unit in front of the origin (x to the right, y up).
 */
public class Sector implements NodeProvider<BranchGroup> {

	private final Point3d origin;
	private final Vector3d direction;
	private final Vector3d up;
	private final Vector3d right;
	private final double halfX;
	private final double halfY;
	private final double near;
	private final double far;
	/** The six bounding planes (near, far, right, left, top, bottom): n.(p - origin) + w <= 0 inside. */
	private final double[][] planes;

	public Sector(final Point3d origin, final Vector3d direction, final Vector3d up, final double halfX, final double halfY,
			final double near, final double far) {
		this.origin = new Point3d(origin);
		this.direction = new Vector3d(direction);
		this.direction.normalize();
		// Removes from up its part along direction, making it orthogonal. Up must not be parallel
		// to direction, or the normalized length is zero.
		final Vector3d u = new Vector3d(this.direction);
		u.scale(-up.dot(this.direction));
		u.add(up);
		u.normalize();
		this.up = u;
		this.right = new Vector3d();
		// Direction and up are unit and orthogonal, so right is unit too. Direction, right and up
		// form the axes of every projection.
		this.right.cross(this.direction, this.up);
		this.halfX = halfX;
		this.halfY = halfY;
		this.near = near;
		this.far = far;
		// The tangents are the half width and height of the image plane at distance 1.
		final double tx = Math.tan(halfX);
		final double ty = Math.tan(halfY);
		// The near plane keeps depth >= near and the far plane depth <= far. The side planes keep
		// |x| <= tx * depth; with halfX = 45° (tx = 1), a point at depth 2 is inside while |x| <=
		// 2.
		this.planes = new double[][] { plane(this.direction, -1, 0, null, near), plane(this.direction, 1, 0, null, -far),
				plane(this.right, 1, tx, this.direction, 0), plane(this.right, -1, tx, this.direction, 0),
				plane(this.up, 1, ty, this.direction, 0), plane(this.up, -1, ty, this.direction, 0) };
	}

	/** The sector moved by the transform. */
	public Sector(final Sector other, final Transform3D transform) {
		// The origin moves as a point, with translation; direction and up move as vectors, without
		// it. Angles, near and far are kept, so a scaling transform does not scale distances.
		this(moved(other.origin, transform), moved(other.direction, transform), moved(other.up, transform), other.halfX,
				other.halfY, other.near, other.far);
	}

	/** What the camera of the canvas sees now. */
	public static Sector of(final CameraCanvas camera) {
		final Vector3d dir = new Vector3d();
		final Point3d eye = new Point3d();
		final Vector3d up = new Vector3d();
		camera.configure(dir, eye, up, null);
		final org.jogamp.java3d.View view = camera.getCameraView();
		// Without a view, a field of view of π/4 is assumed; the half angle across is then π/8.
		final double half = 0.5 * (view != null ? view.getFieldOfView() : Math.PI / 4);
		// Height over width, or 0.75 before the canvas has a size. For 800 x 600 with a field of
		// view of π/2, tan(half) = 1, so the half angle up is atan(0.75) ≈ 0.64.
		final double aspect = camera.getWidth() > 0 && camera.getHeight() > 0 ? (double) camera.getHeight() / camera.getWidth() : 0.75;
		// Without a view, clip distances of 0.01 and 1000 are used.
		return new Sector(eye, dir, up, half, Math.atan(Math.tan(half) * aspect), view != null ? view.getFrontClipDistance() : 0.01,
				view != null ? view.getBackClipDistance() : 1000.0);
	}

	private static Point3d moved(final Point3d p, final Transform3D t) {
		final Point3d r = new Point3d(p);
		t.transform(r);
		return r;
	}

	private static Vector3d moved(final Vector3d v, final Transform3D t) {
		final Vector3d r = new Vector3d(v);
		t.transform(r);
		return r;
	}

	/** The plane sign * axis - tan * tilt (normalized), moved w from the origin. */
	private static double[] plane(final Vector3d axis, final double sign, final double tan, final Vector3d tilt, final double w) {
		final Vector3d n = new Vector3d(axis);
		n.scale(sign);
		if (tilt != null) {
			n.scaleAdd(-tan, tilt, n);
		}
		final double length = n.length();
		// Dividing w by the length too keeps side() a true distance. For tx = 1, n has length √2
		// before this step.
		return new double[] { n.x / length, n.y / length, n.z / length, w / length };
	}

	/**
	 * Signed distance of the point from the plane: negative inside, positive outside.
	 */
	private double side(final double[] plane, final double x, final double y, final double z) {
		return plane[0] * (x - origin.x) + plane[1] * (y - origin.y) + plane[2] * (z - origin.z) + plane[3];
	}

	public Point3d getOrigin() {
		return new Point3d(origin);
	}

	public Vector3d getDirection() {
		return new Vector3d(direction);
	}

	public Vector3d getUp() {
		return new Vector3d(up);
	}

	/** The full opening angles across and up. */
	public Point2d getExtent() {
		return new Point2d(2 * halfX, 2 * halfY);
	}

	public double getNear() {
		return near;
	}

	public double getFar() {
		return far;
	}

	/** How the box lies against the sector (unknown for a box that holds nothing). */
	public Containment classify(final BoundingBox box) {
		if (!BoundingBox.isValid(box)) {
			return Containment.UNKNOWN;
		}
		final Point3d lo = box.getMin();
		final Point3d hi = box.getMax();
		boolean inside = true;
		for (final double[] p : planes) {
			// Per plane, nearest is the corner deepest inside and farthest the one farthest out.
			// If even the deepest is out, the whole box is out. The test is conservative, so a box
			// near a corner of the sector may be reported partial.
			final double nearest = side(p, p[0] > 0 ? lo.x : hi.x, p[1] > 0 ? lo.y : hi.y, p[2] > 0 ? lo.z : hi.z);
			final double farthest = side(p, p[0] > 0 ? hi.x : lo.x, p[1] > 0 ? hi.y : lo.y, p[2] > 0 ? hi.z : lo.z);
			if (nearest > 0) {
				return Containment.EXCLUDED;
			}
			if (farthest > 0) {
				inside = false;
			}
		}
		return inside ? Containment.INCLUDED : Containment.PARTIALLY;
	}

	/** Whether the box reaches into the sector. */
	public boolean intersects(final BoundingBox box) {
		final Containment c = classify(box);
		// A box that holds nothing classifies as unknown and so never intersects.
		return c == Containment.INCLUDED || c == Containment.PARTIALLY;
	}

	/** Whether the sphere reaches into the sector. */
	public boolean containsSphere(final Point3d center, final double radius) {
		for (final double[] p : planes) {
			// The sphere is out only when its center lies more than radius outside some plane.
			// Like classify, this is conservative near the sector's corners.
			if (side(p, center.x, center.y, center.z) > radius) {
				return false;
			}
		}
		return true;
	}

	/** The point on the image plane (x, y) the scene point shows at, with its depth in z. */
	public Point3d project(final Point3d p) {
		final Vector3d rel = new Vector3d();
		rel.sub(p, origin);
		final double depth = rel.dot(direction);
		// Depth must not be zero. For a point 1 to the right at depth 2, the result is (0.5, 0,
		// 2).
		return new Point3d(rel.dot(right) / depth, rel.dot(up) / depth, depth);
	}

	/** Adds the corners of the box, projected onto the image plane, to the hull; false where a corner lies behind the origin. */
	public boolean projectInto(final BoundingBox box, final ConvexHull2D hull) {
		for (final Point3d c : box.corners(new Point3d(), false)) {
			final Point3d q = project(c);
			// Corners at or behind the origin cannot be projected. On false, the hull keeps the
			// corners added before this one.
			if (q.z <= SettingsStore.tinyEpsilon) {
				return false;
			}
			hull.addPoint(q.x, q.y);
		}
		return true;
	}

	/** What the sector covers of the image plane. */
	public ConvexHull2D getHull() {
		final double tx = Math.tan(halfX);
		final double ty = Math.tan(halfY);
		final ConvexHull2D hull = new ConvexHull2D();
		// The image-plane rectangle ±tan(halfX) by ±tan(halfY); area() is its area.
		hull.addPoint(-tx, -ty);
		hull.addPoint(tx, -ty);
		hull.addPoint(tx, ty);
		hull.addPoint(-tx, ty);
		return hull;
	}

	public double area() {
		// For halfX = halfY = π/4 this is 4.
		return 4 * Math.tan(halfX) * Math.tan(halfY);
	}

	@Override
	public Class<? extends org.jogamp.java3d.Node> getNodeClass() {
		return BranchGroup.class;
	}

	/** The edges of the sector as lines (shown where the viewer's frustum is shown). */
	@Override
	public BranchGroup createNode() {
		final BranchGroup group = new BranchGroup();
		// Lets updateNode detach the group and swap its children while it is live.
		group.setCapability(BranchGroup.ALLOW_DETACH);
		group.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		group.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		group.addChild(edgesGroup());
		return group;
	}

	@Override
	public void updateNode(final BranchGroup node) {
		node.removeAllChildren();
		node.addChild(edgesGroup());
	}

	private BranchGroup edgesGroup() {
		final BranchGroup edgeGroup = new BranchGroup();
		// Detachable so removeAllChildren can drop it from a live parent.
		edgeGroup.setCapability(BranchGroup.ALLOW_DETACH);
		edgeGroup.addChild(createEdges());
		return edgeGroup;
	}

	private Shape3D createEdges() {
		final Point3d[] corners = new Point3d[8];
		// Bit 0 picks left or right and bit 1 down or up; indices 0 to 3 are on the near plane, 4
		// to 7 on the far one. Index 5 is far, right and down.
		for (int i = 0; i < 8; i++) {
			final double d = i < 4 ? near : far;
			final double x = ((i & 1) == 0 ? -1 : 1) * Math.tan(halfX) * d;
			final double y = ((i & 2) == 0 ? -1 : 1) * Math.tan(halfY) * d;
			final Point3d c = new Point3d(origin);
			c.scaleAdd(d, direction, c);
			c.scaleAdd(x, right, c);
			c.scaleAdd(y, up, c);
			corners[i] = c;
		}
		// The near rectangle 0-1-3-2, then the far one 4-5-7-6, then four near-to-far edges: 24
		// indices make 12 lines.
		final int[] edges = { 0, 1, 1, 3, 3, 2, 2, 0, 4, 5, 5, 7, 7, 6, 6, 4, 0, 4, 1, 5, 2, 6, 3, 7 };
		final LineArray lines = new LineArray(edges.length, LineArray.COORDINATES);
		for (int i = 0; i < edges.length; i++) {
			lines.setCoordinate(i, corners[edges[i]]);
		}
		return new Shape3D(lines);
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Sector)) {
			return false;
		}
		final Sector s = (Sector) o;
		// Direction and up are compared after normalizing, so sectors made from scaled directions
		// are equal. Planes are derived from these fields and are not compared.
		return origin.equals(s.origin) && direction.equals(s.direction) && up.equals(s.up) && halfX == s.halfX && halfY == s.halfY
				&& near == s.near && far == s.far;
	}

	@Override
	public int hashCode() {
		return Objects.hash(origin, direction, up, halfX, halfY, near, far);
	}
}
