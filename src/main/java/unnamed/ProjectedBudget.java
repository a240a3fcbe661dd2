package unnamed;

import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import org.jogamp.vecmath.Point3d;

/**
 * A budget that rates the items by how they are seen from a point (the eye of a view): an item is
 * taken while its bounds reach in front of the eye and seem at least the least projected size; how
 * much it is wanted (0 to 1) the budget's own rating tells (see applyAsDouble).
 */
public abstract class ProjectedBudget extends Budget implements ToDoubleFunction<SpatialTreeNode>, Predicate<SpatialTreeNode> {

	/** The eye the items are seen from. */
	protected final Point3d shape;
	/** The least size (bounds over distance) an item must seem to be taken. */
	protected final double minProjectedSize;
	private final SiteCoordinateSystem converter;
	private boolean mounted;

	protected ProjectedBudget(final Point3d origin, final SiteCoordinateSystem converter, final double minProjectedSize) {
		// The origin is copied, so later changes to the caller's point do not move the eye.
		this.shape = new Point3d(origin);
		this.converter = converter;
		this.minProjectedSize = minProjectedSize;
	}

	/** The coordinates the budget's eye is given in. */
	public SiteCoordinateSystem getConverter() {
		return converter;
	}

	/** Whether the view is mounted (its eye turned by the turret); the bounds of a budget are made again with it. */
	public synchronized void updateBounds(final boolean mount) {
		this.mounted = mount;
	}

	public boolean isMounted() {
		return mounted;
	}

	/** Whether the item is taken: its bounds hold something and lie in the budget's region. */
	@Override
	public boolean test(final SpatialTreeNode c) {
		// The bounds are checked for validity first, so isInsideRegion only sees valid boxes.
		return c != null && BoundingBox.isValid(c.getBounds(true)) && isInsideRegion(c);
	}

	/** Whether the item seems large enough from the eye: its bounds over its distance at least the least size. */
	protected boolean isInsideRegion(final SpatialTreeNode c) {
		final BoundingBox box = c.getBounds(true);
		// This is the distance to the near side of the bounds (centre distance minus half the
		// diagonal). It is floored at tinyEpsilon so an eye inside the bounds never divides by
		// zero or a negative. Example: diagonal 2, centre 11 away, distance 10, seen size 0.2.
		final double distance = Math.max(VectorMath.distance(box.getCenter(), shape) - 0.5 * box.getDiagonal(), SettingsStore.tinyEpsilon);
		return box.getDiagonal() / distance >= minProjectedSize;
	}

	/** The item's rating; null for an item not taken. */
	public Score evaluate(final SpatialTreeNode c) {
		return test(c) ? new Score(c, applyAsDouble(c)) : null;
	}
}
