package unnamed;

import java.util.HashSet;
import java.util.Set;

import org.jogamp.vecmath.Point3d;

import javafx.util.Pair;

/**
 * A pattern of cubic cells of one size (its scale): the cells that points were added to, and the
 * components whose centres marked them.
 */
public class CellPattern {
	/** Number of cells along one side that a pattern is built with. */
	public static int patternLength = 64;

	private final double scale;
	private final Set<Long> cells = new HashSet<>();

	public CellPattern(double scale) {
		this.scale = scale;
	}

	public double getScale() {
		return scale;
	}

	private final java.util.List<GeometricComponent> components = new java.util.ArrayList<>();

	/** Marks the cell of the component's centre; the component is kept with the pattern (see evaluate). */
	public void add(GeometricComponent component) {
		// The component is kept even when its cell is already marked; evaluate collapses a
		// component added twice, because it collects into sets.
		Point3d center = component.box.getCenter();
		add(center.x, center.y, center.z);
		components.add(component);
	}

	/**
	 * The components kept that the view sees (their boxes reach into it), and the same in the order they are
	 * wanted: first those it sees whole, then those it sees in part.
	 */
	@SuppressWarnings("unchecked")
	public Pair<Set<GeometricComponent>, Set<GeometricComponent>[]> evaluate(Sector view) {
		// Linked sets keep the order the components were added in.
		Set<GeometricComponent> seen = new java.util.LinkedHashSet<>();
		Set<GeometricComponent> whole = new java.util.LinkedHashSet<>();
		Set<GeometricComponent> part = new java.util.LinkedHashSet<>();
		for (GeometricComponent c : components) {
			Containment containment = view.classify(c.box);
			if (containment == Containment.INCLUDED) {
				whole.add(c);
			} else if (containment == Containment.PARTIALLY) {
				part.add(c);
			} else {
				// Components the view does not reach are left out of all three sets.
				continue;
			}
			seen.add(c);
		}
		// Java cannot create a generic array, hence the raw Set[] and the unchecked warning. Index
		// 0 holds the components seen whole, index 1 those seen in part.
		return new Pair<>(seen, new Set[] { whole, part });
	}

	/** Marks the cell the point falls into. */
	public void add(double x, double y, double z) {
		cells.add(key(x, y, z));
	}

	/** True when the point falls into a marked cell. */
	public boolean contains(double x, double y, double z) {
		return cells.contains(key(x, y, z));
	}

	private long key(double x, double y, double z) {
		// floor, not a cast toward zero, so a negative point gets its own cell. With scale 0.5, x
		// = -0.2 gives -1, not 0. Each index keeps only its low 21 bits, so indices are distinct
		// within 2^21 cells per axis: -1 becomes 2097151.
		long i = (long) Math.floor(x / scale);
		long j = (long) Math.floor(y / scale);
		long k = (long) Math.floor(z / scale);
		// 21 bits per axis
		return ((i & 0x1fffffL) << 42) | ((j & 0x1fffffL) << 21) | (k & 0x1fffffL);
	}
}
