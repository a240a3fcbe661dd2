package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A uniform grid over sample points: each point is kept in the cubic cell of the given edge that
 * holds it, so the points near a place are found by looking at the cells around it. As a point
 * source (an index) it gives its points to the selections that read it.
 */
public class SpatialIndex extends IndexBase {

	private final double cellSize;
	private final List<Candidate> samples;
	private final BaseFolder folder;
	private final Map<Long, List<Integer>> cells;

	/**
	 * @param capacity the number of cells the grid is first made for
	 * @param cellSize the edge of a cell
	 * @param samples  the points, in the coordinates of the folder
	 */
	public SpatialIndex(int capacity, double cellSize, List<Candidate> samples, BaseFolder folder) {
		this.cellSize = cellSize;
		// The list is kept, not copied. The cells hold indices into it, so changing it afterwards
		// breaks lookups.
		this.samples = samples == null ? Collections.<Candidate>emptyList() : samples;
		this.folder = folder;
		// The map starts with room for at least 16 cells.
		this.cells = new HashMap<>(Math.max(16, capacity));
		for (int i = 0; i < this.samples.size(); i++) {
			Candidate c = this.samples.get(i);
			cells.computeIfAbsent(key(cell(c.getX()), cell(c.getY()), cell(c.getZ())), k -> new ArrayList<>()).add(i);
		}
	}

	public double getCellSize() {
		return cellSize;
	}

	public List<Candidate> getSamples() {
		return samples;
	}

	public BaseFolder getFolder() {
		return folder;
	}

	public Candidate getSample(int index) {
		return samples.get(index);
	}

	private int cell(double v) {
		// Floor, not a cast, so -0.5 with an edge of 1 falls in cell -1 rather than sharing cell 0
		// with 0.5.
		return (int) Math.floor(v / cellSize);
	}

	private static long key(int i, int j, int k) {
		// Each index is cut to 21 bits, so cells 2^21 apart share a key (-1 becomes 0x1fffff).
		// Distances are checked afterwards, so this costs time, not results.
		return ((long) (i & 0x1fffff) << 42) | ((long) (j & 0x1fffff) << 21) | (k & 0x1fffff);
	}

	/** The sample nearest to (x, y, z) within maxDistance; null when there is none. */
	public NearestSample findNearest(double x, double y, double z, double maxDistance) {
		// A point within the distance lies at most this many cells away. For example, 2.5 with an
		// edge of 1 gives 3 rings, which is 7x7x7 cells; a distance of 0 looks only at the point's
		// own cell.
		int rings = (int) Math.ceil(maxDistance / cellSize);
		int ci = cell(x);
		int cj = cell(y);
		int ck = cell(z);
		int best = -1;
		double bestDistance = maxDistance;
		for (int i = ci - rings; i <= ci + rings; i++) {
			for (int j = cj - rings; j <= cj + rings; j++) {
				for (int k = ck - rings; k <= ck + rings; k++) {
					List<Integer> list = cells.get(key(i, j, k));
					if (list == null) {
						continue;
					}
					for (int index : list) {
						Candidate c = samples.get(index);
						double d = VectorMath.distance(x, y, z, c.getX(), c.getY(), c.getZ());
						// Ties go to the sample seen last. A sample exactly at maxDistance still
						// counts.
						if (d <= bestDistance) {
							bestDistance = d;
							best = index;
						}
					}
				}
			}
		}
		// If nothing lies within maxDistance, the result is null.
		return best < 0 ? null : new NearestSample(best, samples.get(best), bestDistance);
	}

	/** The indices of the samples within radius of (x, y, z). */
	public List<Integer> findWithin(double x, double y, double z, double radius) {
		List<Integer> found = new ArrayList<>();
		int rings = (int) Math.ceil(radius / cellSize);
		int ci = cell(x);
		int cj = cell(y);
		int ck = cell(z);
		// Comparing squared distances avoids a square root for each sample.
		double r2 = radius * radius;
		for (int i = ci - rings; i <= ci + rings; i++) {
			for (int j = cj - rings; j <= cj + rings; j++) {
				for (int k = ck - rings; k <= ck + rings; k++) {
					List<Integer> list = cells.get(key(i, j, k));
					if (list == null) {
						continue;
					}
					for (int index : list) {
						Candidate c = samples.get(index);
						if (VectorMath.squaredDistance(x, y, z, c.getX(), c.getY(), c.getZ()) <= r2) {
							found.add(index);
						}
					}
				}
			}
		}
		return found;
	}

