package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;

/**
 * The boundary of the cells of a grown surface as a graph: its nodes are the corners of the cells
 * (corner (a, b) lies at ((a - 1/2) * scale, (b - 1/2) * scale) in the plane of the frame), its edges
 * the sides between a cell of the surface and one outside, directed so that the surface lies on their
 * left. The edges close into loops: the outline (counter-clockwise) and the holes (clockwise).
 */
public class RouteGraph {

	private final Orientation frame;

	private final double scale;

	/** The grown cells by key. */
	private final Map<Long, GridPoint> cells = new HashMap<Long, GridPoint>();

	/** The corners (a, b) of the nodes, by index. */
	private final List<int[]> nodes = new ArrayList<int[]>();

	private final Map<Long, Integer> nodeIndex = new HashMap<Long, Integer>();

	/** The loops of node indexes (not closed), the outline with the largest area first. */
	private final List<List<Integer>> loops = new ArrayList<List<Integer>>();

	private List<Integer> startPoints = new ArrayList<Integer>();

	/** The simplification tolerance in cell edges; 0 leaves it to the level of detail. */
	private double tolerance;

	private RouteGraph(Orientation frame, double scale) {
		this.frame = frame;
		this.scale = scale;
	}

	private static long key(int a, int b) {
		return ((long) a << 32) ^ (b & 0xffffffffL);
	}

	/**
	 * The graph of the cells that lie in the bounds (cell units); null without such cells. With a save
	 * folder the cells are written there as an image (route-grid.png, a pixel a cell, y up).
	 */
	public static RouteGraph create(Orientation frame, List<GridPoint> points, BoundingBox bounds, double scale, String saveFolder) {
		if (frame == null || CollectionUtil.isEmpty(points) || !(scale > 0.0)) {
			return null;
		}
		RouteGraph graph = new RouteGraph(frame, scale);
		for (GridPoint p : points) {
			if (bounds == null || bounds.isEmpty() || (p.column >= bounds.getMin().x && p.column <= bounds.getMax().x
					&& p.row >= bounds.getMin().y && p.row <= bounds.getMax().y)) {
				graph.cells.put(key(p.column, p.row), p);
			}
		}
		if (graph.cells.isEmpty()) {
			return null;
		}
		graph.trace();
		if (saveFolder != null) {
			graph.writeImage(Paths.get(saveFolder, "route-grid.png"));
		}
		return graph;
	}

	private boolean occupied(int i, int j) {
		return cells.containsKey(key(i, j));
	}

	private int node(int a, int b) {
		Integer index = nodeIndex.get(key(a, b));
		if (index == null) {
			index = nodes.size();
			nodes.add(new int[] { a, b });
			nodeIndex.put(key(a, b), index);
		}
		return index;
	}

	/** Builds the edges and closes them into loops. */
	private void trace() {
		Map<Integer, List<Integer>> outgoing = new LinkedHashMap<Integer, List<Integer>>();
		List<int[]> sides = new ArrayList<int[]>();
		for (GridPoint p : cells.values()) {
			int i = p.column;
			int j = p.row;
			if (!occupied(i, j - 1)) {
				sides.add(new int[] { i, j, i + 1, j });
			}
			if (!occupied(i + 1, j)) {
				sides.add(new int[] { i + 1, j, i + 1, j + 1 });
			}
			if (!occupied(i, j + 1)) {
				sides.add(new int[] { i + 1, j + 1, i, j + 1 });
			}
			if (!occupied(i - 1, j)) {
				sides.add(new int[] { i, j + 1, i, j });
			}
		}
		sides.sort(Comparator.<int[]>comparingInt(s -> s[1]).thenComparingInt(s -> s[0]).thenComparingInt(s -> s[3]).thenComparingInt(s -> s[2]));
		for (int[] s : sides) {
			outgoing.computeIfAbsent(node(s[0], s[1]), k -> new ArrayList<Integer>()).add(node(s[2], s[3]));
		}
		for (Integer start : new ArrayList<Integer>(outgoing.keySet())) {
			while (!outgoing.get(start).isEmpty()) {
				List<Integer> loop = new ArrayList<Integer>();
				int from = start;
				int to = outgoing.get(start).remove(0);
				loop.add(from);
				while (to != start) {
					loop.add(to);
					List<Integer> next = outgoing.get(to);
					int chosen = chooseTurn(from, to, next);
					from = to;
					to = next.remove(chosen);
				}
				loops.add(loop);
			}
		}
		loops.sort(Comparator.comparingDouble((List<Integer> l) -> -area(l)));
	}

