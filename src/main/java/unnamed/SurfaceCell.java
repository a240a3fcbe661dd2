package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A square cell of a surface grown in the grid of a plane's frame. The cell (i, j) spans the frame's
 * (i - 1/2 .. i + 1/2, j - 1/2 .. j + 1/2) cell edges; it expects the surface at a level (the offset
 * along the frame's normal) and reads the points of the indexes in a slab of the altitude deviation
 * around it. A cell whose points lie on a plane (RMS within the surface deviation, tilted no more than
 * MAX_TILT from the frame) belongs to the surface; it then hands the points it read around it to its
 * four neighbours, which grow the surface further.
 */
public class SurfaceCell {

	/** The fewest points a cell needs to fit its plane. */
	private static final int MIN_POINTS = 3;

	/** Cosine of the largest tilt of a cell's plane against the frame (30 degrees). */
	private static final double COS_MAX_TILT = Math.cos(Math.toRadians(30.0));

	/**
	 * Right, up, left, down in the frame's grid; pending holds one list for each entry, in the
	 * same order.
	 */
	private static final int[][] NEIGHBOURS = { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 } };

	private final short column;

	private final short row;

	private final short textureMode;

	private final float cellSize;

	private final float altitudeDeviation;

	private final float surfaceDeviation;

	private final Orientation frame;

	/** The offset of the expected surface along the frame's normal (world). */
	private double level;

	/** Points handed over by a neighbour (world). */
	private final List<Candidate> samples = new ArrayList<Candidate>();

	/** The cell's own points in the frame's coordinates. */
	private List<Point3d> own = Collections.emptyList();

	/** The points read around the cell, by neighbour (world). */
	private final List<List<Candidate>> pending = new ArrayList<List<Candidate>>();

	private boolean visited;

	private boolean accepted;

	/** The cell's plane in the frame's coordinates. */
	private Point3d planePoint;

	private Vector3d planeNormal;

	private Map<String, SurfaceCell> cells;

	public SurfaceCell(short column, short row, short textureMode, float cellSize, float altitudeDeviation, float surfaceDeviation,
			Orientation frame) {
		this.column = column;
		this.row = row;
		this.textureMode = textureMode;
		this.cellSize = cellSize;
		this.altitudeDeviation = altitudeDeviation;
		this.surfaceDeviation = surfaceDeviation;
		this.frame = frame;
		this.level = frame.getLevel();
	}

	/** The key of the cell (column, row) in the map of a surface's cells. */
	static String key(int column, int row) {
		return column + "" + row;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	/** The points neighbours handed to the cell. */
	public List<Candidate> getSamples() {
		return samples;
	}

	/** A cell is done once fitted, or while no neighbour handed it points. */
	public boolean isDone() {
		return visited || samples.isEmpty();
	}

	/**
	 * Reads the points of the indexes in the cell and around it (in the slab of the expected level) and
	 * fits the cell's plane.
	 *
	 * @param indexes         the indexes to read
	 * @param folder          the folder the query boxes are made in
	 * @param label           the priority of the reads (IndexBase.PRIORITY_...)
	 * @param columns         further selection entries the points must pass (null for none)
	 * @param addCentralPivot whether the expected centre point of the cell counts as a point too
	 * @param pivots          the most points read from each index (0 for all)
	 * @return whether the cell belongs to the surface
	 */
	public boolean fit(List<IndexBase> indexes, BaseFolder folder, int label, List<SelectionEntry> columns, boolean addCentralPivot, int pivots) {
		// Marked before anything can fail, so a neighbour's subdivide no longer hands this cell
		// points, even when it does not fit.
		visited = true;
		samples.clear();
		if (CollectionUtil.isEmpty(indexes)) {
			return false;
		}
		// The expected level relative to the frame: a level of 12.5 over a frame level of 10 gives
		// z0 = 2.5.
		double z0 = level - frame.getLevel();
		double cx = column * (double) cellSize;
		double cy = row * (double) cellSize;
		// 1.5 cells reaches the far edges of the four neighbours: with cellSize 2 and column 3, x
		// runs from 3 to 9, which covers columns 2 to 4.
		double reach = 1.5 * cellSize;
		Cuboid query = Cuboid.create(frame, folder, cx - reach, cy - reach, z0 - altitudeDeviation, cx + reach, cy + reach,
				z0 + altitudeDeviation, "", 0, false, false, false, false, false);
		// One fresh list for each neighbour, so nothing from an earlier fit is handed over twice.
		pending.clear();
		for (int k = 0; k < NEIGHBOURS.length; k++) {
			pending.add(new ArrayList<Candidate>());
		}
		List<Point3d> inside = new ArrayList<Point3d>();
		for (IndexBase index : indexes) {
			for (Candidate c : Resolver.collect(index, query, columns, true, label, Point3Meta::new, pivots)) {
				Point3d p = query.toLocal(c.getX(), c.getY(), c.getZ());
				// Rounding gives the point's cell: with cellSize 2, x = 6.9 is 3.45 and falls in
				// column 3. A point in a diagonal cell matches no neighbour and is dropped.
				int i = (int) Math.round(p.x / cellSize);
				int j = (int) Math.round(p.y / cellSize);
				if (i == column && j == row) {
					inside.add(p);
					continue;
				}
				for (int k = 0; k < NEIGHBOURS.length; k++) {
					if (i == column + NEIGHBOURS[k][0] && j == row + NEIGHBOURS[k][1]) {
						// Neighbours take the world candidate, not the local point, because their
						// frame offset is their own.
						pending.get(k).add(c);
					}
				}
			}
		}
		if (addCentralPivot) {
			// The centre at the expected level counts as one more point and draws the fit toward
			// that level.
			inside.add(new Point3d(cx, cy, z0));
		}
		// Kept even when the fit fails, so getCrown sees the points of a rejected cell.
		own = inside;
		if (inside.size() < MIN_POINTS) {
			return false;
		}
		// Three points are the least that span a plane.
		GeometricComponent plane = GeometricComponent.fit(inside, 10, true);
		if (plane == null || !plane.isValid()) {
			return false;
		}
		double sum = 0.0;
		for (Point3d p : inside) {
			// Each point's offset along the plane's normal; their RMS must stay within
			// surfaceDeviation.
			double d = (p.x - plane.center.x) * plane.normal.x + (p.y - plane.center.y) * plane.normal.y + (p.z - plane.center.z) * plane.normal.z;
			sum += d * d;
		}
		double rms = Math.sqrt(sum / inside.size());
		if (rms > surfaceDeviation) {
			return false;
		}
		// |normal.z| below cos 30° means the plane tilts more than 30° from the frame. The
		// absolute value lets a downward normal pass as well. With acceptFitDist set, the tilt is
		// not checked.
		if (!SettingsStore.acceptFitDist && Math.abs(plane.normal.z) < COS_MAX_TILT) {
			return false;
		}
		// Copies, so the cell's plane does not follow later changes to the fitted component.
		planePoint = new Point3d(plane.center);
		planeNormal = new Vector3d(plane.normal);
		accepted = true;
		return true;
	}

	/** The height of the cell's plane above the frame at a point of the frame's plane. */
	private double heightAt(double x, double y) {
		// Without a plane, or with a vertical one, the cell falls back to its expected level. The
		// 1e-12 guard keeps the division below from blowing up.
		if (planeNormal == null || Math.abs(planeNormal.z) < 1.0E-12) {
			return level - frame.getLevel();
		}
		// Solves n·(p − p0) = 0 for z at (x, y).
		return planePoint.z - (planeNormal.x * (x - planePoint.x) + planeNormal.y * (y - planePoint.y)) / planeNormal.z;
	}

	/**
	 * The triangles of the cell's plane over the cell (world, three corners each): none for texture
	 * mode 0, two (split along the diagonal from the lower left) for mode 1, four around the centre
	 * for mode 2.
	 */
	public List<Point3d> getMesh() {
		List<Point3d> mesh = new ArrayList<Point3d>();
		if (!accepted || textureMode <= 0) {
			return mesh;
		}
		double x0 = (column - 0.5) * cellSize;
		double x1 = (column + 0.5) * cellSize;
		double y0 = (row - 0.5) * cellSize;
		double y1 = (row + 0.5) * cellSize;
		Point3d c00 = corner(x0, y0);
		Point3d c10 = corner(x1, y0);
		Point3d c11 = corner(x1, y1);
		Point3d c01 = corner(x0, y1);
		if (textureMode == 1) {
			// Two triangles that share the diagonal c00–c11. Any mode above 1 gives the four
			// triangles around the centre.
			Collections.addAll(mesh, c00, c10, c11, c00, c11, c01);
		} else {
			Point3d m = corner(column * (double) cellSize, row * (double) cellSize);
			Collections.addAll(mesh, c00, c10, m, c10, c11, m, c11, c01, m, c01, c00, m);
		}
		return mesh;
	}

	private Point3d corner(double x, double y) {
		return frame.toWorld(x, y, heightAt(x, y));
	}

	/** The cell in cell units of the frame (z: the heights of its points in cell edges); empty unless accepted. */
	public BoundingBox getBounds() {
		BoundingBox box = new BoundingBox();
		if (!accepted) {
			return box;
		}
		for (Point3d p : own) {
			// x and y are in cell units and z in cell edges: with cellSize 2, a point at z = 3
			// gives 1.5.
			box.extend(column - 0.5, row - 0.5, p.z / cellSize);
			box.extend(column + 0.5, row + 0.5, p.z / cellSize);
		}
		return box;
	}

	/** The cell's point of the surface (none unless accepted). */
	public List<GridPoint> getPoints() {
		List<GridPoint> points = new ArrayList<GridPoint>();
		if (accepted) {
			double x = column * (double) cellSize;
			double y = row * (double) cellSize;
			double h = heightAt(x, y);
			// The height is relative to the frame; the world point comes with it.
			points.add(new GridPoint(column, row, h, frame.toWorld(x, y, h)));
		}
		return points;
	}

	/**
	 * Hands the points read around the cell to its neighbours: a neighbour not in the map yet is made
	 * (expecting the surface where the cell's plane reaches its centre) and put in; one not fitted yet
	 * takes the points. Every cell put in the map shares it.
	 */
	public void subdivide(Map<String, SurfaceCell> leaves) {
		cells = leaves;
		for (int k = 0; k < NEIGHBOURS.length; k++) {
			List<Candidate> points = pending.get(k);
			if (points.isEmpty()) {
				continue;
			}
			int i = column + NEIGHBOURS[k][0];
			int j = row + NEIGHBOURS[k][1];
			String key = key(i, j);
			SurfaceCell next = leaves.get(key);
			if (next == null) {
				next = new SurfaceCell((short) i, (short) j, textureMode, cellSize, altitudeDeviation, surfaceDeviation, frame);
				// The neighbour expects the surface where this cell's plane reaches the
				// neighbour's centre.
				next.setLevel(frame.getLevel() + heightAt(i * (double) cellSize, j * (double) cellSize));
				next.cells = leaves;
				leaves.put(key, next);
			}
			// A cell already fitted takes no more points. One not fitted yet gathers the points of
			// every cell that reaches it.
			if (!next.visited) {
				next.samples.addAll(points);
			}
		}
		// Cleared so the points are handed over only once.
		pending.clear();
	}

	/** The highest of the cell's points (world), null without points. */
	public Point3d getCrown() {
		Point3d best = null;
		for (Point3d p : own) {
			if (best == null || p.z > best.z) {
				best = p;
			}
		}
		// own is in the frame's coordinates, so the highest point is converted to world.
		return best == null ? null : frame.toWorld(best.x, best.y, best.z);
	}

	/** The cell (column, row) of the surface the cell belongs to; null where none was grown. */
	public SurfaceCell getCell(short column, short row) {
		if (column == this.column && row == this.row) {
			return this;
		}
		// cells stays null until subdivide runs on the cell or a neighbour's subdivide makes it.
		return cells == null ? null : cells.get(key(column, row));
	}
}
