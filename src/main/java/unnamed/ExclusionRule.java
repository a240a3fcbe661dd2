package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;

/**
 * A selection entry that isolates (keeps only) or excludes the points inside a shape; a width
 * widens the shape by that distance. The shape is given in the coordinates of its converter
 * (points are tested in scene coordinates).
 */
public class ExclusionRule extends SelectionEntry {
	protected IsolationMode mode;
	protected SiteCoordinateSystem coordinates;
	protected float width;

	public ExclusionRule(Shape shape) {
		this(shape, IsolationMode.ISOLATE);
	}

	public ExclusionRule(Shape shape, IsolationMode mode) {
		// Only a GeometricComponent brings its own coordinates; any other shape gets none, so
		// points are tested unconverted, with a width of 0.
		this(shape, shape instanceof GeometricComponent ? ((GeometricComponent) shape).getCoordinates() : null, mode, 0f);
	}

	public ExclusionRule(Shape shape, SiteCoordinateSystem coordinates) {
		this(shape, coordinates, IsolationMode.ISOLATE, 0f);
	}

	public ExclusionRule(Shape shape, SiteCoordinateSystem coordinates, IsolationMode mode, float width) {
		super(shape);
		this.coordinates = coordinates;
		// A null mode is stored as NONE, so toPredicate's switch never meets null and isEnabled
		// reports the entry as off.
		this.mode = mode == null ? IsolationMode.NONE : mode;
		this.width = width;
	}

	public IsolationMode getMode() {
		return mode;
	}

	public void setMode(IsolationMode mode) {
		this.mode = mode == null ? IsolationMode.NONE : mode;
	}

	public SiteCoordinateSystem getCoordinates() {
		return coordinates;
	}

	public float getWidth() {
		return width;
	}

	/** An entry that does nothing (mode NONE) counts as off. */
	@Override
	public boolean isEnabled() {
		return super.isEnabled() && mode != IsolationMode.NONE;
	}

	@Override
	public boolean isLocked() {
		// Only an isolating entry counts as locked; EXCLUDE and NONE do not.
		return mode == IsolationMode.ISOLATE;
	}

	/** Whether a point (in the shape's coordinates) lies in the shape, widened by the width. */
	public boolean covers(double x, double y, double z) {
		if (shape == null) {
			return false;
		}
		if (shape.contains(x, y, z)) {
			return true;
		}
		// A point outside still counts when its unsigned distance is at most the width: with width
		// 0.5, a point 0.3 away is covered. A width of 0 or less adds nothing.
		return width > 0f && shape.unsignedDistance(x, y, z) <= width;
	}

	/** Whether a candidate (in scene coordinates) lies in the shape, widened by the width. */
	public boolean covers(Candidate candidate) {
		// The point is converted only when a converter is set and asks for it; here the last
		// argument is false, where FileLoader.load passes true.
		if (coordinates != null && coordinates.needsConversion()) {
			Point3d p = coordinates.convertCoords(candidate.getX(), candidate.getY(), candidate.getZ(), false);
			return covers(p.x, p.y, p.z);
		}
		return covers(candidate.getX(), candidate.getY(), candidate.getZ());
	}

	@Override
	public Predicate<Candidate> toPredicate() {
		switch (mode) {
		case ISOLATE:
			return candidate -> covers(candidate);
		case EXCLUDE:
			return candidate -> !covers(candidate);
		default:
			// NONE lets every candidate pass.
			return candidate -> true;
		}
	}
}