	/** The folder the points are given in. */
	@Override
	public BaseFolder createCursor() {
		return folder;
	}

	/** The points are held in memory: there is nothing to write. */
	@Override
	public void flush() {
		// nothing is buffered
	}

	@Override
	public String describe() {
		return getClass().getSimpleName() + ": " + samples.size() + " points, cell " + cellSize;
	}

	@Override
	public boolean isOpen() {
		return true;
	}

	@Override
	public IndexHandle getIndexHandle() {
		return folder != null ? folder.getIndexHandle() : null;
	}

	/**
	 * Adds to candidates (through target, when given) the points that pass the selection: inside
	 * at least one enabled primary entry (when there is any) and passing every enabled secondary
	 * entry; at most limit points (0: all).
	 */
	@Override
	public void populate(List<SelectionEntry> primary, List<SelectionEntry> secondary, List<Candidate> candidates, boolean exact,
			int priority, Function<? super Candidate, Candidate> target, int limit) {
		// A null combine means the enabled primary entries are joined with OR.
		Predicate<Candidate> test = selection(primary, secondary, null);
		int added = 0;
		for (Candidate c : samples) {
			// A limit of 0 or less means no cap.
			if (limit > 0 && added >= limit) {
				break;
			}
			if (test.test(c)) {
				candidates.add(target != null ? target.apply(c) : c);
				added++;
			}
		}
	}

	/**
	 * The point nearest to the ray from edge0 along the direction: within distance a of the ray and
	 * at most b along it (b not positive: no limit), passing the selections and the test.
	 */
	@Override
	public Candidate insertEntry(Point3d edge0, Vector3d expression, double a, double b, float cardinality,
			boolean inner, int limit, int count, Item item, boolean ignore1, List<SelectionEntry> set, CombineMode combine,
			List<SelectionEntry> second, Predicate<Candidate> vfunc) {
		Vector3d dir = new Vector3d(expression);
		// A zero direction gives no ray and so no result.
		if (dir.length() == 0.0) {
			return null;
		}
		dir.normalize();
		Predicate<Candidate> test = selection(set, second, combine);
		Candidate best = null;
		double bestDistance = a;
		// Every sample is scanned; the grid is not used here.
		for (Candidate c : samples) {
			double dx = c.getX() - edge0.x;
			double dy = c.getY() - edge0.y;
			double dz = c.getZ() - edge0.z;
			double along = dx * dir.x + dy * dir.y + dz * dir.z;
			// Points behind the start are skipped. A b of 0 or less means no far limit.
			if (along < 0.0 || (b > 0.0 && along > b)) {
				continue;
			}
			// By Pythagoras: an offset of (3,4,0) along x gives along 3 and across 4. The max
			// keeps rounding from passing a negative value to sqrt.
			double across = Math.sqrt(Math.max(0.0, dx * dx + dy * dy + dz * dz - along * along));
			// The cheap distance test comes before the predicates.
			if (across <= bestDistance && test.test(c) && (vfunc == null || vfunc.test(c))) {
				bestDistance = across;
				best = c;
			}
		}
		return best;
	}

	private static Predicate<Candidate> selection(List<SelectionEntry> primary, List<SelectionEntry> secondary, CombineMode combine) {
		Predicate<Candidate> keep = null;
		if (primary != null) {
			for (SelectionEntry entry : primary) {
				if (entry == null || !entry.isEnabled()) {
					continue;
				}
				Predicate<Candidate> p = entry.toPredicate();
				// INTERSECTION joins with AND; any other mode, null included, joins with OR.
				keep = keep == null ? p : (combine == CombineMode.INTERSECTION ? keep.and(p) : keep.or(p));
			}
		}
		// If no primary entry is enabled, every point passes the primary test.
		Predicate<Candidate> all = keep == null ? c -> true : keep;
		if (secondary != null) {
			for (SelectionEntry entry : secondary) {
				if (entry != null && entry.isEnabled()) {
					all = all.and(entry.toPredicate());
				}
			}
		}
		return all;
	}
}
