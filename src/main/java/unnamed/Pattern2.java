package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * A pattern of cubic cells of one size (its scale): the cells that points were added to.
 */
public class Pattern2 {
	/** Number of cells along one side that a pattern is built with. */
	public static int patternLength = 64;

	private final double scale;
	private final Set<Long> cells = new HashSet<>();

	public Pattern2(double scale) {
		this.scale = scale;
	}

	public double getScale() {
		return scale;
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
		long i = (long) Math.floor(x / scale);
		long j = (long) Math.floor(y / scale);
		long k = (long) Math.floor(z / scale);
		// 21 bits per axis
		return ((i & 0x1fffffL) << 42) | ((j & 0x1fffffL) << 21) | (k & 0x1fffffL);
	}
}