	/** Of the edges leaving node to (entered from node from), the one turning most to the left. */
	private int chooseTurn(int from, int to, List<Integer> next) {
		if (next.size() == 1) {
			return 0;
		}
		int[] a = nodes.get(from);
		int[] b = nodes.get(to);
		int dx = b[0] - a[0];
		int dy = b[1] - a[1];
		int[][] order = { { -dy, dx }, { dx, dy }, { dy, -dx } };
		for (int[] d : order) {
			for (int k = 0; k < next.size(); k++) {
				int[] c = nodes.get(next.get(k));
				if (c[0] - b[0] == d[0] && c[1] - b[1] == d[1]) {
					return k;
				}
			}
		}
		return 0;
	}

	/** The signed area of a loop in cells (positive counter-clockwise). */
	private double area(List<Integer> loop) {
		double sum = 0.0;
		for (int k = 0; k < loop.size(); k++) {
			int[] p = nodes.get(loop.get(k));
			int[] q = nodes.get(loop.get((k + 1) % loop.size()));
			sum += (double) p[0] * q[1] - (double) q[0] * p[1];
		}
		return 0.5 * sum;
	}

	/** The node nearest to the point (x, y) of the frame's plane; null for a graph without nodes. */
	public GraphNode findNearest(double x, double y) {
		GraphNode best = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		for (int k = 0; k < nodes.size(); k++) {
			double nx = (nodes.get(k)[0] - 0.5) * scale;
			double ny = (nodes.get(k)[1] - 0.5) * scale;
			double d = (nx - x) * (nx - x) + (ny - y) * (ny - y);
			if (d < bestDistance) {
				bestDistance = d;
				best = new GraphNode(k);
			}
		}
		return best;
	}

	public void setStartPoints(List<Integer> startPoints) {
		this.startPoints = startPoints == null ? new ArrayList<Integer>() : new ArrayList<Integer>(startPoints);
	}

	/** Sets the simplification tolerance of the chains, in cell edges. */
	public void setTolerance(double tolerance) {
		this.tolerance = tolerance;
	}

	/** For each start point, the loops of the graph (see {@link #pathsFrom}). */
	public Map<Integer, List<List<Integer>>> getPaths() {
		Map<Integer, List<List<Integer>>> paths = new LinkedHashMap<Integer, List<List<Integer>>>();
		for (Integer start : startPoints) {
			paths.put(start, pathsFrom(start));
		}
		return paths;
	}

	/** The loops of the graph, the outline first; the loop through the node begins at it. */
	public List<List<Integer>> pathsFrom(GraphNode node) {
		return node == null ? null : pathsFrom(node.getIndex());
	}

	private List<List<Integer>> pathsFrom(int start) {
		List<List<Integer>> paths = new ArrayList<List<Integer>>();
		for (List<Integer> loop : loops) {
			List<Integer> path = new ArrayList<Integer>(loop);
			int at = path.indexOf(start);
			if (at > 0) {
				Collections.rotate(path, -at);
			}
			paths.add(path);
		}
		return paths;
	}

	/**
	 * The loops as closed chains of world points on the cells' surface, simplified (tolerance: the one
	 * set, else the cell edge divided by 2 to the level of detail). With purge, loops around a single
	 * cell (islands and holes of one cell) other than the first are left out; with sort, the chains are
	 * ordered by their length, longest first. With a file, the chains are written there ("x y z" lines,
	 * a blank line after each chain).
	 */
	public List<Polyline> buildChains(List<?> paths, Orientation xy, int levelOfDetail, boolean purge, boolean sort, String file) {
		List<Polyline> chains = new ArrayList<Polyline>();
		if (paths == null) {
			return chains;
		}
		Orientation target = xy != null ? xy : frame;
		double tol = tolerance > 0.0 ? tolerance * scale : scale / (1 << Math.max(0, levelOfDetail));
		boolean first = true;
		for (Object o : paths) {
			@SuppressWarnings("unchecked")
			List<Integer> loop = (List<Integer>) o;
			if (loop == null || loop.size() < 3) {
				continue;
			}
			if (purge && !first && Math.abs(area(loop)) <= 1.0) {
				continue;
			}
			first = false;
			List<Point3d> local = new ArrayList<Point3d>();
			for (Integer index : loop) {
				int[] c = nodes.get(index);
				local.add(new Point3d((c[0] - 0.5) * scale, (c[1] - 0.5) * scale, cornerHeight(c[0], c[1])));
			}
			List<Point3d> kept = simplifyClosed(local, tol);
			Polyline chain = new Polyline();
			for (Point3d p : kept) {
				chain.add(new Point3f(target.toWorld(p.x, p.y, p.z)));
			}
			chain.add(new Point3f(chain.get(0)));
			chains.add(chain);
		}
		if (sort) {
			chains.sort(Comparator.comparingDouble((Polyline c) -> -length(c)));
		}
		if (file != null) {
			writeChains(chains, Paths.get(file));
		}
		return chains;
	}

