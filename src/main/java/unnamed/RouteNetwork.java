package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;

/**
 * The outline of a grown surface: closed chains of world points, the outline first and then its
 * holes. Its item is the outline as a profile, or (textured) the shell of the surface's cells.
 */
public class RouteNetwork extends Attribute {

	/** The plane the chains lie in (null: as the chains give it). */
	public final Orientation plane;

	/**
	 * The first chain is the outline and the rest are its holes. A chain counts as closed only
	 * when its last point repeats the first, since the area sums consecutive pairs.
	 */
	public List<Polyline> chains = new ArrayList<Polyline>();

	/** Whether the item is the shell of the surface's cells (else the outline). */
	public boolean textured;

	public RouteNetwork(Orientation plane) {
		this.plane = plane;
	}

	/** A network of the same chains and properties. */
	public RouteNetwork copy() {
		RouteNetwork copy = new RouteNetwork(plane);
		// A new list holding the same Polyline objects, so the chains themselves are shared with
		// the original.
		copy.chains = new ArrayList<Polyline>(chains);
		copy.textured = textured;
		copy.properties.addAll(properties);
		return copy;
	}

	/**
	 * The area the outline encloses (Newell's vector area of each closed chain), less that of the holes
	 * unless outerOnly.
	 */
	public double computeArea(boolean outerOnly) {
		double area = 0.0;
		for (int k = 0; k < chains.size(); k++) {
			double a = enclosedArea(chains.get(k));
			// The first chain gives the outline's area; outerOnly stops after it.
			if (k == 0) {
				area = a;
			} else if (!outerOnly) {
				area -= a;
			}
			if (outerOnly) {
				break;
			}
		}
		// Holes larger than the outline would make the sum negative, so it is clamped to zero.
		return Math.max(area, 0.0);
	}

	private static double enclosedArea(Polyline chain) {
		Vector3d sum = new Vector3d();
		for (int k = 0; k + 1 < chain.size(); k++) {
			Point3f p = chain.get(k);
			Point3f q = chain.get(k + 1);
			// Newell's sums, worked in double. Example: the closed unit square (0,0,0), (1,0,0),
			// (1,1,0), (0,1,0), (0,0,0) gives a z sum of 2 and an area of 1.
			sum.x += (double) p.y * q.z - (double) p.z * q.y;
			sum.y += (double) p.z * q.x - (double) p.x * q.z;
			sum.z += (double) p.x * q.y - (double) p.y * q.x;
		}
		// Half the length of the vector area, so a chain may lie in any plane.
		return 0.5 * sum.length();
	}

	/** The surface this network outlines, when it was kept in the properties. */
	private SurfaceResult surface() {
		// The first SurfaceResult found among the property values.
		for (Object value : properties.values()) {
			if (value instanceof SurfaceResult) {
				return (SurfaceResult) value;
			}
		}
		return null;
	}

	@Override
	public GeometricComponent toItem(EventBus bus, BaseFolder folder, boolean open, boolean finish) {
		GeometricComponent item;
		SurfaceResult surface = surface();
		// A shell only when textured and the surface with its cells is in the properties;
		// otherwise the outline.
		if (textured && surface != null && surface.cells != null) {
			Shell shell = new Shell(bus, folder);
			for (SurfaceCell cell : surface.cells.values()) {
				shell.addTriangles(cell.getMesh());
			}
			item = shell;
		} else {
			if (chains.isEmpty()) {
				return null;
			}
			List<Point3d> points = new ArrayList<Point3d>();
			// Only the first chain is drawn; holes are left out of the profile.
			for (Point3f p : chains.get(0)) {
				points.add(new Point3d(p));
			}
			// Open drops the last point, which on a closed chain repeats the first.
			if (open && points.size() > 1) {
				points.remove(points.size() - 1);
			}
			ProfileSource outline = new ProfileSource(bus, folder);
			outline.setPoints(points);
			item = outline;
		}
		if (finish) {
			item.finish();
		}
		return item;
	}
}
