package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jogamp.vecmath.Point3d;

/**
 * Reads the points of an index that lie in a shape. The points come in the coordinates of the shape:
 * those of the box's frame for a {@link Cuboid}, else those of the index.
 */
public class Resolver {

	/** Populate's limit for "no limit". */
	static final int NO_LIMIT = 0;

	private final IndexHandle handle;

	private final List<SelectionEntry> filters;

	private final boolean exact;

	private final String name;

	/**
	 * Made by getRoot on first use and then kept, even if the handle's index changes later.
	 */
	private BaseFolder root;

	/**
	 * @param handle  the index to read
	 * @param filters further selection entries the points must pass (null for none)
	 * @param exact   whether the index tests every point (else it may answer from its coarser levels)
	 * @param name    what the queries are for, in the log
	 */
	public Resolver(IndexHandle handle, List<SelectionEntry> filters, boolean exact, String name) {
		this.handle = handle;
		this.filters = filters;
		this.exact = exact;
		this.name = name;
	}

	/** The folder of the index's points (its cursor), made on first use; null without an index. */
	public BaseFolder getRoot() {
		// No cursor is made while the handle or its index is missing, so a later call tries again.
		if (root == null && handle != null && handle.getIndex() != null) {
			root = handle.getIndex().createCursor();
		}
		return root;
	}

	/**
	 * The points of the index inside the shape, each made by the factory, in the shape's coordinates.
	 * The index read is kept in the holder (under its hash) to be refreshed when the work is done.
	 */
	public List<Candidate> resolve(Shape shape, Function<? super Candidate, Candidate> factory, Map<Integer, PointIndexNode> holder) {
		// A null handle, index or shape gives an empty list that cannot be added to.
		IndexBase index = handle == null ? null : handle.getIndex();
		if (index == null || shape == null) {
			return Collections.emptyList();
		}
		// Read at high priority and with no limit.
		List<Candidate> found = collect(index, shape, filters, exact, IndexBase.PRIORITY_HIGH, factory, NO_LIMIT);
		Log.logger.debug(name + ": " + found.size());
		if (holder != null) {
			// putIfAbsent keeps the first node made for an index's hash, so repeated calls do not
			// replace it.
			holder.putIfAbsent(index.hashCode(), new PointIndexNode(index));
		}
		// Only a cuboid's points are moved into the box's frame; other shapes keep index
		// coordinates.
		if (!(shape instanceof Cuboid)) {
			return found;
		}
		Cuboid cuboid = (Cuboid) shape;
		List<Candidate> local = new ArrayList<Candidate>(found.size());
		for (Candidate c : found) {
			Point3d p = cuboid.toLocal(c.getX(), c.getY(), c.getZ());
			Point3Meta moved = new Point3Meta(c);
			moved.x = p.x;
			moved.y = p.y;
			moved.z = p.z;
			// For a cuboid the factory runs twice: once in collect as the point is read, and again
			// on the moved point.
			local.add(factory != null ? factory.apply(moved) : moved);
		}
		return local;
	}

	/**
	 * The points of the index inside the shape that pass the filters, each made by the factory (kept as
	 * they are without one), in the index's coordinates.
	 */
	static List<Candidate> collect(IndexBase index, Shape shape, List<SelectionEntry> filters, boolean exact, int priority,
			Function<? super Candidate, Candidate> factory, int limit) {
		List<Candidate> out = new ArrayList<Candidate>();
		if (index == null || shape == null) {
			return out;
		}
		List<SelectionEntry> primary = new ArrayList<SelectionEntry>();
		// The shape is the single primary entry, wrapped in an ExclusionRule.
		primary.add(new ExclusionRule(shape));
		// Identity without a factory, so populate is always given a function.
		Function<? super Candidate, Candidate> target = factory != null ? factory : Function.identity();
		index.populate(primary, filters, out, exact, priority, target, limit);
		return out;
	}
}
