package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;

/**
 * The settings of a search for a shape at a seed point: the seed and its folder, how far around
 * it points are taken, how many are needed, the error a fit may have, a filter on the points,
 * and the flags of the search run.
 */
public class SearchSettings {
	/** Take the points exactly as stored (no thinning by the index). */
	public boolean exact;
	/** Points nearer to the seed than this are left out. */
	public double minDistance;
	/** Points farther from the seed than this are left out. */
	public double radius;

	public Point3d startPoint;
	public BaseFolder startFolder;
	public String root;
	public Predicate<Candidate> filter;
	public boolean useCache;
	public boolean keepLinks;
	public boolean stopOnError;

	/** Fewest points a fit takes. */
	public int minPoints = 10;
	/** Most points taken from the index, 0 for all. */
	public int limit = 0;
	/** Largest root mean square error of a fit. */
	public double tolerance = 0.01;
	/** Largest radius a fit may have. */
	public double maxRadius = 1.0;
	/** Time a run may be followed, in milliseconds. */
	public long timeLimit = 10000L;

	public SearchSettings(boolean exact, double minDistance, double radius) {
		this.exact = exact;
		this.minDistance = minDistance;
		this.radius = radius;
	}

	/**
	 * Takes the search settings of the program's configuration (search.radius, search.minPoints,
	 * search.tolerance, search.maxRadius, search.timeLimit); the ones it does not hold stay.
	 */
	public void load(Application app) {
		if (app == null) {
			return;
		}
		radius = number(app.getSetting("search.radius", null), radius);
		minPoints = (int) number(app.getSetting("search.minPoints", null), minPoints);
		tolerance = number(app.getSetting("search.tolerance", null), tolerance);
		maxRadius = number(app.getSetting("search.maxRadius", null), maxRadius);
		timeLimit = (long) number(app.getSetting("search.timeLimit", null), timeLimit);
	}

	private static double number(String text, double defaultValue) {
		if (text == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			Log.logger.warn("Not a number in the search settings: " + text);
			return defaultValue;
		}
	}
}