	/** The mean height of the cells around a corner. */
	private double cornerHeight(int a, int b) {
		double sum = 0.0;
		int count = 0;
		for (int di = -1; di <= 0; di++) {
			for (int dj = -1; dj <= 0; dj++) {
				GridPoint p = cells.get(key(a + di, b + dj));
				if (p != null) {
					sum += p.height;
					count++;
				}
			}
		}
		return count == 0 ? 0.0 : sum / count;
	}

	private static double length(Polyline chain) {
		double sum = 0.0;
		for (int k = 1; k < chain.size(); k++) {
			sum += chain.get(k - 1).distance(chain.get(k));
		}
		return sum;
	}

	/** Douglas-Peucker in the plane (x, y) of a closed loop, split at its start and the point farthest from it. */
	private static List<Point3d> simplifyClosed(List<Point3d> loop, double tol) {
		int far = 0;
		double farDistance = -1.0;
		for (int k = 1; k < loop.size(); k++) {
			double d = Math.hypot(loop.get(k).x - loop.get(0).x, loop.get(k).y - loop.get(0).y);
			if (d > farDistance) {
				farDistance = d;
				far = k;
			}
		}
		boolean[] keep = new boolean[loop.size() + 1];
		List<Point3d> closed = new ArrayList<Point3d>(loop);
		closed.add(loop.get(0));
		keep[0] = true;
		keep[far] = true;
		keep[loop.size()] = true;
		douglasPeucker(closed, 0, far, tol, keep);
		douglasPeucker(closed, far, loop.size(), tol, keep);
		List<Point3d> kept = new ArrayList<Point3d>();
		for (int k = 0; k < loop.size(); k++) {
			if (keep[k]) {
				kept.add(loop.get(k));
			}
		}
		return kept;
	}

	private static void douglasPeucker(List<Point3d> points, int first, int last, double tol, boolean[] keep) {
		if (last - first < 2) {
			return;
		}
		Point3d a = points.get(first);
		Point3d b = points.get(last);
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double len = Math.hypot(dx, dy);
		int worst = -1;
		double worstDistance = -1.0;
		for (int k = first + 1; k < last; k++) {
			Point3d p = points.get(k);
			double d = len == 0.0 ? Math.hypot(p.x - a.x, p.y - a.y) : Math.abs(dx * (p.y - a.y) - dy * (p.x - a.x)) / len;
			if (d > worstDistance) {
				worstDistance = d;
				worst = k;
			}
		}
		if (worstDistance > tol) {
			keep[worst] = true;
			douglasPeucker(points, first, worst, tol, keep);
			douglasPeucker(points, worst, last, tol, keep);
		}
	}

	private static void writeChains(List<Polyline> chains, Path file) {
		try {
			if (file.getParent() != null) {
				Files.createDirectories(file.getParent());
			}
			try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file, StandardCharsets.UTF_8))) {
				for (Polyline chain : chains) {
					for (Point3f p : chain) {
						out.printf(Locale.ROOT, "%.6f %.6f %.6f%n", p.x, p.y, p.z);
					}
					out.println();
				}
			}
		} catch (IOException e) {
			Log.logger.error("Cannot write " + file + ": " + e.getMessage());
		}
	}

	/** Writes the cells as a black and white image, a pixel a cell, y up. */
	private void writeImage(Path file) {
		int minI = Integer.MAX_VALUE;
		int minJ = Integer.MAX_VALUE;
		int maxI = Integer.MIN_VALUE;
		int maxJ = Integer.MIN_VALUE;
		for (GridPoint p : cells.values()) {
			minI = Math.min(minI, p.column);
			maxI = Math.max(maxI, p.column);
			minJ = Math.min(minJ, p.row);
			maxJ = Math.max(maxJ, p.row);
		}
		BufferedImage image = new BufferedImage(maxI - minI + 1, maxJ - minJ + 1, BufferedImage.TYPE_BYTE_GRAY);
		for (GridPoint p : cells.values()) {
			image.getRaster().setSample(p.column - minI, maxJ - p.row, 0, 255);
		}
		File target = file.toFile();
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		ImageWriter.write(image, target, ImageFormat.PNG);
	}
}
